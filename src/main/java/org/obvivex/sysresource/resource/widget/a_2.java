package org.obvivex.sysresource.resource.widget;

import android.content.Context;

import org.obvivex.sysresource.resource.WBRes;

/** HorizontalListAdapter under the short names the template bar calls. */
public class a_2 extends HorizontalListAdapter {

    public a_2(Context context, WBRes[] resources) {
        super(context, resources);
    }

    /** dispose */
    public void c() {
        dispose();
    }

    /** setItemSize */
    public void h(int itemWidth, int imageWidth, int imageHeight) {
        setItemSize(itemWidth, imageWidth, imageHeight);
    }

    /** the outline colour */
    public void j(int color) {
        setItemColor(color);
    }

    /** setSelectPosition */
    public void k(int position) {
        setSelectPosition(position);
    }
}
