/*
 * Robolectric tests requiring that activities' windows carry FLAG_SECURE once created. The first
 * test resolves the package's launch intent, checks that the application is MyApplication and that
 * the intent targets MainActivity, then checks the flag after setup and again after pause. The
 * second checks that a plain Activity gains the flag and keeps a flag it set before create. The
 * third checks that creation survives a null window and that the failure is logged under tag
 * MyApplication.
 */
package gov.fenvara.qata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.Window;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class SecureFlagTest {

    /**
     * Masks the window flags with FLAG_SECURE; a nonzero result means the bit is set, whatever
     * other flags are present.
     */
    private static boolean secure(Activity activity) {
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0;
    }

    @Test
    public void launcherStartsMainActivityWithSecureWindow() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        assertTrue(context instanceof MyApplication);
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertNotNull(launch);
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());

        // Loads the class named by the launch intent, so the activity started is the one the
        // manifest resolves.
        Class<? extends Activity> screen =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller =
                Robolectric.buildActivity(screen, launch).setup();
        assertTrue(secure(controller.get()));
        // Checks again after pause, so the flag must survive leaving the foreground.
        controller.pause();
        assertTrue(secure(controller.get()));
    }

    @Test
    public void anyOtherActivityGetsSecureAndKeepsItsOwnFlags() {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class);
        // Set before create, so that replacing the flags instead of adding FLAG_SECURE would fail
        // the second assertion.
        controller.get().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        controller.create();
        int flags = controller.get().getWindow().getAttributes().flags;
        assertTrue((flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);
        assertTrue((flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
    }

    /** An activity without a window, so that MyApplication can't set the flag. */
    public static class WindowlessActivity extends Activity {
        @Override
        public Window getWindow() {
            return null;
        }
    }

    @Test
    public void activityWithoutWindowIsStillCreatedAndTheErrorLogged() {
        Activity activity = Robolectric.buildActivity(WindowlessActivity.class).create().get();
        assertNotNull(activity);
        // Matches only the message prefix, so extra detail appended to the log text doesn't break
        // the test.
        assertTrue(ShadowLog.getLogsForTag("MyApplication").stream()
                .anyMatch(log -> log.msg.startsWith("Error applying FLAG_SECURE")));
    }
}
