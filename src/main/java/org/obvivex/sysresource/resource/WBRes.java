package org.obvivex.sysresource.resource;

import android.content.Context;
import android.graphics.Bitmap;

/** This family's name for a resource; one link of the chain described in com.miribex.lib.resource.WBRes. */
public class WBRes extends org.obvivex.lib.resource.WBRes {

    private LocationType location;

    /** The context under the short name the square frames read. */
    protected Context e;

    @Override
    public void setContext(Context context) {
        super.setContext(context);
        e = context;
    }

    /** The name, under the short name the newer screens call. */
    public String h() {
        return getName();
    }

    /** Sets the name, under the short name the newer screens call. */
    public void t(String name) {
        setName(name);
    }

    /** Where the resource's files are. */
    public void setLocation(LocationType location) {
        this.location = location;
    }

    public LocationType getLocationType() {
        return location;
    }

    /** Keeps the context the resource reads its files with. */
    public void init(Context context) {
        setContext(context);
    }

    /** The icon, read anew (the caller owns it), or null. */
    public Bitmap createIconBitmap() {
        return getIconBitmap(context);
    }

    /** The icon's file name. */
    public String getIconSource() {
        return getIconFileName();
    }
}
