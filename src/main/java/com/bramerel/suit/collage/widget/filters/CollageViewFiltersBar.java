/*
 * A horizontal filter picker with two linked lists: the top list shows one title per filter group,
 * and the bottom list shows every filter of every group in one flat row, in group order. Tapping a
 * group title highlights it and scrolls the bottom list to that group's first filter. Tapping a
 * filter highlights it, works out which group holds that index, highlights that title, and reports
 * the filter to the FilterChangeListener. Both adapters read the same FilterGroupSource and the
 * flat allFilters list, so a group's start index is the sum of the sizes of the groups before it.
 * The confirm view forwards onConfirm, and the original view reports a blank FilterItem and clears
 * the filter highlight.
 */
package com.bramerel.suit.collage.widget.filters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import screen.DensityUtil;

import com.bramerel.suit.collage.R;
import com.bramerel.suit.collage.widget.frame.WrapContentLinearLayoutManager;

import imageload.BitmapCallback;

import filterlib.FilterGroupSource;
import filterlib.FilterItem;

import java.util.ArrayList;
import java.util.List;

public class CollageViewFiltersBar extends RelativeLayout {
    private View sureView;
    private View oriView;
    private RecyclerView topRecycler;
    private RecyclerView contentRecycler;
    GroupAdapter topAdapter;
    ContentAdapter contentAdapter;
    private FilterGroupSource filterGroups;
    private FilterChangeListener listener;
    private Context context;
    /**
     * Flat concatenation of every group's filters, built once in initView; a bottom-list position
     * is an index into this list.
     */
    List<FilterItem> allFilters = null;
    /**
     * Each constructor stores the context before initView, because initView inflates, builds the
     * lists and sizes item spacing with it.
     */
    public CollageViewFiltersBar(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public CollageViewFiltersBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public CollageViewFiltersBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    private void initView() {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.collage_filters_bar, this,
                true);
        filterGroups = new FilterGroupSource(context);
        allFilters = new ArrayList<>();
        // With group sizes 3 and 5, allFilters holds 8 items, and group 1 starts at index 3.
        for (int i = 0; i < filterGroups.getGroupCount(); i++) {
            allFilters.addAll(filterGroups.getGroup(i).getFilters());
        }

        sureView = findViewById(R.id.filter_sure);
        sureView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, the confirm tap does nothing.
                if (listener != null)
                    listener.onConfirm();
            }
        });

        topRecycler = findViewById(R.id.recyclerview_1);
        contentRecycler = findViewById(R.id.filters_content);
        oriView = findViewById(R.id.filter_ori);
        // The layout managers are kept in fields so that each list's click handler can scroll the
        // other list.
        topLayoutManager = new WrapContentLinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
        topRecycler.setLayoutManager(topLayoutManager);
        topAdapter = new GroupAdapter();
        topRecycler.setAdapter(topAdapter);

        contentLayoutManager = new WrapContentLinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
        contentRecycler.setLayoutManager(contentLayoutManager);
        // With no item animator, the notifyItemChanged calls that move the highlight redraw rows
        // directly instead of animating the change.
        contentRecycler.setItemAnimator(null);
        contentAdapter = new ContentAdapter();
        contentRecycler.setAdapter(contentAdapter);
        contentRecycler.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Each item gets 2dp on both sides, so neighbours sit 4dp apart; the first item's
                // left edge and the last item's right edge are doubled to 4dp to match.
                int spacing = DensityUtil.dip2px(context, 2);

                final int position = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
                outRect.left = spacing;
                outRect.right = spacing;

                if (position == 0) {
                    outRect.left = spacing * 2;
                }
                if (position == contentAdapter.getItemCount() - 1) {
                    outRect.right = spacing * 2;
                }
            }
        });

        oriView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The whole reset runs only when a listener is set: a freshly built FilterItem
                    // is reported, then onFilterChange(false, 0), then the filter highlight is
                    // cleared, while the group highlight stays as it was.
                    FilterItem filterItem = new FilterItem();
                    listener.onFilterSelected(filterItem);
                    listener.onFilterChange(false, 0);
                    if (contentAdapter != null)
                        contentAdapter.resetSelection();
                }
            }
        });


    }

    /**
     * Field initializers run before the constructor body, so these nulls never overwrite what
     * initView assigns.
     */
    LinearLayoutManager topLayoutManager = null;
    LinearLayoutManager contentLayoutManager = null;

    /**
     * Shows one title per group; selectedPosition starts at 0, so the first group is highlighted
     * before any tap.
     */
    public class GroupAdapter extends RecyclerView.Adapter {
        private int previousPosition = 0;
        private int selectedPosition = 0;

        /**
         * Moves the group highlight without scrolling the bottom list; the old and new rows are
         * both rebound so each redraws its background. Selecting the current group does nothing.
         */
        public void selectGroup(int pos) {
            if (selectedPosition != pos) {
                previousPosition = selectedPosition;
                selectedPosition = pos;
                notifyItemChanged(previousPosition);
                notifyItemChanged(selectedPosition);

            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                                  int viewType) {
            View root = LayoutInflater.from(context).inflate(
                    R.layout.collage_groupfilter_item_top, parent, false);
            return new TitleHolder(root);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof TitleHolder) {
                TitleHolder titleHolder = (TitleHolder) holder;
                // The row is filled with the group title, and its background shows whether it is
                // selected.
                if (position < getItemCount()) {
                    try {
                        titleHolder.titleView.setText(filterGroups.getGroup(position).getTitle());
                        if (selectedPosition == position) {
                            // Only the selected group gets the dark background; every other row is
                            // reset to transparent, because recycled rows keep their old colour
                            // otherwise.
                            titleHolder.titleView.setBackgroundColor(0xff1b1b1b);
                        } else {
                            titleHolder.titleView.setBackgroundColor(Color.TRANSPARENT);
                        }
                    } catch (Exception e) {
                    }
                }
            }
        }


        @Override
        public int getItemCount() {
            return filterGroups.getGroupCount();
        }


        public class TitleHolder extends RecyclerView.ViewHolder {
            TextView titleView;

            public TitleHolder(View v) {
                super(v);
                titleView = (TextView) v.findViewById(R.id.tv_top_title);
                titleView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Does the same highlight move as selectGroup and then scrolls the bottom
                        // list; a tap on the group that is already selected returns before any
                        // scrolling.
                        int pos = getAdapterPosition();
                        if (pos == RecyclerView.NO_POSITION) return;
                        if (selectedPosition != pos) {
                            previousPosition = selectedPosition;
                            selectedPosition = pos;
                            notifyItemChanged(previousPosition);
                            notifyItemChanged(selectedPosition);
                        } else {
                            return;
                        }

                        // The target is the first filter of the tapped group: with group sizes 3,
                        // 5 and 4, tapping group 2 gives scrollPos 3 + 5 = 8. With offset 0, that
                        // item is placed at the list's start edge.
                        int scrollPos = 0;
                        //切换
                        if (pos > 0) {
                            try {
                                for (int i = 0; i < pos; i++) {
                                    scrollPos += filterGroups.getGroup(i).getFilters().size();
                                }

                            } catch (Exception e) {
                                // scroll to the offset summed so far
                            }
                        }
                        try {
                            if (contentLayoutManager != null)
                                contentLayoutManager.scrollToPositionWithOffset(scrollPos, 0);
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }

                    }
                });

            }

        }
    }


    public class ContentAdapter extends RecyclerView.Adapter {
        /**
         * A value of -1 means no filter is highlighted; the bar starts that way and returns to it
         * through resetSelection.
         */
        private int selectedPosition = -1;
        private int previousPosition = -1;

        /**
         * Rebinds the row that was highlighted, so its selection mask gets hidden.
         */
        public void resetSelection() {
            previousPosition = selectedPosition;
            selectedPosition = -1;
            notifyItemChanged(previousPosition);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(
                ViewGroup parent, int viewType) {
            View root = LayoutInflater.from(context).inflate(
                    R.layout.collage_groupfilter_item_content, parent, false);
            return new ContentHolder(root);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            if (holder instanceof ContentHolder) {
                ContentHolder contentHolder = (ContentHolder) holder;
                contentHolder.setData(position);

            }
        }

        @Override
        public int getItemCount() {
            // Returns 0 when the list is null or empty.
            if (allFilters != null && allFilters.size() > 0)
                return allFilters.size();
            return 0;
        }


        public class ContentHolder extends RecyclerView.ViewHolder {
            ImageView imageView;
            TextView titleView;
            View selectedMask;

            public ContentHolder(View v) {
                super(v);
                imageView = (ImageView) v
                        .findViewById(R.id.content_img);
                titleView = (TextView) v.findViewById(R.id.itemtitle);
                selectedMask = v.findViewById(R.id.content_img_sel);
                selectedMask.setVisibility(GONE);
                imageView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int pos = getAdapterPosition();
                        if (pos == RecyclerView.NO_POSITION) return;
                        // Tapping the filter that is already highlighted does nothing: there is no
                        // rebind, no group change and no listener call.
                        if (selectedPosition != pos) {
                            FilterItem filterItem = allFilters.get(pos);
                            previousPosition = selectedPosition;
                            notifyItemChanged(previousPosition);
                            selectedPosition = pos;
                            notifyItemChanged(selectedPosition);
                            if (pos >= 0) {
                                // highlight the group that contains the tapped filter
                                try {
                                    // Walks the groups with a running start offset: with sizes 3
                                    // and 5, pos 4 fails group 0's range [0,3), so the offset
                                    // becomes 3, and it falls in group 1's range [3,8), so group 1
                                    // is scrolled into view and highlighted.
                                    int totaloffset = 0;
                                    for (int i = 0; i < filterGroups.getGroupCount(); i++) {
                                        if (pos >= totaloffset && pos < (filterGroups.getGroup(i).getFilters().size() + totaloffset)) {
                                            if (topLayoutManager != null) {
                                                topLayoutManager.scrollToPosition(i);
                                                topAdapter.selectGroup(i);
                                                break;
                                            }
                                        } else {
                                            totaloffset += (filterGroups.getGroup(i).getFilters().size());
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            try {
                                if (listener != null) {
                                    // The listener first receives the tapped item, then
                                    // onFilterChange(true, …) with that item's colour mask.
                                    listener.onFilterSelected(filterItem);
                                    listener.onFilterChange(true, filterItem.getColorMask());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }

            public void setData(int position) {
                // Shows the plain icon right away, then asks for the filtered icon, which is
                // delivered later through the callback.
                FilterItem filterItem = allFilters.get(position);
                if (filterItem != null) {
                    try {
                        imageView.setImageBitmap(filterItem.getIconBitmap());
                        // The tag records which filter this holder shows now, so that a late
                        // callback can tell whether the holder has since been rebound.
                        imageView.setTag(filterItem);
                        filterItem.loadFilteredIcon(new BitmapCallback() {
                            @Override
                            public void onBitmapLoaded(Bitmap bitmap) {
                                // This is an identity check: if the holder was recycled for
                                // another filter before the bitmap arrived, the stale bitmap is
                                // dropped.
                                if (imageView.getTag() == filterItem) {
                                    imageView.setImageBitmap(bitmap);
                                }
                            }
                        });

                        titleView.setText(filterItem.getName());
                        // The title background and the selection mask both use the item's colour;
                        // the mask is drawn at 70% opacity and is shown only on the selected row.
                        titleView.setBackgroundColor(filterItem.getItemColor());
                        selectedMask.setBackgroundColor(filterItem.getItemColor());
                        selectedMask.setAlpha(0.7f);
                        if (selectedPosition == position) {
                            selectedMask.setVisibility(VISIBLE);
                        } else {
                            selectedMask.setVisibility(GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

        }
    }


    /**
     * Every use of the listener checks it for null first, so until one is set, taps only change
     * the highlights.
     */
    public void setOnFilterChangeListener(FilterChangeListener listener) {
        this.listener = listener;
    }

    public interface FilterChangeListener {
        void onConfirm();

        /**
         * isFilterChange is true, with the filter's mask, for a filter tap, and false, with 0, for
         * the original view.
         */
        void onFilterChange(boolean isFilterChange, int colorMask);

        void onFilterSelected(FilterItem filterItem);
    }

}
