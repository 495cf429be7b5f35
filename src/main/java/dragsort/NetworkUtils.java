package dragsort;

import android.view.View;

/** A row's offset in its list, to turn a touch in the list into one in the row. */
public class NetworkUtils {

    public static int getViewLeft(View view) {
        return view.getLeft();
    }

    public static int getViewTop(View view) {
        return view.getTop();
    }
}
