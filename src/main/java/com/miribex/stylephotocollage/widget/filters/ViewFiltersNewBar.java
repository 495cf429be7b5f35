/*
 * Filter picker with a horizontal list of categories, a horizontal list of every filter from all
 * categories in category order, and an intensity seek bar. Choosing a category scrolls the filter
 * list to that category's first filter. Choosing a filter highlights its category, notifies the
 * listener, and shows the seek bar set to that filter's intensity. Both directions map between
 * flat filter indices and categories by summing category sizes. So both adapters rely on
 * filterRepository returning the same categories, in the same order, as when filters was built.
 * Reset sends an empty FilterItem and clears the selection, and intensity is reported only when a
 * drag ends.
 */
package com.miribex.stylephotocollage.widget.filters;

import utils.DensityUtil;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.miribex.stylephotocollage.R;
import com.bramerel.suit.collage.widget.frame.WrapContentLinearLayoutManager;

import imageload.BitmapCallback;

import filterres.FilterCategoryProvider;
import filterres.FilterItem;

import java.util.ArrayList;
import java.util.List;

public class ViewFiltersNewBar extends RelativeLayout {
    private RecyclerView categoryRecycler;
    private RecyclerView filterRecycler;
    private FrameLayout seekPanel;
    private SeekBar intensitySeekBar;
    private View resetButton;
    private View backButton;
    private FilterCategoryProvider filterRepository;
    /**
     * Flattened list of all filters; a FilterAdapter position is an index into this list.
     */
    List<FilterItem> filters = null;

    CategoryAdapter categoryAdapter;
    FilterAdapter filterAdapter;
    LinearLayoutManager categoryLayoutManager = null;
    LinearLayoutManager filterLayoutManager = null;
    private Context context;

    public ViewFiltersNewBar(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    private void initViews() {
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mInflater.inflate(R.layout.view_filters_new_bar, this, true);
        // For example, categories holding 3, 5 and 4 filters give 12 entries, and category 1 owns
        // indices 3 to 7.
        filterRepository = new FilterCategoryProvider(context);
        filters = new ArrayList<>();
        for(int i = 0;i<filterRepository.getCount();i++){
            filters.addAll(filterRepository.getCategory(i).getFilters());
        }
        backButton = findViewById(R.id.backImageView);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener!=null){
                    listener.onBack();
                }
            }
        });
        categoryRecycler = (RecyclerView)findViewById(R.id.recycler_view);
        filterRecycler = (RecyclerView)findViewById(R.id.recycler_view_filters);
        seekPanel = findViewById(R.id.filter_seekbar_panel);
        intensitySeekBar = findViewById(R.id.filter_seekbar);
        resetButton = findViewById(R.id.filterResetImageView);
        // Stays hidden until a filter is picked, and is hidden again on reset.
        seekPanel.setVisibility(INVISIBLE);
        intensitySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Progress changes are not forwarded as they happen. Only the final value is reported
            // when the user's touch ends, so the setProgress call made when a filter is picked
            // never reaches the listener.
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (listener != null) {
                    listener.onIntensityChanged(seekBar.getProgress());
                }
            }
        });

        categoryLayoutManager = new WrapContentLinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
        categoryRecycler.setLayoutManager(categoryLayoutManager);
        categoryAdapter = new CategoryAdapter();
        categoryRecycler.setAdapter(categoryAdapter);
        filterLayoutManager = new WrapContentLinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
        filterRecycler.setLayoutManager(filterLayoutManager);
        // With no item animator, the notifyItemChanged calls made on selection rebind rows without
        // a change animation.
        filterRecycler.setItemAnimator(null);
        filterAdapter = new FilterAdapter();
        filterRecycler.setAdapter(filterAdapter);
        filterRecycler.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Each item gets size on both sides, so neighbours end up 2 * size apart. The
                // first item's left gap and the last item's right gap are widened to 2 * size to
                // match.
                int size = DensityUtil.dip2px(context, 2.0f);
                int position = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
                outRect.left = size;
                outRect.right = size;
                if (position == 0) {
                    outRect.left = 2 * size;
                }
                if (position == filterAdapter.getItemCount() - 1) {
                    outRect.right = 2 * size;
                }
            }
        });
        resetButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                        // Everything here, including hiding the panel and clearing the highlight,
                        // runs only when a listener is set.
                        FilterItem filter = new FilterItem();
                    listener.onFilterSelected(filter);
                    seekPanel.setVisibility(INVISIBLE);
                    if(filterAdapter!=null){
                        filterAdapter.clearSelection();
                    }
                }

            }
        });

    }

    public ViewFiltersNewBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public ViewFiltersNewBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initViews();
    }
    private OnFilterChangeListener listener;

    public interface OnFilterChangeListener {
        void onBack();
        void onIntensityChanged(int progress);
        void onFilterSelected(FilterItem filter);
    }
    public void setOnFilterChangeListener(OnFilterChangeListener listener) {
        this.listener = listener;
    }
    /**
     * Tracks which category row is highlighted. previousPosition exists only so the old row can be
     * rebound without its highlight.
     */
    public class CategoryAdapter extends RecyclerView.Adapter {
        private int previousPosition = 0;
        private int selectedPosition = 0;

        /**
         * Called when a filter click selects a category. Choosing the already selected category
         * does nothing. Otherwise the old and new rows are rebound so only one shows the
         * highlight.
         */
        public void setSelectedCategory(int categoryIndex) {
            if (selectedPosition == categoryIndex) {
                return;
            }
            previousPosition = selectedPosition;
            selectedPosition = categoryIndex;
            notifyItemChanged(previousPosition);
            notifyItemChanged(selectedPosition);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof CategoryViewHolder) {
                CategoryViewHolder categoryHolder = (CategoryViewHolder) holder;
                if (position < this.getItemCount()) {
                    try {
                        categoryHolder.label.setText(filterRepository.getCategory(position).getName());
                        if (selectedPosition == position) {
                            // The selected row gets an opaque dark background; every other row
                            // gets 0, which is fully transparent.
                            categoryHolder.label.setBackgroundColor(0xFF1B1B1B);
                        } else {
                            categoryHolder.label.setBackgroundColor(0);
                        }
                    } catch (Exception e) {
                    }
                }
            }

        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(context);
            View view = inflater.inflate(R.layout.item_filter_category, parent, false);
            RecyclerView.ViewHolder vh = new CategoryViewHolder(view);
            return vh;
        }

        @Override
        public int getItemCount() {

            return filterRepository.getCount();
        }

        public class CategoryViewHolder extends RecyclerView.ViewHolder {
            TextView label;

            public CategoryViewHolder(View itemView) {
                super(itemView);
                label = itemView.findViewById(R.id.label);
                label.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // getAdapterPosition returns NO_POSITION while the row is not bound to a
                        // valid position; such clicks are ignored.
                        int position = getAdapterPosition();
                        if (position != RecyclerView.NO_POSITION) {
                            if (selectedPosition == position) {
                                return;
                            }
                            previousPosition = selectedPosition;
                            selectedPosition = position;
                            notifyItemChanged(previousPosition);
                            notifyItemChanged(selectedPosition);
                            // index of the first filter of the chosen category
                            int filterIndex = 0;
                            // With category sizes 3, 5 and 4, tapping category 2 sums 3 + 5 = 8.
                            // The filter list then scrolls so index 8 sits at the left edge
                            // (offset 0). If a category lookup throws, the sum stops early and the
                            // scroll lands on the partial index.
                            if (position > 0) {
                                for (int l = 0; l < position; l++) {
                                    try {
                                        filterIndex += filterRepository.getCategory(l).getFilters().size();
                                    } catch (Exception e) {
                                        break;
                                    }
                                }
                            }
                            try {
                                if (filterLayoutManager != null) {
                                    filterLayoutManager.scrollToPositionWithOffset(filterIndex, 0);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }

                    }
                });
            }
        }
    }

    /**
     * selectedIndex of -1 means no filter is selected.
     */
    public class FilterAdapter extends RecyclerView.Adapter {
        private int selectedIndex = -1;
        private int previousIndex = -1;

        /**
         * Only the previously selected row is rebound, so its marker disappears.
         */
        public void clearSelection() {
            previousIndex = selectedIndex;
            selectedIndex = -1;
            notifyItemChanged(previousIndex);
        }

        @Override
        public int getItemCount() {
            // A null or empty list reports zero items.
            if (filters == null || filters.size() <= 0) {
                return 0;
            }
            return filters.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof FilterViewHolder) {
                FilterViewHolder filterViewHolder = (FilterViewHolder) holder;
                filterViewHolder.setData(position);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(context);
            View view = inflater.inflate(R.layout.item_filter, parent, false);
            RecyclerView.ViewHolder vh = new FilterViewHolder(view);
            return vh;
        }

        public class FilterViewHolder extends RecyclerView.ViewHolder {
            ImageView thumb;
            TextView nameLabel;
            View selectedMark;

            public FilterViewHolder(View itemView) {
                super(itemView);
                thumb = itemView.findViewById(R.id.filterImageView);
                nameLabel = itemView.findViewById(R.id.filter_item_name_txt);
                selectedMark = itemView.findViewById(R.id.indexView);
                selectedMark.setVisibility(GONE);
                thumb.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = getAdapterPosition();
                        if (position != RecyclerView.NO_POSITION) {
                            // Tapping the filter that is already selected does nothing: there is
                            // no listener call and no seek bar reset.
                            if (selectedIndex == position) {
                                return;
                            }
                            // The filter is fetched first. The old row is then notified before
                            // selectedIndex moves, so the rebind of the old row sees it as
                            // unselected.
                            FilterItem filter = filters.get(position);
                            previousIndex = selectedIndex;
                            notifyItemChanged(previousIndex);
                            selectedIndex = position;
                            notifyItemChanged(selectedIndex);
                            if (position >= 0) {

                                // select the category that contains the clicked filter
                                int filterIndex = 0;
                                try {
                                    // filterIndex holds the first flat index of category l. For
                                    // example, with sizes 3, 5 and 4 and position 6: category 0
                                    // covers 0 to 2 and does not match, so filterIndex becomes 3.
                                    // Category 1 covers 3 to 7 and matches, so it is scrolled into
                                    // view and highlighted.
                                    for (int l = 0; l < filterRepository.getCount(); l++) {
                                        if (position >= filterIndex &&
                                                position < filterIndex + filterRepository.getCategory(l).getFilters().size()) {
                                            if (categoryLayoutManager != null) {
                                                categoryLayoutManager.scrollToPosition(l);
                                                categoryAdapter.setSelectedCategory(l);
                                                break;
                                            }
                                        } else {
                                            filterIndex += filterRepository.getCategory(l).getFilters().size();
                                        }
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            try {
                                // The seek panel is shown and set to the filter's stored intensity
                                // only when a listener is set.
                                if (listener != null) {
                                    listener.onFilterSelected(filter);
                                    seekPanel.setVisibility(VISIBLE);
                                    intensitySeekBar.setProgress(filter.getIntensity());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    }
                });

            }

            /**
             * The cached icon is shown immediately, and then an icon load is requested. The view's
             * tag records which item the holder shows. If the holder is rebound from A to B before
             * A's bitmap arrives, the tag is B, so A's late bitmap is ignored.
             */
            public void setData(int position) {
                FilterItem filterItem = filters.get(position);
                if (filterItem != null) {
                    try {
                        thumb.setImageBitmap(filterItem.getIconBitmap());
                        thumb.setTag(filterItem);
                        filterItem.loadIconBitmap(new BitmapCallback() {
                            @Override
                            public void onBitmapLoaded(Bitmap bitmap) {
                                if (thumb.getTag() == filterItem) {
                                    thumb.setImageBitmap(bitmap);
                                }
                            }
                        });
                        nameLabel.setText(filterItem.getShowText());
                        nameLabel.setBackgroundColor(filterItem.getColor());
                        // The marker uses the item's own colour at 70% opacity. It is visible only
                        // on the row at selectedIndex.
                        selectedMark.setBackgroundColor(filterItem.getColor());
                        selectedMark.setAlpha(0.7f);
                        if (selectedIndex == position) {
                            selectedMark.setVisibility(VISIBLE);
                        } else {
                            selectedMark.setVisibility(GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        }
    }
}
