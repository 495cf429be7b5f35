package setup;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

/** Window set-up run before an editor's onCreate: full screen without a title, as FullSizeScreenActivity. */
public class ActivitySetup {

    public static void apply(Activity activity) {
        activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
