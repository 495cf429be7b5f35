package a2;

import com.miribex.frame.resource.FrameCollageRes;

import org.obvivex.sysresource.resource.WBImageRes;

/** A collage layout as the frame screen lists it, with the page of that list it stands on. */
public class CollageFrameRes extends WBImageRes {

    private final FrameCollageRes collageRes;
    private final int page;

    public CollageFrameRes(FrameCollageRes collageRes, int page) {
        this.collageRes = collageRes;
        this.page = page;
        setName(collageRes.getName());
        setIconType(collageRes.getIconType());
        setIconFileName(collageRes.getIconFileName());
    }

    public FrameCollageRes getCollageRes() {
        return collageRes;
    }

    /** The page of the frame list this layout stands on. */
    public int getPage() {
        return page;
    }
}
