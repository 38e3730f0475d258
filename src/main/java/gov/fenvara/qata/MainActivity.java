package gov.fenvara.qata;

import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;

import com.getcapacitor.BridgeActivity;

/**
 * Keeps this activity's screen contents out of screenshots and non-secure displays by holding
 * FLAG_SECURE on its window through each lifecycle stage.
 */
public class MainActivity extends BridgeActivity {
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set FLAG_SECURE before calling super.onCreate() to ensure it's applied during creation
        Log.d("MainActivity", "onCreate - Setting FLAG_SECURE before super.onCreate");
        android.view.Window window = getWindow();
        if (window != null) {
            // addFlags ORs the bit into the existing flags, so repeating it in later callbacks
            // changes nothing else on the window.
            window.addFlags(WindowManager.LayoutParams.FLAG_SECURE);
            Log.d("MainActivity", "FLAG_SECURE applied before super.onCreate");
        }
        
        // Setting the flag first means the window already carries it when super.onCreate() creates
        // its content.
        super.onCreate(savedInstanceState);
        
        // Re-apply FLAG_SECURE after super.onCreate() to ensure it persists
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        Log.d("MainActivity", "FLAG_SECURE applied after super.onCreate");
        
        // Debug current window flags
        debugWindowFlags();
    }
    
    @Override
    public void onStart() {
        super.onStart();
        // Apply FLAG_SECURE here as well as backup
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        Log.d("MainActivity", "FLAG_SECURE applied in onStart");
        debugWindowFlags();
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // Apply FLAG_SECURE here as well as backup
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        Log.d("MainActivity", "FLAG_SECURE applied in onResume");
        debugWindowFlags();
    }
    
    // Handle when app goes to background
    @Override
    public void onPause() {
        // Apply FLAG_SECURE here as well as backup
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        Log.d("MainActivity", "FLAG_SECURE applied in onPause");
        debugWindowFlags();
        // The flag is set before super.onPause() so it is already present while the activity
        // leaves the foreground.
        super.onPause();
    }
    
    // Debug method to check current window flags
    private void debugWindowFlags() {
        // Reads the live window attributes; FLAG_SECURE is bit 0x2000, so a value such as
        // 0x1002000 reports both secure and hardware accelerated.
        int flags = getWindow().getAttributes().flags;
        boolean isSecure = (flags & WindowManager.LayoutParams.FLAG_SECURE) != 0;
        Log.d("MainActivity", "Current window flags: " + Integer.toHexString(flags));
        Log.d("MainActivity", "FLAG_SECURE constant: " + Integer.toHexString(WindowManager.LayoutParams.FLAG_SECURE));
        Log.d("MainActivity", "FLAG_SECURE is set: " + isSecure);
        
        // Additional debugging
        Log.d("MainActivity", "Android SDK version: " + android.os.Build.VERSION.SDK_INT);
        Log.d("MainActivity", "Flags breakdown:");
        Log.d("MainActivity", "  FLAG_SECURE (0x2000): " + ((flags & WindowManager.LayoutParams.FLAG_SECURE) != 0));
        Log.d("MainActivity", "  FLAG_FULLSCREEN (0x400): " + ((flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0));
        Log.d("MainActivity", "  FLAG_HARDWARE_ACCELERATED (0x1000000): " + ((flags & WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED) != 0));
    }
}
