package activitysetup;

import android.app.Activity;
import android.view.WindowManager;

/**
 * The editors' window set-up (setup.ActivitySetup) under the name the AI box calls. The AI list
 * also applies it once laid out (in initData and onResume), when a window feature can no longer
 * be asked for: then only the full-screen flag is set.
 */
public class ActivitySetup extends setup.ActivitySetup {

    public static void apply(Activity activity) {
        if (activity.getWindow().peekDecorView() == null) {
            setup.ActivitySetup.apply(activity);
        } else {
            activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }
}
