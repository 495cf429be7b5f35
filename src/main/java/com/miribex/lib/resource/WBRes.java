package com.miribex.lib.resource;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * A named resource with an icon. Root of the one resource chain the three resource families form,
 * so a resource of any family can be cast to another family's type:
 * com.miribex.lib.resource.WBRes, org.obvivex.lib.resource.WBRes,
 * org.obvivex.sysresource.resource.WBRes, then com.miribex.lib.resource.WBImageRes,
 * org.obvivex.lib.resource.WBImageRes, org.obvivex.sysresource.resource.WBImageRes.
 */
public class WBRes {

    /** Where a file name points: RES an app resource, ASSERT the app's assets, the others a file. */
    public enum LocationType {
        RES, ASSERT, ONLINE, CACHE
    }

    protected Context context;
    private String name;
    private LocationType iconType;
    private String iconFileName;

    public void setContext(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setIconType(LocationType iconType) {
        this.iconType = iconType;
    }

    public LocationType getIconType() {
        return iconType;
    }

    public void setIconFileName(String iconFileName) {
        this.iconFileName = iconFileName;
    }

    public String getIconFileName() {
        return iconFileName;
    }

    /** A new bitmap of the icon on every call (the caller owns it), or null. */
    public Bitmap getIconBitmap(Context context) {
        return BitmapLoader.load(context, iconType, iconFileName);
    }
}
