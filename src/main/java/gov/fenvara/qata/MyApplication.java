/*
 * Marks the window of each activity in the process as secure, so Android keeps its contents out of
 * screenshots and non-secure displays. One set of lifecycle callbacks, registered when the
 * application starts, sets the flag again at create, start, resume and pause.
 */
package gov.fenvara.qata;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;

public class MyApplication extends Application {
    
    @Override
    public void onCreate() {
        super.onCreate();
        
        // Register activity lifecycle callbacks to ensure FLAG_SECURE is applied
        // to all activities as soon as they are created
        Log.d("MyApplication", "Application onCreate - registering lifecycle callbacks");
        
        // Application.onCreate runs before any activity is created, so these callbacks see every
        // activity of the process.
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                Log.d("MyApplication", "Activity created: " + activity.getClass().getSimpleName());
                // Setting a bit that is already set changes nothing, so repeating it at later
                // stages costs only a log line.
                applySecureFlag(activity);
            }
            
            @Override
            public void onActivityStarted(Activity activity) {
                Log.d("MyApplication", "Activity started: " + activity.getClass().getSimpleName());
                applySecureFlag(activity);
            }
            
            @Override
            public void onActivityResumed(Activity activity) {
                Log.d("MyApplication", "Activity resumed: " + activity.getClass().getSimpleName());
                applySecureFlag(activity);
            }
            
            @Override
            public void onActivityPaused(Activity activity) {
                Log.d("MyApplication", "Activity paused: " + activity.getClass().getSimpleName());
                applySecureFlag(activity);
            }
            
            // The later stages leave the window alone; nothing here ever clears the flag.
            @Override
            public void onActivityStopped(Activity activity) {
                // No action needed
            }
            
            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                // No action needed
            }
            
            @Override
            public void onActivityDestroyed(Activity activity) {
                // No action needed
            }
            
            private void applySecureFlag(Activity activity) {
                try {
                    // The second argument is a mask, so only FLAG_SECURE changes and other bits
                    // stay as they are: flags of 0x01000000 become 0x01002000.
                    activity.getWindow().setFlags(
                        WindowManager.LayoutParams.FLAG_SECURE,
                        WindowManager.LayoutParams.FLAG_SECURE
                    );
                    Log.d("MyApplication", "FLAG_SECURE applied to " + activity.getClass().getSimpleName());
                } catch (Exception e) {
                    // The error is only logged, and the callback returns normally, so the activity
                    // keeps running without the flag.
                    Log.e("MyApplication", "Error applying FLAG_SECURE: " + e.getMessage());
                }
            }
        });
    }
}
