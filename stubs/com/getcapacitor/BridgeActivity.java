// Stand-in for Capacitor's bridge activity, which this build can't fetch: here it hosts no web app
// and is a plain Activity.
package com.getcapacitor;

import android.app.Activity;

public class BridgeActivity extends Activity {
}
