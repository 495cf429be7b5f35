package bgtype;

import android.graphics.drawable.Drawable;

import org.obvivex.sysresource.resource.WBRes;

import java.util.ArrayList;
import java.util.List;

/**
 * One entry of the background panel's type row: its label and icon, and the backgrounds it opens
 * in the second row (hasSubRes). An online group (downloadPath set) is downloaded when first chosen.
 */
public class BgTypeRes extends WBRes {

    public boolean hasSubRes;
    public List<WBRes> subResList = new ArrayList<>();
    public Drawable icon;
    /** The group's zip on the materials server, or null; the group is there once downloaded. */
    public String downloadPath;
    public String folder;
}
