/*
 * Gives filter rows a shared FrameLayout and the fields a subclass fills. Here setDataAdapter and
 * onItemClick do nothing, so a subclass overrides both to show filters and to react to taps.
 */
package org.obvivex.instafilter.activity.part;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import org.obvivex.lib.resource.manager.ResourceManager;
import org.obvivex.lib.resource.view.WBOnResourceChangedListener;
import org.obvivex.lib.resource.widget.ResourceListAdapter;
import org.obvivex.sysresource.resource.widget.WBHorizontalListView;

/**
 * A scrolling row of filters: the subclass inflates its list, fills listAdapter in setDataAdapter
 * and tells onResourceChangedListener which filter was tapped.
 */
public class FilterViewScrollSelectorBase extends FrameLayout implements AdapterView.OnItemClickListener {

    /**
     * listView and listAdapter stay null until a subclass assigns them.
     */
    protected WBHorizontalListView listView;
    protected ResourceListAdapter listAdapter;
    protected WBOnResourceChangedListener onResourceChangedListener;

    public FilterViewScrollSelectorBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDataAdapter(ResourceManager manager) {
    }

    public void setWBOnResourceChangedListener(WBOnResourceChangedListener listener) {
        // The listener is only stored; the base class never calls it, so a subclass has to call it
        // from its onItemClick.
        onResourceChangedListener = listener;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }
}
