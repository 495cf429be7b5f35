/*
 * Presents online collage frames as two synchronized horizontal strips: a group strip and a paged
 * content strip, both backed by the same group list, so an index in one names the same group in
 * the other. The view registers as an observer of OnlineFrameManager. Each notification reposts
 * loadData on the UI thread, which rebuilds both adapters, restores the saved selection by uniqid,
 * and rewires the snap and click listeners. Three SeekBars (size, hue, opacity) forward changes to
 * the OnFrameOnlineListener. Adjust, cancel, confirm and reset manage a snapshot of their values
 * and the reset button's enabled state.
 */
package com.bramerel.suit.collage.widget.frame;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.PagerSnapHelper;

import com.bramerel.suit.collage.R;

import frameadapter.CollageFrameContentAdapter;
import frameadapter.CollageFrameGroupAdapter;
import frameadapter.OnFrameOnlineListener;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

import onlineframe.EventLogger;
import onlineframe.FramePrefs;
import onlineframe.OnlineFrameManager;

import screenutil.DensityUtil;

public class CollageOnlineFrameView extends ConstraintLayout implements Observer {

    /**
     * Starting SeekBar values, and the targets that the reset button restores. They are not final,
     * so a change here also changes what reset does.
     */
    public static int DEFAULT_SIZE = 48;

    public static int DEFAULT_HUE = 50;

    public static int DEFAULT_ALPHA = 100;

    private Context context;

    List<CollageOnlineGroupFrameRes> groupResList;

    private RecyclerView groupRecycler;
    private RecyclerView contentRecycler;

    CollageFrameGroupAdapter groupAdapter;

    private WrapContentLinearLayoutManager groupLayoutManager;

    private WrapContentLinearLayoutManager contentLayoutManager;

    CollageFrameContentAdapter contentAdapter;

    private ImageView noneView;

    private ImageView sureView;

    private OnFrameOnlineListener listener;

    private PagerSnapHelper snapHelper;

    private RecyclerView.OnScrollListener contentScrollListener;


    private ViewGroup adjustParent;

    private TextView sizeText, hueText, alphaText;

    private SeekBar sizeSeek, hueSeek, alphaSeek;

    private View resetView, adjustSureView, adjustCancelView;

    /**
     * Snapshot taken when the adjust panel opens. Cancel restores it, and confirm compares against
     * it to decide which usage events to log.
     */
    private int sizeProgress = DEFAULT_SIZE, hueProgress = DEFAULT_HUE, alphaProgress = DEFAULT_ALPHA;

    private SharedPreferences prefs;

    private String selectedUniqid;

    /**
     * Index of the group currently shown, shared by both strips. The scroll listener ignores snaps
     * that land on this index.
     */
    private int selectedPosition = 0;

    public CollageOnlineFrameView(Context context) {
        super(context);
        initView(context);
    }

    /**
     * Call when discarding the view, so that OnlineFrameManager stops calling update on it and the
     * content adapter no longer holds the listener.
     */
    public void release() {
        if (null != contentAdapter) {
            contentAdapter.setListener(null);
        }
        OnlineFrameManager.getInstance(context).deleteObserver(this);
        if (null != snapHelper) {
            snapHelper = null;
        }
    }

    /**
     * Linear search by uniqid. It returns 0 for no match, an empty list, or a null argument,
     * because the NullPointerException from equals is swallowed.
     */
    public int findPosition(String selectedUniqid) {
        try {
            if (groupResList != null && groupResList.size() > 0) {
                for (int i = 0; i < groupResList.size(); i++) {
                    CollageOnlineGroupFrameRes group = groupResList.get(i);
                    if (selectedUniqid.equals(group.getUniqid())) {
                        return i;
                    }
                }
            }
        } catch (Exception e) {
        }
        return 0;
    }

    /**
     * Runs on every manager notification, so each step must tolerate repeats. The adapters are
     * recreated, but the snap helper and scroll listener are guarded so that they are not attached
     * twice. Any exception abandons the rest of the setup silently.
     */
    void loadData() {
        try {
            groupResList = OnlineFrameManager.getInstance(context).getGroupList();
            // a single group is padded with empty placeholder groups
            if (groupResList != null && groupResList.size() == 1) {
                // A one-element list becomes four: the real group followed by three placeholder
                // groups with sort_num 0. The list is modified in place.
                for (int i = 0; i < 3; i++) {
                    CollageOnlineGroupFrameRes emptyRes = new CollageOnlineGroupFrameRes();
                    emptyRes.setSort_num(0);
                    groupResList.add(emptyRes);
                }
            }
            // Both adapters receive the same list instance, which keeps group and content
            // positions aligned for the scroll and click handlers.
            groupAdapter = new CollageFrameGroupAdapter(context, groupResList);
            groupLayoutManager = new WrapContentLinearLayoutManager(context, 0, false);
            groupRecycler.setLayoutManager(groupLayoutManager);

            groupRecycler.setAdapter(groupAdapter);

            contentLayoutManager = new WrapContentLinearLayoutManager(context, 0, false);
            contentRecycler.setLayoutManager(contentLayoutManager);


            contentAdapter = new CollageFrameContentAdapter(context, groupResList);
            contentRecycler.setAdapter(contentAdapter);

            if (prefs == null) {
                prefs = FramePrefs.getPrefs(context);
            }
            selectedUniqid = FramePrefs.getSelectedUniqid(prefs);
            if (TextUtils.isEmpty(selectedUniqid)) {
                contentAdapter.setSelectPosition(0);
                selectedUniqid = OnlineFrameManager.defaultUniqid;
            } else {
                try {
                    int selectedIndex = findPosition(selectedUniqid);

                    // One group slot is (screen width minus 50 dp) / 5.5. For example, on a 1080
                    // px screen where 50 dp came to 150 px, a slot is 930 / 5.5 ≈ 169 px, so the
                    // offset defWidth*2 ≈ 338 px puts the selected group about two slots from the
                    // left edge.
                    float defWidth = (DensityUtil.getScreenWidth(context) - DensityUtil.dip2px(context, 50.0F)) / 5.5f;

                    groupAdapter.setSelectedPosition(selectedIndex);
                    selectedPosition = selectedIndex;
                    groupLayoutManager.scrollToPositionWithOffset(selectedIndex, (int) (defWidth * 2));
                    contentRecycler.scrollToPosition(selectedIndex);
                    contentAdapter.setSelectPosition(selectedIndex);

                } catch (Exception e) {
                }
            }

            // SnapHelper.attachToRecyclerView throws IllegalStateException if the RecyclerView
            // already has a fling listener, so it is attached only the first time.
            if (snapHelper == null) {
                snapHelper = new PagerSnapHelper();
                snapHelper.attachToRecyclerView(contentRecycler);
            }

            contentAdapter.setListener(new CollageFrameContentAdapter.OnContentItemListener() {
                @Override
                public void onItemClick(CollageOnlineGroupFrameRes groupFrameRes, int position) {
                    if (listener != null) {
                        // performClick runs the reset listener even while resetView is not
                        // clickable, so every frame pick starts from the default size, hue and
                        // opacity before the listener is notified.
                        resetView.performClick();
                        listener.onFrameSelected(groupFrameRes, position);
                        if (!noneView.isSelected()) {
                            noneView.setSelected(true);
                        }
                        // Picking a frame enables the "none" button, which disables itself again
                        // once used.
                        noneView.setClickable(true);
                        try {
                            // The uniqid is saved only when it changes. If selectedUniqid is null,
                            // the resulting exception skips the save.
                            if (!selectedUniqid.equals(groupFrameRes.getUniqid())) {
                                selectedUniqid = groupFrameRes.getUniqid();
                                if (prefs == null) {
                                    prefs = FramePrefs.getPrefs(context);
                                }
                                FramePrefs.saveSelectedUniqid(prefs, selectedUniqid);
                            }
                        } catch (Exception e) {
                        }
                    }
                }

                @Override
                public void onMoreClick() {
                    if (listener != null) {
                        listener.onMoreClick();
                    }
                }

                @Override
                public void onProClick() {
                    if (listener != null) {
                        listener.onProClick();
                    }
                }

                @Override
                public void onRetryClick() {
                    OnlineFrameManager.getInstance(context).retryLoad(context);
                }

                @Override
                public void onDownloadClick() {
                    if (listener != null) {
                        listener.onDownloadClick();
                    }

                }

                @Override
                public void onAdjustClick() {
                    try {
                        EventLogger.logEvent("frame_adjust_click");
                        // Records the current SeekBar values before showing the panel, for the
                        // cancel and confirm handlers.
                        sizeProgress = sizeSeek.getProgress();
                        alphaProgress = alphaSeek.getProgress();
                        hueProgress = hueSeek.getProgress();
                        adjustParent.setVisibility(VISIBLE);
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onItemSelected(int progress) {
                }
            });

            // Removing the old listener first keeps repeated loadData calls from stacking scroll
            // listeners on the content strip.
            if (contentScrollListener != null) {
                contentRecycler.removeOnScrollListener(contentScrollListener);
            }
            contentScrollListener = new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView1, int newState) {
                    if (newState == androidx.recyclerview.widget.RecyclerView.SCROLL_STATE_IDLE) {
                        // The settled page is taken from the snap helper only once scrolling
                        // stops, so intermediate positions never move the group strip.
                        int snapPostion = recyclerView1.getChildAdapterPosition(snapHelper.findSnapView(contentLayoutManager));
                        if (snapPostion != androidx.recyclerview.widget.RecyclerView.NO_POSITION && selectedPosition != snapPostion) {
                            try {
                                float defWidth = (DensityUtil.getScreenWidth(context) - DensityUtil.dip2px(context, 50.0F)) / 5.5F;
                                View groupView = groupLayoutManager.findViewByPosition(snapPostion);
                                // A laid-out group item is scrolled smoothly so that its left edge
                                // lands two slots in. An off-screen item is jumped to directly
                                // with the same offset.
                                if (groupView != null) {
                                    int left = groupView.getLeft();
                                    int offsetX = (int) (left - defWidth * 2);
                                    groupRecycler.smoothScrollBy(offsetX, 0);
                                } else {
                                    groupLayoutManager.scrollToPositionWithOffset(snapPostion, (int) (defWidth * 2));
                                }
                                selectedPosition = snapPostion;
                                groupAdapter.setSelectedPosition(snapPostion);
                                contentAdapter.setCurrentPosition(snapPostion);
                            } catch (Exception e) {

                            }
                        }
                    }
                }

                @Override
                public void onScrolled(RecyclerView recyclerView1, int dx, int dy) {
                    super.onScrolled(recyclerView1, dx, dy);

                }
            };
            contentRecycler.addOnScrollListener(contentScrollListener);

            // A tap on a group jumps the content strip to the same index, using the shared-list
            // alignment.
            groupAdapter.setOnItemClickListener(new CollageFrameGroupAdapter.OnGroupItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    try {
                        if (contentRecycler != null) {
                            contentRecycler.scrollToPosition(position);
                            contentAdapter.setCurrentPosition(position);
                            selectedPosition = position;

                            float defWidth = (DensityUtil.getScreenWidth(context) - DensityUtil.dip2px(context, 50.0F)) / 5.5F;

                            // The group strip is recentred only from position 2 on.
                            // findViewByPosition returns null for an item that is not laid out,
                            // and the catch then skips the recentre.
                            if (position >= 2) {
                                int left = groupLayoutManager.findViewByPosition(position).getLeft();
                                int offsetX = (int) (left - defWidth * 2);
                                groupRecycler.smoothScrollBy(offsetX, 0);
                            }
                        }
                    } catch (Exception e) {
                    }
                }
            });

        } catch (Exception e) {
        }
    }

    void initView(Context context) {
        this.context = context;
        LayoutInflater inflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflation must come first, because every findViewById below depends on it.
        inflate.inflate(R.layout.collage_view_online_frame, this, true);

        noneView = findViewById(R.id.iv_none);

        // Starts disabled, since nothing is selected yet. A content item click enables it.
        noneView.setClickable(false);
        noneView.setSelected(false);

        noneView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (listener != null) {
                        listener.onNoneClick();
                    }
                    CollageFrameContentAdapter adapter = contentAdapter;
                    if (adapter != null) {
                        adapter.clearSelection();
                    }
                    noneView.setClickable(false);
                    noneView.setSelected(false);
                } catch (Exception e) {
                }
            }
        });
        sureView = findViewById(R.id.iv_sure);

        sureView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    listener.onSureClick();
                }
            }
        });

        groupRecycler = findViewById(R.id.ry_group);
        contentRecycler = findViewById(R.id.ry_content);


        // Registration comes before loadData so that a notification raised while loading still
        // reaches update.
        OnlineFrameManager.getInstance(context).addObserver(this);
        OnlineFrameManager.getInstance(context).loadData(context);

        adjustParent = findViewById(R.id.adjust_parent);

        resetView = findViewById(R.id.adjust_reset);
        resetView.setClickable(false);

        adjustSureView = findViewById(R.id.iv_adjust_sure);
        adjustSureView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    resetView.setClickable(false);
                    // Confirm keeps the current SeekBar values. It disables the reset button and
                    // logs one event for each control whose value differs from the snapshot.
                    if (resetView.isSelected()) {
                        resetView.setSelected(false);
                    }
                    adjustParent.setVisibility(GONE);
                    if (sizeSeek.getProgress() != sizeProgress) {
                        EventLogger.logEvent("frame_adjust_size_use");
                    }
                    if (hueSeek.getProgress() != hueProgress) {
                        EventLogger.logEvent("frame_adjust_hue_use");
                    }
                    if (alphaSeek.getProgress() != alphaProgress) {
                        EventLogger.logEvent("frame_adjust_opacity_use");
                    }
                } catch (Exception e) {
                }
            }
        });

        adjustCancelView = findViewById(R.id.iv_adjust_cancel);
        adjustCancelView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Restoring the snapshot fires onProgressChanged for each value that changed,
                    // which re-sends the old values to the listener but also re-enables reset.
                    // That is why reset is disabled after these calls.
                    sizeSeek.setProgress(sizeProgress);
                    hueSeek.setProgress(hueProgress);
                    alphaSeek.setProgress(alphaProgress);
                } catch (Exception e) {
                }
                resetView.setClickable(false);
                if (resetView.isSelected()) {
                    resetView.setSelected(false);
                }
                adjustParent.setVisibility(GONE);
            }
        });


        sizeSeek = findViewById(R.id.seek_size);
        sizeText = findViewById(R.id.size_progress_show);
        sizeText.setVisibility(GONE);

        sizeSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                try {
                    if (listener != null) {
                        // The listener receives progress offset by 40, so the default 48 is sent
                        // as 88. The label shows progress scaled to a base of 60: 48 displays as
                        // 80 and sits 184*48/60 = 147 dp from the left, using integer division.
                        listener.onSizeChanged(40 + progress);
                    }
                    if (sizeText.getVisibility() == VISIBLE) {
                        sizeText.setText("" + (progress * 100 / 60));
                        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) sizeText.getLayoutParams();
                        params.leftMargin = DensityUtil.dip2px(context, 184 * progress / 60);
                        sizeText.setLayoutParams(params);
                    }
                    // Any change, including one set from code, enables the reset button. The reset
                    // and cancel handlers must therefore clear it after changing the SeekBars.
                    resetView.setClickable(true);
                    if (!resetView.isSelected()) {
                        resetView.setSelected(true);
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // The value label is visible only while the thumb is being dragged, and
                // programmatic changes leave it hidden.
                if (sizeText.getVisibility() == GONE) {
                    sizeText.setVisibility(VISIBLE);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                sizeText.setVisibility(GONE);
            }
        });

        hueSeek = findViewById(R.id.seek_hue);
        hueText = findViewById(R.id.hue_progress_show);
        hueText.setVisibility(GONE);

        hueSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                try {
                    if (listener != null) {
                        // Hue is passed through unchanged. At the default of 50 the label sits
                        // 184*50/100 = 92 dp from the left.
                        listener.onHueChanged(progress);
                    }
                    if (hueText.getVisibility() == VISIBLE) {
                        hueText.setText("" + progress);
                        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) hueText.getLayoutParams();
                        params.leftMargin = DensityUtil.dip2px(context, 184 * progress / 100);
                        hueText.setLayoutParams(params);
                    }
                    resetView.setClickable(true);
                    if (!resetView.isSelected()) {
                        resetView.setSelected(true);
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (hueText.getVisibility() == GONE) {
                    hueText.setVisibility(VISIBLE);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                hueText.setVisibility(GONE);
            }
        });

        alphaSeek = findViewById(R.id.seek_alpha);
        alphaText = findViewById(R.id.alpha_progress_show);
        alphaText.setVisibility(GONE);

        alphaSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                try {
                    if (listener != null) {
                        // Opacity is passed through unchanged, and its label is positioned on the
                        // same base of 100 as hue.
                        listener.onAlphaChanged(progress);
                    }
                    if (alphaText.getVisibility() == VISIBLE) {
                        alphaText.setText("" + progress);
                        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) alphaText.getLayoutParams();
                        params.leftMargin = DensityUtil.dip2px(context, 184 * progress / 100);
                        alphaText.setLayoutParams(params);
                    }
                    resetView.setClickable(true);
                    if (!resetView.isSelected()) {
                        resetView.setSelected(true);
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (alphaText.getVisibility() == GONE) {
                    alphaText.setVisibility(VISIBLE);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                alphaText.setVisibility(GONE);
            }
        });

        resetView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                EventLogger.logEvent("frame_reset");
                try {
                    // Each setProgress that changes a value notifies the listener and re-selects
                    // reset, so deselecting and disabling must come last.
                    sizeSeek.setProgress(DEFAULT_SIZE);
                    hueSeek.setProgress(DEFAULT_HUE);
                    alphaSeek.setProgress(DEFAULT_ALPHA);
                    resetView.setSelected(false);
                    resetView.setClickable(false);
                } catch (Exception e) {
                }
            }
        });

        adjustParent.setVisibility(GONE);
    }

    /**
     * Applies the same group, content and adapter selection as the saved-uniqid path in loadData.
     * If it is called before loadData has built the adapters, the exception is swallowed and
     * nothing changes.
     */
    public void setInitFramePos(int initSelectedPosition) {
        try {
            float defWidth = (DensityUtil.getScreenWidth(context) - DensityUtil.dip2px(context, 50.0F)) / 5.5F;
            groupAdapter.setSelectedPosition(initSelectedPosition);
            groupLayoutManager.scrollToPositionWithOffset(initSelectedPosition, (int) (defWidth * 2));
            contentRecycler.scrollToPosition(initSelectedPosition);
            contentAdapter.setSelectPosition(initSelectedPosition);
            selectedPosition = initSelectedPosition;
        } catch (Exception e) {
        }
    }

    public CollageOnlineFrameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CollageOnlineFrameView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void setOnFrameOnlineListener(OnFrameOnlineListener listener) {
        this.listener = listener;
    }

    @Override
    public void update(Observable o, Object arg) {
        // Observable may notify from any thread, so the rebuild is posted to this view's UI thread
        // through noneView.
        noneView.post(new Runnable() {
            @Override
            public void run() {
                loadData();
                if (listener != null) {
                    listener.onDataUpdated();
                }
            }
        });
    }
}
