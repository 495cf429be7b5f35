/*
 * Adds an inflated shadow toggle pinned to the left edge of the base template list. It keeps the
 * manager and the listener so that refreshList can rebuild the list from the same manager and
 * reconnect the same listener.
 */
package com.miribex.libcollage.widget.collage;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;

import com.miribex.libcollage.R;
import com.miribex.libcollage.resource.template.TemplateManager;

import org.obvivex.lib.resource.WBRes;

/** The template list with a shadow toggle (rl_shadow) on its left. */
public class ViewTemplateHorizonList extends com.miribex.stylephotocollage.widget.collage.ViewTemplateHorizonList {

    public interface OnTemplateChangedListener {
        void onTemplateChanged(Bitmap icon, WBRes res);
    }

    private TemplateManager manager;
    private OnTemplateChangedListener listener;

    public ViewTemplateHorizonList(Context context, AttributeSet attrs) {
        super(context, attrs);
        View shadow = LayoutInflater.from(context).inflate(R.layout.collage_view_template_shadow, this, false);
        // The toggle keeps its inflated width and fills the height. The first child, which was
        // present before the toggle was added, is padded on the left by that width so no template
        // sits under the toggle.
        addView(shadow, new LayoutParams(shadow.getLayoutParams().width, LayoutParams.MATCH_PARENT, Gravity.START));
        getChildAt(0).setPadding(shadow.getLayoutParams().width, 0, 0, 0);
    }

    public void setManager(TemplateManager manager) {
        this.manager = manager;
        super.setManager(manager);
    }

    public void setOnTemplateChangedListener(final OnTemplateChangedListener listener) {
        this.listener = listener;
        // Adapts the listener to the base listener type, casting each reported resource to WBRes.
        setOnTemplateChangedListener((com.miribex.stylephotocollage.widget.collage.ViewTemplateHorizonList.OnTemplateChangedListener)
                (icon, res) -> listener.onTemplateChanged(icon, (WBRes) res));
    }

    /** Builds the list again from its manager. */
    public void refreshList() {
        if (manager != null) {
            // The old list is disposed before the base gets the manager again, and the stored
            // listener is set once more after the rebuild; with no manager set, nothing happens.
            dispose();
            super.setManager(manager);
            if (listener != null) {
                setOnTemplateChangedListener(listener);
            }
        }
    }
}
