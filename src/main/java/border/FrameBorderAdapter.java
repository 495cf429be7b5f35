package border;

import android.content.Context;

import com.miribex.frame.resource.FrameBorderRes;

/** The frame screen's border list (z1.FrameBorderAdapter) under the name View_FS_Border uses. */
public class FrameBorderAdapter extends z1.FrameBorderAdapter {

    public FrameBorderAdapter(Context context) {
        this(context, null);
    }

    public FrameBorderAdapter(Context context, FrameBorderRes.BorderType type) {
        super(context, type);
    }
}
