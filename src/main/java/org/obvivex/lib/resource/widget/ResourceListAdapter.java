package org.obvivex.lib.resource.widget;

import android.content.Context;

import org.obvivex.sysresource.resource.WBRes;
import org.obvivex.sysresource.resource.widget.HorizontalListAdapter;

/** A row of resource icons (HorizontalListAdapter) whose selected item is outlined in a colour. */
public class ResourceListAdapter extends HorizontalListAdapter {

    public ResourceListAdapter(Context context, WBRes[] resources) {
        super(context, resources);
    }

    public void setSelectedColor(int color) {
        setItemColor(color);
    }
}
