package dragsort;

import android.view.View;

/** Where a list row sits in its list. */
public class ViewPositionUtil {

    public static float getViewX(View view) {
        return view.getLeft() + view.getTranslationX();
    }

    public static float getViewY(View view) {
        return view.getTop() + view.getTranslationY();
    }
}
