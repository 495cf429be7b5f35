/*
 * Wraps the scale package's adapter so the host hears only the tapped position and never the item.
 */
package com.bramerel.suit.collage.widget.template;

import android.content.Context;

import com.bramerel.suit.collage.widget.scale.ScaleProvider;

import java.util.List;

/** The ratio buttons, telling only the position picked. */
public class ScaleAdapter extends com.bramerel.suit.collage.widget.scale.ScaleAdapter {

    public interface ScaleSelectListener {
        void onItemSelected(int position);
    }

    public ScaleAdapter(Context context, List<ScaleProvider.ScaleItem> items) {
        super(context, items);
    }

    public void setSelectListener(final ScaleSelectListener listener) {
        // Each call installs a new click listener in the parent adapter, replacing the earlier
        // one; the item argument is dropped.
        setOnItemClickListener((position, item) -> listener.onItemSelected(position));
    }
}
