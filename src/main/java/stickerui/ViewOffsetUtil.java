package stickerui;

import android.view.View;

import dragsort.ViewPositionUtil;

/** A row's offset in its list, to take a touch into the row's own coordinates: dragsort's ViewPositionUtil. */
public class ViewOffsetUtil extends ViewPositionUtil {

    public static int getOffsetX(View view) {
        return (int) getViewX(view);
    }

    public static int getOffsetY(View view) {
        return (int) getViewY(view);
    }
}
