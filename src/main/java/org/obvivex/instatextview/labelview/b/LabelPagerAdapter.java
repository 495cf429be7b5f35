/*
 * Supplies a view pager with one page per row of LABELS, each built when the pager asks for it as
 * a vertical column of equal-height text rows. Tapping a row makes a TextDrawer from that label's
 * text and hands it to the list view's onLabelChosen. The shown flag is only set by onShow and
 * onHide and read back by isShown.
 */
package org.obvivex.instatextview.labelview.b;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import org.obvivex.instatextview.labelview.ListLabelView;
import org.obvivex.lib.text.TextDrawer;

/** The label list's three pages (new year, love, labels) of ready-made texts; a tap chooses one. */
public class LabelPagerAdapter extends PagerAdapter {

    /**
     * One row per page: getCount returns the row count, so adding a row adds a page.
     */
    private static final String[][] LABELS = {
            {"Happy New Year", "Cheers!", "New Year, New Me"},
            {"Love You", "Forever", "Sweetheart"},
            {"Hello", "Best Day Ever", "Good Vibes"}};

    private final ListLabelView listLabelView;
    private boolean shown;

    public LabelPagerAdapter(ListLabelView listLabelView) {
        this.listLabelView = listLabelView;
    }

    /** The list is shown. */
    public void onShow() {
        shown = true;
    }

    /** The list is hidden. */
    public void onHide() {
        shown = false;
    }

    public boolean isShown() {
        return shown;
    }

    @Override
    public int getCount() {
        return LABELS.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The key returned by instantiateItem is the page view itself.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LinearLayout page = new LinearLayout(container.getContext());
        page.setOrientation(LinearLayout.VERTICAL);
        for (final String label : LABELS[position]) {
            TextView item = new TextView(container.getContext());
            item.setText(label);
            item.setTextColor(0xffffffff);
            item.setTextSize(18);
            item.setGravity(Gravity.CENTER);
            // Each item's listener captures its own label and makes a new TextDrawer on every tap.
            item.setOnClickListener(v -> listLabelView.onLabelChosen(new TextDrawer(v.getContext(), label)));
            // Height 0 with weight 1 shares the page's height equally among its rows.
            page.addView(item, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        }
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The pager drops the page here and rebuilds it through instantiateItem when it is needed
        // again.
        container.removeView((View) object);
    }
}
