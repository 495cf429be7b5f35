package z1;

import android.content.Context;

import a2.CollageFrameRes;

import com.miribex.frame.manager.FrameCollageResManager;
import com.miribex.frame.resource.FrameCollageRes;

import java.util.ArrayList;
import java.util.List;

/**
 * The collage layouts the frame screen offers, for one to four photos in that order, or only for
 * photoCount photos when it is positive; twelve to a page.
 */
public class FrameResourceList {

    public static final int PAGE_SIZE = 12;
    private static final int MAX_PHOTOS = 4;

    private final List<CollageFrameRes> list = new ArrayList<CollageFrameRes>();

    public FrameResourceList(Context context, int photoCount) {
        int first = photoCount > 0 ? photoCount : 1;
        int last = photoCount > 0 ? photoCount : MAX_PHOTOS;
        for (int n = first; n <= last; n++) {
            FrameCollageResManager manager = new FrameCollageResManager(context, n);
            for (int i = 0; i < manager.getCount(); i++) {
                list.add(new CollageFrameRes((FrameCollageRes) manager.getRes(i), list.size() / PAGE_SIZE));
            }
        }
    }

    public int getCount() {
        return list.size();
    }

    public CollageFrameRes getRes(int index) {
        return list.get(index);
    }
}
