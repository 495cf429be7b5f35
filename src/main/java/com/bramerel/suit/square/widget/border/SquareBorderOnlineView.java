/*
 * Frame picker panel. A horizontal row of category icons sits above a ViewPager that has one
 * four-column grid page per category, together with an "original" button and a confirm button, all
 * reporting to one FrameSelectListener. The constructor registers with FrameManager as an
 * observer, starts loadData, and builds the pages through setupViews. Each FrameManager
 * notification rebuilds the pages on the UI thread. Tapping a title moves the pager, and a page
 * change moves the title highlight. Tapping a grid item selects a local frame at once, selects an
 * online frame that is already downloaded, or starts a download whose callbacks show progress and
 * then select the item. release is the only place that unregisters from FrameManager.
 */
package com.bramerel.suit.square.widget.border;

import frame.FrameCategory;
import frame.FrameItem;
import frame.FrameManager;
import frame.FramePagerAdapter;
import frame.FrameRepository;

import util.DensityUtil;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bramerel.suit.square.R;
import com.bramerel.suit.square.view.SquareCircularProgressView;
import com.bramerel.suit.square.widget.WrapContentLinearLayoutManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.obvivex.sysresource.resource.WBRes;

import download.DownloadManager;
import download.ProgressCallback;

public class SquareBorderOnlineView extends RelativeLayout implements Observer {
    /**
     * Key of the last tapped grid item. It lives on the outer view, so every page's grid adapter
     * shares it; an item shows as selected only when both this key and its adapter's
     * selectedPosition match.
     */
    public String selectedFrameKey;
    int itemWidth = 0;
    int itemHeight = 0;
    int margin;
    private Context context;
    private RecyclerView titleRecycler;
    private FramePagerAdapter framePagerAdapter;
    private ImageView oriButton;
    private ViewPager framePager;
    TitleAdapter titleAdapter;
    private FrameSelectListener frameSelectListener;
    private FrameRepository frameRepository;

    public SquareBorderOnlineView(Context context, final AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        margin = DensityUtil.dip2px(context, 10.0f);
        // Four square cells fill the screen width minus a margin on each side. For example, a
        // 1080px screen with a 30px margin gives (1080 - 60) / 4 = 255px per cell.
        itemWidth = (DensityUtil.getScreenWidth(context) - margin * 2) / 4;
        itemHeight = itemWidth;

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.square_online_view_border, this, true);
        oriButton = (ImageView) findViewById(R.id.frame_ori);
        // Stays disabled and unselected until a grid item is tapped, which enables it.
        oriButton.setClickable(false);
        oriButton.setSelected(false);
        // Registered before loadData, so a notification FrameManager sends about that load reaches
        // update.
        FrameManager.getInstance().addObserver(this);
        FrameManager.getInstance().loadData(context);
        titleRecycler = (RecyclerView) findViewById(R.id.frame_title);
        framePager = (ViewPager) findViewById(R.id.vp_frame);
        oriButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (frameSelectListener != null) {
                    // Represents "no frame" as a made-up FrameItem named "ori" in the assets
                    // location. The button then turns itself off again. Nothing happens if no
                    // listener is set.
                    FrameItem item = new FrameItem();
                    item.setContext(context);
                    item.name = "ori";
                    item.setName("ori");
                    item.setLocationType(WBRes.LocationType.ASSERT);
                    frameSelectListener.onFrameSelected(item);
                    oriButton.setClickable(false);
                    oriButton.setSelected(false);
                }
            }
        });

        // Runs after titleRecycler and framePager are found, because setupViews uses both.
        setupViews();
        findViewById(R.id.frame_sure).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (frameSelectListener != null) {
                    frameSelectListener.onSureClick();
                }
            }
        });
    }

    /**
     * Each call creates a new repository, title adapter, grid adapters and pages, replacing the
     * old ones, so the title highlight goes back to -1. Pages are made for indexes 0 to
     * getCount()-1 of the category list, so getCount must not be larger than the number of
     * categories.
     */
    private void setupViews() {
        frameRepository = new FrameRepository(getContext());
        List<FrameCategory> categories = new ArrayList<>();
        int count = frameRepository.getCount();
        categories.addAll(frameRepository.getCategories());
        titleAdapter = new TitleAdapter(context, categories);
        titleRecycler.setLayoutManager(new WrapContentLinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        titleRecycler.setAdapter(titleAdapter);
        titleRecycler.setItemAnimator(null);

        titleAdapter.setClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Ignores taps while no pager adapter exists, when it has no pages, or when the
                // title has no matching page.
                if (null == framePagerAdapter) {
                    return;
                }
                int ss = framePagerAdapter.getCount();
                if (ss <= 0) {
                    return;
                }
                if (position >= ss) {
                    return;
                }
                try {
                    framePager.setCurrentItem(position);
                } catch (Exception ex) {
                }
            }
        });

        // views and holders are filled in the same order, so holders.get(position) in
        // onPageSelected is the grid on page position.
        final List<View> views = new ArrayList<>();
        final List<FrameGridAdapter> holders = new ArrayList<>();
        for (int i = 0; i < count; ++i) {
            View view = View.inflate(context, R.layout.square_border_recyclerview, null);
            RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
            FrameGridAdapter adapter = new FrameGridAdapter(context, categories.get(i).getItems());
            // Four columns, matching the itemWidth that each cell applies to itself.
            GridLayoutManager layoutManager = new GridLayoutManager(context, 4);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(adapter);
            views.add(view);
            holders.add(adapter);
        }
        framePagerAdapter = new FramePagerAdapter(views);
        framePager.setAdapter(framePagerAdapter);
        // Keeps up to three pages on each side of the current one alive, so their grids keep their
        // bound state.
        framePager.setOffscreenPageLimit(3);
        // Clears the listeners first, because setupViews runs again on every FrameManager update
        // and would otherwise add one more listener each time.
        framePager.clearOnPageChangeListeners();
        framePager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                try {
                    titleAdapter.setSelectedPosition(position);
                    titleRecycler.scrollToPosition(position);
                } catch (Exception ex) {
                }
                try {
                    FrameGridAdapter adapter = holders.get(position);
                    adapter.refreshSelection();
                } catch (Exception ex) {
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    public void release() {
        if (null != frameRepository) {
            // Dropping the repository reference does not stop a rebuild that has already been
            // posted; that rebuild creates a new repository.
            frameRepository = null;
        }

        // Without this call FrameManager keeps a reference to the view and would keep triggering
        // rebuilds.
        FrameManager.getInstance().deleteObserver(this);
    }

    public void setOnSquareFrameSeletorListener(FrameSelectListener listener) {
        this.frameSelectListener = listener;
    }

    @Override
    public void update(Observable o, Object arg) {
        oriButton.post(new Runnable() {
            @Override
            public void run() {
                setupViews();
            }
        });
    }

    public interface ItemClickListener {
        void onItemClick(int position);
    }

    /**
     * Category title strip. selectedPosition is the highlighted title, and lastPosition is the one
     * highlighted before it, so only those two rows are rebound when the highlight moves.
     */
    public class TitleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        List<FrameCategory> items;
        Context context;
        ItemClickListener clickListener;
        private int lastPosition = -1;
        private int selectedPosition = -1;

        public TitleAdapter(Context context, List<FrameCategory> items) {
            this.items = items;
            this.context = context;
        }

        public FrameCategory getItem(int index) {
            try {
                if (index >= 0 && index < getItemCount()) {
                    return items.get(index);
                }
            } catch (Exception e) {
            }
            return null;
        }

        public void setSelectedPosition(int position) {
            try {
                // Rebinds both the old and the new row, so the old one loses its highlight and the
                // new one gains it.
                lastPosition = selectedPosition;
                selectedPosition = position;
                notifyItemChanged(lastPosition);
                notifyItemChanged(position);
            } catch (Exception ex) {
            }
        }

        @Override
        public int getItemCount() {
            return items != null ? items.size() : 0;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof TitleViewHolder) {
                final TitleViewHolder titleViewHolder = (TitleViewHolder) holder;
                FrameCategory item = getItem(position);
                titleViewHolder.bind(item, position);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.square_view_border_item, parent, false);
            return new TitleViewHolder(itemView);
        }

        public void setClickListener(ItemClickListener listener) {
            clickListener = listener;
        }

        class TitleViewHolder extends RecyclerView.ViewHolder {
            ImageView imageView, selectBottom;
            FrameLayout rootLayout;

            public TitleViewHolder(View view) {
                super(view);
                imageView = (ImageView) view.findViewById(R.id.img_main);
                rootLayout = (FrameLayout) view.findViewById(R.id.ly_root_container);
                selectBottom = (ImageView) view.findViewById(R.id.view_tag_select_bottom);
                // Makes about 5.5 titles visible across the screen after 50dp is taken off. For
                // example, 1080px minus 150px is 930px, and 930 / 5.5 ≈ 169px per title.
                rootLayout.getLayoutParams().width = (int) ((DensityUtil.getScreenWidth(context) - DensityUtil.dip2px(context, 50.0f)) / 5.5f);
            }

            public void bind(final FrameCategory item, final int position) {
                if (null == item) {
                    return;
                }
                // The category named "Local" uses a bundled drawable; every other category loads
                // its icon URL.
                if (item.getName().equals("Local")) {
                    Glide.with(context).load(R.drawable.square_icon_border_local)
                            .into(imageView);
                } else {
                    Glide.with(context).load(item.getIconUrl())
                            .into(imageView);
                }

                // The selected title gets the #1B1B1B background and every other title gets
                // #222222.
                if (selectedPosition == position) {
                    rootLayout.setBackgroundColor(Color.parseColor("#1B1B1B"));
                    selectBottom.setVisibility(INVISIBLE);
                } else {
                    rootLayout.setBackgroundColor(Color.parseColor("#222222"));
                    selectBottom.setVisibility(INVISIBLE);
                }
                try {
                    // The click first tells the listener, which moves the pager, and then
                    // highlights the title. If no listener is set, the click does nothing.
                    itemView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (null != clickListener) {
                                clickListener.onItemClick(position);
                                setSelectedPosition(position);
                            }
                        }
                    });
                } catch (Exception ex) {
                }
            }
        }
    }

    /**
     * Grid of frames for one category. selectedPosition and lastPosition are local to this page,
     * but the shared selectedFrameKey decides whether a selection mark is shown.
     */
    public class FrameGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        Context context;
        List<FrameItem> items;
        private int lastPosition = -1;
        private int selectedPosition = -1;

        public FrameGridAdapter(Context context, List<FrameItem> items) {
            this.items = items;
            this.context = context;
        }

        public FrameItem getItem(int index) {
            try {
                if (index >= 0 && index < getItemCount()) {
                    return items.get(index);
                }
            } catch (Exception ex) {
            }
            return null;
        }

        /**
         * Rebinds the previous and current selected cells, so a key picked on another page clears
         * this page's mark when the page is shown again.
         */
        public void refreshSelection() {
            notifyItemChanged(lastPosition);
            notifyItemChanged(selectedPosition);
        }

        @Override
        public int getItemCount() {
            return items != null ? items.size() : 0;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof FrameViewHolder) {
                final FrameViewHolder frameViewHolder = (FrameViewHolder) holder;
                FrameItem item = getItem(position);
                frameViewHolder.bind(item, position);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.square_item_border_bg, parent, false);
            return new FrameViewHolder(itemView);
        }

        class FrameViewHolder extends RecyclerView.ViewHolder {

            ImageView iconView, selectedIconView;
            private FrameItem item;
            private FrameItem downloadingItem;
            private View progressContainer;
            private SquareCircularProgressView progressView;
            /**
             * One download callback per cell holder. It reports on whichever item downloadingItem
             * holds when the download was started.
             */
            private ProgressCallback progressListener = new ProgressCallback() {
                @Override
                public void onProgress(int metaAdded, int leftLenth) {
                    if (progressContainer.getVisibility() == View.GONE) {
                        progressContainer.setVisibility(View.VISIBLE);
                    }
                    // The cast gives a float fraction instead of integer division. For example,
                    // 512 and 2048 give 0.25; a zero divisor gives Infinity or NaN instead of
                    // throwing.
                    progressView.setProgress((float) metaAdded / leftLenth);
                }

                @Override
                public void onComplete() {
                    // Rebinding the selected cell hides its progress ring, because bind sets the
                    // container to GONE. After that the item's local resources are refreshed and
                    // the listener gets onDownloadStart, then onFrameSelected with that item.
                    notifyItemChanged(selectedPosition);
                    if (null != downloadingItem)
                        downloadingItem.updateLocalRes(context);
                    if (frameSelectListener != null)
                        frameSelectListener.onDownloadStart();
                    if (frameSelectListener != null)
                        frameSelectListener.onFrameSelected(downloadingItem);
                }

                @Override
                public void onFailed() {
                    if (frameSelectListener != null)
                        frameSelectListener.onDownloadStart();
                    // Rebinds the selected cell, which hides the progress ring again.
                    notifyItemChanged(selectedPosition);
                }

                @Override
                public void onStart() {
                    if (progressContainer.getVisibility() == View.GONE) {
                        progressContainer.setVisibility(View.VISIBLE);
                    }
                    notifyItemChanged(selectedPosition);
                }
            };

            public FrameViewHolder(View view) {
                super(view);
                iconView = (ImageView) view.findViewById(R.id.iv_square_icon);
                selectedIconView = (ImageView) view.findViewById(R.id.iv_square_icon_sel);
                progressContainer = view.findViewById(R.id.bi_progressContainer);
                progressView = (SquareCircularProgressView) view.findViewById(R.id.bi_progress);
                try {
                    // Sizes each cell to the square computed in the constructor; if the width came
                    // out as zero, the layout's own size is kept.
                    if (itemWidth > 0)
                        view.setLayoutParams(new ViewGroup.LayoutParams(itemWidth, itemHeight));
                } catch (Exception ex) {
                }

                iconView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (frameSelectListener != null) {
                            int position = getAdapterPosition();
                            // NO_POSITION occurs while the adapter is being changed. Such a tap is
                            // ignored.
                            if (position == RecyclerView.NO_POSITION) {
                                return;
                            }
                            try {
                                FrameItem item = getItem(position);

                                if (!oriButton.isSelected()) {
                                    oriButton.setSelected(true);
                                }
                                // Any grid tap makes the "original" button available to undo the
                                // choice.
                                oriButton.setClickable(true);
                                // online frames have to be downloaded before they can be selected
                                if (item.isOnline) {
                                    if (item.isDownloaded(context)) {
                                        // A downloaded online frame has its local resource paths
                                        // refreshed before it is reported. One that is not yet
                                        // downloaded is fetched instead, and onComplete reports it
                                        // later.
                                        FrameViewHolder.this.item.updateLocalRes(context);
                                        frameSelectListener.onFrameSelected(getItem(position));
                                    } else {
                                        startDownload(item);
                                    }
                                } else {
                                    frameSelectListener.onFrameSelected(item);
                                }

                                // The selection moves as soon as the item is tapped, even while
                                // its download is still running.
                                lastPosition = selectedPosition;
                                selectedPosition = position;
                                selectedFrameKey = item.key;
                                notifyItemChanged(lastPosition);
                                notifyItemChanged(selectedPosition);
                            } catch (Exception e) {
                            }
                        }
                    }
                });
            }

            public void startDownload(FrameItem item) {
                // Builds the download paths under the app's external files folder. For example, a
                // frame named "rose" downloads to frame/rose.tmp, is saved as frame/rose.zip and
                // is unpacked into frame/rose_data/.
                String path = context.getExternalFilesDir(null).getAbsolutePath() + "/frame/";
                File file = new File(path);
                if (!file.exists()) {
                    file.mkdirs();
                }
                String targetPath = context.getExternalFilesDir(null).getAbsolutePath() + "/frame/" + item.name;
                String tempPath = targetPath + ".tmp";
                String zipPath = targetPath + ".zip";
                String unzipPath = context.getExternalFilesDir(null).getAbsolutePath() + "/frame/" + item.name + "_data/";
                // Set before the download starts, so progressListener's onComplete reports this
                // item.
                downloadingItem = item;
                DownloadManager.getInstance().download(item.isOnline, context, item.downloadUrl, tempPath, zipPath, unzipPath, progressListener);
                // Called as soon as the download request returns, not when progressListener
                // reports that it has finished.
                if (frameSelectListener != null)
                    frameSelectListener.onDownloadFinished();
            }

            public void bind(FrameItem item, int position) {
                if (null == item) {
                    return;
                }
                this.item = item;
                if (item.isOnline) {
                    Glide.with(context).load(item.iconUrl)
                            .into(iconView);
                } else {
                    Glide.with(context).load(item.getIconPath())
                            .into(iconView);
                }
                // Every bind hides the progress ring, which also resets a recycled cell that was
                // showing another item's download.
                progressContainer.setVisibility(View.GONE);
                // The mark needs both the key and this adapter's selectedPosition to match, so
                // another page with the same key at the same position does not show a stale mark.
                if (!TextUtils.isEmpty(selectedFrameKey) && selectedFrameKey.equals(item.key)
                        && selectedPosition == position) {
                    selectedIconView.setVisibility(View.VISIBLE);
                } else {
                    selectedIconView.setVisibility(View.GONE);
                }
            }
        }
    }

    public interface FrameSelectListener {
        void onSureClick();

        void onDownloadFinished();

        void onDownloadStart();

        void onFrameSelected(FrameItem frameItem);
    }
}
