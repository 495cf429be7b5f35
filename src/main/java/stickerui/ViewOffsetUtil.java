package stickerui;

import android.view.View;

/** A row's offset in its list, to take a touch into the row's own coordinates. */
public class ViewOffsetUtil {

    public static int getOffsetX(View view) {
        return view.getLeft();
    }

    public static int getOffsetY(View view) {
        return view.getTop();
    }
}
