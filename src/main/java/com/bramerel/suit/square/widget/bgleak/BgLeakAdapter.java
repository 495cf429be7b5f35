/*
 * Shows the Effect tool's light overlay thumbnails by reusing BgColorAdapter with 60dp cells
 * instead of its 48dp default. setOnItemClickListener adapts this class's own listener type to the
 * parent's click listener, and passes null through to clear it.
 */
package com.bramerel.suit.square.widget.bgleak;

import android.content.Context;

import com.bramerel.suit.square.widget.groupbg.BgColorAdapter;

import java.util.List;

import org.obvivex.sysresource.resource.WBImageRes;

/** Thumbnails of the light overlays of the Effect tool. */
public class BgLeakAdapter extends BgColorAdapter {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public BgLeakAdapter(Context context, List<WBImageRes> items) {
        super(context, items, 60);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        setClickListener(listener == null ? null : listener::onItemClick);
    }
}
