package z1;

import android.content.Context;

import com.miribex.frame.manager.FrameBorderManager;
import com.miribex.frame.resource.FrameBorderRes;

/**
 * The borders the frame screen offers: the image borders (FRAME list) for IMAGE, the nine-piece
 * ones (BASIC list) otherwise.
 */
public class FrameBorderAdapter {

    private final FrameBorderManager manager;

    public FrameBorderAdapter(Context context, FrameBorderRes.BorderType type) {
        manager = new FrameBorderManager(context, type == FrameBorderRes.BorderType.IMAGE
                ? FrameBorderManager.CollageType.FRAME : FrameBorderManager.CollageType.BASIC);
    }

    public int getCount() {
        return manager.getCount();
    }

    /** The border at index; an index past either end gives the nearest one. */
    public FrameBorderRes getRes(int index) {
        return (FrameBorderRes) manager.getRes(Math.max(0, Math.min(index, getCount() - 1)));
    }

    /** The border of that name, or null. */
    public FrameBorderRes getRes(String name) {
        for (int i = 0; i < getCount(); i++) {
            if (getRes(i).getName().equals(name)) {
                return getRes(i);
            }
        }
        return null;
    }
}
