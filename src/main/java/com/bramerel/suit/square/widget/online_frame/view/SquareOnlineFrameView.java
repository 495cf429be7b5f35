/*
 * Builds the online frame picker panel: a horizontal strip of group tabs above a paged horizontal
 * list of frame groups, plus a hidden adjustment panel with size, hue and opacity seek bars.
 * initView registers the view as an observer of FrameResManager and asks it to load. Each
 * notification posts loadFrames to the UI thread, and loadFrames rebuilds both adapters, restores
 * the saved selection from preferences and wires the click, scroll and tab listeners. The content
 * scroll listener and the tab listener share selectedPosition, which keeps the tab strip and the
 * paged content aligned. Selection and adjustment events go to the OnFrameOnlineListener, and
 * release unregisters the observer.
 */
package com.bramerel.suit.square.widget.online_frame.view;

import util.DensityUtil;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.PagerSnapHelper;

import com.bramerel.suit.square.R;
import com.bramerel.suit.square.widget.WrapContentLinearLayoutManager;
import com.bramerel.suit.square.widget.online_frame.SquareOnlineGroupFrameRes;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

import frameres.FrameResManager;
import frameres.FrameSpUtil;
import listener.OnFrameOnlineListener;
import analytics.EventTracker;

public class SquareOnlineFrameView extends ConstraintLayout implements Observer {
    private Context context;
    private ImageView noneView;
    private ImageView sureView;
    private OnFrameOnlineListener listener;
    private RecyclerView groupList;
    private RecyclerView contentList;
    private PagerSnapHelper snapHelper;
    private RecyclerView.OnScrollListener contentScrollListener;
    private WrapContentLinearLayoutManager contentLayoutManager;
    private WrapContentLinearLayoutManager groupLayoutManager;
    private android.view.ViewGroup adjustParent;
    private View resetView;
    private View adjustCancelView;
    private View adjustSureView;

    private SeekBar sizeSeekBar;
    private SeekBar hueSeekBar;
    private SeekBar opacitySeekBar;
    private TextView sizeProgressText;
    private TextView hueProgressText;
    private TextView opacityProgressText;
    /**
     * Group list shared by both adapters; loadFrames replaces it on each notification and may
     * append placeholder entries to it.
     */
    List<SquareOnlineGroupFrameRes> frames;
    /**
     * Uniqid of the frame persisted through FrameSpUtil; each frame click compares against it, so
     * the preference is written only when the choice changes.
     */
    private String selectedId;
    private SharedPreferences prefs;
    FrameAdapter frameAdapter;
    /**
     * Seek bar values captured when the adjust panel opens; cancel restores them, and confirm
     * compares against them to decide which usage events to log.
     */
    private int savedSize = DEFAULT_SIZE;
    private int savedHue = DEFAULT_HUE;
    private int savedOpacity = DEFAULT_OPACITY;
    /**
     * Values the reset button returns the seek bars to; the saved snapshot fields also start from
     * them.
     */
    public static int DEFAULT_SIZE = 48;
    public static int DEFAULT_HUE = 50;
    public static int DEFAULT_OPACITY = 100;
    /**
     * Index of the group page currently shown; the scroll listener skips realignment when the
     * snapped page equals it.
     */
    private int selectedPosition = 0;

    public SquareOnlineFrameView(Context context) {
        super(context);
        initView(context);
    }

    public SquareOnlineFrameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SquareOnlineFrameView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }



    public void setOnFrameOnlineListener(OnFrameOnlineListener listener) {
        this.listener = listener;
    }

    @Override
    public void update(Observable observable, Object o) {
        // Posting through noneView runs loadFrames on the view's UI thread queue, so the adapters
        // are rebuilt there whichever thread sends the notification.
        noneView.post(new Runnable() {
            @Override
            public void run() {
                loadFrames();
            }
        });
    }
    /**
     * Detaches the frame click listener and unregisters from FrameResManager, so later
     * notifications no longer rebuild this view.
     */
    public void release(){
        if(frameAdapter!=null){
            frameAdapter.setOnFrameClickListener(null);
        }
        FrameResManager.getInstance(context).deleteObserver(this);
        if(snapHelper!=null){
            snapHelper=null;
        }
    }
    /**
     * Linear search for the group whose uniqid matches. A null or empty list, no match, a null
     * argument or any exception all return 0, so a caller cannot tell a miss from the first group.
     */
    public int findPosition(String uniqid) {
        try {
            if (frames != null&&frames.size() > 0) {
                for (int i = 0; i < frames.size(); i++) {
                    if (uniqid.equals(frames.get(i).getUniqid())) {
                        return i;
                    }
                }
            }
        }catch(Exception e){

        }
        return 0;
    }
    /**
     * Rebuilds the whole panel from FrameResManager's current groups. Every exception is
     * swallowed, so a failure part way leaves whatever adapters and listeners were already set.
     */
    void loadFrames() {
        try {
            frames = FrameResManager.getInstance(context).getFrameGroups();
            // a single group is padded with three empty placeholder entries
            if (frames != null && frames.size() == 1) {
                // One real group plus three placeholders with sort number 0 gives both adapters
                // four items.
                for (int j = 0; j < 3; j++) {
                    SquareOnlineGroupFrameRes frameRes = new SquareOnlineGroupFrameRes();
                    frameRes.setSort_num(0);
                    frames.add(frameRes);
                }
            }
            // Both adapters wrap the same list, so indices line up: tab i and content page i refer
            // to the same group.
            GroupAdapter groupAdapter = new GroupAdapter(context, frames);
            groupLayoutManager = new WrapContentLinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
            groupList.setLayoutManager(groupLayoutManager);
            groupList.setAdapter(groupAdapter);
            contentLayoutManager = new WrapContentLinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
            contentList.setLayoutManager(contentLayoutManager);
            frameAdapter = new FrameAdapter(context, frames);
            contentList.setAdapter(frameAdapter);
            // Preferences are fetched on first use and cached for the frame click handler below.
            if (prefs == null) {
                prefs = FrameSpUtil.getPreferences(context);
            }
            selectedId = FrameSpUtil.getSelectedFrameId(prefs);
            // With nothing saved, the content adapter selects group 0 and selectedId falls back to
            // FrameResManager.defaultUniqid; the tab adapter and selectedPosition are left
            // unchanged.
            if (TextUtils.isEmpty(selectedId)) {
                frameAdapter.setSelectedGroup(0);
                selectedId = FrameResManager.defaultUniqid;
            } else {
                try {
                    int position = findPosition(selectedId);
                    // The value a = (screen width - 50dp) / 5.5 places the tab 2a from the strip's
                    // left edge; e.g. a 1080px screen at density 3 gives (1080 - 150) / 5.5 ≈ 169,
                    // so the offset is 338px.
                    float a = (DensityUtil.getScreenWidth(context)- DensityUtil.dip2px(context, 50))/5.5f;
                    groupAdapter.setSelectedPosition(position);
                    groupLayoutManager.scrollToPositionWithOffset(position, (int)(a*2.0f));
                    contentList.scrollToPosition(position);
                    frameAdapter.setSelectedGroup(position);
                    selectedPosition = position;
                } catch (Exception e) {
                }
            }

            // The helper is created and attached once, so each content page snaps into place.
            // Later reloads reuse it, because attaching a second PagerSnapHelper to the same
            // RecyclerView would throw.
            if (snapHelper == null) {
                snapHelper = new PagerSnapHelper();
                snapHelper.attachToRecyclerView(contentList);
            }
            frameAdapter.setOnFrameClickListener(new FrameAdapter.OnFrameClickListener() {
                @Override
                public void onFrameClick(SquareOnlineGroupFrameRes frame, int position) {
                    if (listener != null) {
                        // performClick runs the reset listener even while reset is not clickable:
                        // it logs frame_reset and returns all three bars to their defaults before
                        // the new frame is reported.
                        resetView.performClick();
                        listener.onFrameSelected(frame, position);
                        // Picking any frame enables the none button so the user can clear the
                        // choice again.
                        if (!noneView.isSelected()) {
                            noneView.setSelected(true);
                        }
                        noneView.setClickable(true);
                        try {
                            // Only a changed uniqid is persisted, so tapping the current frame
                            // again writes nothing.
                            if(!selectedId.equals(frame.getUniqid())) {
                                selectedId = frame.getUniqid();
                                if (prefs == null) {
                                    prefs = FrameSpUtil.getPreferences(context);
                                }
                                FrameSpUtil.saveSelectedFrameId(prefs, selectedId);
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
                public void onPositionChanged(int position) {

                }

                @Override
                public void onAdjustClick() {
                    // Snapshots the current bar values before showing the panel, so cancel can
                    // restore them and confirm can detect which bars moved.
                    try{
                        EventTracker.logEvent("frame_adjust_click");
                        savedSize = sizeSeekBar.getProgress();
                        savedOpacity = opacitySeekBar.getProgress();
                        savedHue = hueSeekBar.getProgress();
                        adjustParent.setVisibility(VISIBLE);
                    }catch (Exception e){

                    }

                }

                @Override
                public void onShopClick() {
                    if (listener != null) {
                        listener.onShopClick();
                    }
                }

                @Override
                public void onRetryClick() {
                    FrameResManager.getInstance(context).reload(context);
                }

                @Override
                public void onUnlockClick() {
                    if (listener != null) {
                        listener.onUnlockClick();
                    }
                }
            });
            // Removing the previous listener before adding the new one keeps a single content
            // scroll listener across repeated reloads.
            if (contentScrollListener != null) {
                contentList.removeOnScrollListener(contentScrollListener);
            }
            contentScrollListener = new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    // Only a finished scroll is examined, so the tab strip moves once per page
                    // change and not on every scroll frame.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        // The snapped page's adapter position is -1 when none is available, and
                        // that case is ignored below.
                        View snapView = snapHelper.findSnapView(contentLayoutManager);
                        int position = recyclerView.getChildAdapterPosition(snapView);
                        if(position!=-1&&selectedPosition!=position){
                            try {
                                float a = (DensityUtil.getScreenWidth(context)- DensityUtil.dip2px(context, 50))/5.5f;
                                // If the tab is laid out, the strip scrolls by the tab's distance
                                // from the 2a slot; e.g. a tab at left 600px with a = 169 scrolls
                                // by 262px. Otherwise the strip jumps to the tab with the same
                                // offset.
                                View tab = groupLayoutManager.findViewByPosition(position);
                                if (tab != null) {
                                    int left=(int)(tab.getLeft()-a*2.0f);
                                    groupList.smoothScrollBy(left,0);
                                } else {
                                    groupLayoutManager.scrollToPositionWithOffset(position, (int)(a*2.0f));
                                }
                                // The page is recorded before the adapters are updated, so a later
                                // idle event on the same page does nothing.
                                selectedPosition=position;
                                groupAdapter.setSelectedPosition(position);
                                frameAdapter.setCurrentGroup(position);
                            }catch (Exception e){

                            }

                        }
                    }
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                }
            };
            contentList.addOnScrollListener(contentScrollListener);
            // Tapping a tab jumps the content list to that group without smooth scrolling and
            // updates selectedPosition to match.
            groupAdapter.setOnGroupSelectListener(new GroupAdapter.OnGroupSelectListener() {
                @Override
                public void onGroupSelect(int position) {
                    try {
                        if (contentList != null) {
                            contentList.scrollToPosition(position);
                            frameAdapter.setCurrentGroup(position);
                            selectedPosition = position;

                            float a = (DensityUtil.getScreenWidth(context)- DensityUtil.dip2px(context, 50))/5.5f;

                            // Tabs 0 and 1 stay where they are; from index 2 the strip scrolls so
                            // the tapped tab lands 2a from the left. If that tab is not laid out,
                            // findViewByPosition returns null and the resulting exception is
                            // swallowed.
                            if (position >= 2) {
                                int left = (int) (groupLayoutManager.findViewByPosition(position).getLeft() - a * 2.0f);
                                groupList.smoothScrollBy(left, 0);
                            }
                        }
                    } catch (Exception e) {

                    }
                }
            });
        }catch (Exception e){

        }
    }
    /**
     * Inflates the layout into this view and wires every control. It also registers with
     * FrameResManager and starts a load; loadFrames is called only from update, so groups appear
     * once the manager notifies.
     */
    void initView(final Context context) {
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.square_view_online_frame, this, true);
        noneView = findViewById(R.id.iv_none);
        // The none button starts disabled and unselected, and becomes active only after a frame is
        // picked.
        noneView.setClickable(false);
        noneView.setSelected(false);
        noneView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the frame: notify the listener, drop the adapter selection, then
                // disable the button until another frame is chosen.
                try {
                    if (listener != null) {
                        listener.onNoneClick();
                    }
                    if (frameAdapter != null) {
                        frameAdapter.clearSelection();
                    }
                    noneView.setClickable(false);
                    noneView.setSelected(false);
                }catch (Exception e){

                }
            }
        });
        sureView = findViewById(R.id.iv_sure);
        sureView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener!=null){
                    listener.onSure();
                }
            }
        });
        groupList = findViewById(R.id.ry_group);
        contentList = findViewById(R.id.ry_content);
        // Registering before load is requested means a notification fired during load is not
        // missed.
        FrameResManager.getInstance(context).addObserver(this);
        FrameResManager.getInstance(context).load();
        adjustParent = findViewById(R.id.adjust_parent);
        resetView = findViewById(R.id.adjust_reset);
        // Reset stays disabled until a seek bar value changes.
        resetView.setClickable(false);
        adjustSureView = findViewById(R.id.iv_adjust_sure);
        adjustSureView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm keeps the current values, hides the panel and logs one usage event for
                // each bar whose value differs from the snapshot taken in onAdjustClick.
                try {
                    resetView.setClickable(false);
                    if (resetView.isSelected()) {
                        resetView.setSelected(false);
                    }
                    adjustParent.setVisibility(GONE);
                    if(sizeSeekBar.getProgress()!=savedSize){
                        EventTracker.logEvent("frame_adjust_size_use");
                    }
                    if(hueSeekBar.getProgress()!=savedHue){
                        EventTracker.logEvent("frame_adjust_hue_use");
                    }
                    if(opacitySeekBar.getProgress()!=savedOpacity){
                        EventTracker.logEvent("frame_adjust_opacity_use");
                    }
                }catch (Exception e){

                }
            }
        });
        adjustCancelView = findViewById(R.id.iv_adjust_cancel);
        adjustCancelView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each setProgress that changes a value fires onProgressChanged, so the listener
                // receives the restored values and reset is re-enabled; for that reason reset is
                // disabled only after all three are restored.
                try {
                    sizeSeekBar.setProgress(savedSize);
                    hueSeekBar.setProgress(savedHue);
                    opacitySeekBar.setProgress(savedOpacity);
                }catch (Exception e){

                }
                resetView.setClickable(false);
                if (resetView.isSelected()) {
                    resetView.setSelected(false);
                }
                adjustParent.setVisibility(GONE);
            }
        });

        sizeSeekBar = findViewById(R.id.seek_size);
        sizeProgressText = findViewById(R.id.size_progress_show);

        // Progress labels stay hidden except while the user is dragging the bar.
        sizeProgressText.setVisibility(GONE);
        sizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                try{
                if (listener != null) {
                    // Size is reported with an offset of 40, so progress 0 means size 40 and the
                    // default 48 reports 88.
                    listener.onSizeChanged(i + 40);
                }
                if (sizeProgressText.getVisibility() == VISIBLE) {
                    // The label shows progress out of 60 as a percentage and moves right by the
                    // same share of 184dp, using integer division; e.g. progress 30 shows 50 and
                    // sits at 92dp.
                    sizeProgressText.setText("" + i * 100 / 60);
                    ConstraintLayout.LayoutParams lp = (LayoutParams) sizeProgressText.getLayoutParams();
                    lp.leftMargin = DensityUtil.dip2px(context, i * 184 / 60);
                    sizeProgressText.setLayoutParams(lp);
                }
                // Any change, including one from setProgress, enables reset.
                resetView.setClickable(true);
                if (!resetView.isSelected()) {
                    resetView.setSelected(true);
                }

            }catch (Exception e){

            }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // The label is shown for the duration of a drag and hidden again in
                // onStopTrackingTouch.
                if (sizeProgressText.getVisibility() == GONE) {
                    sizeProgressText.setVisibility(VISIBLE);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                sizeProgressText.setVisibility(GONE);
            }
        });

        hueSeekBar = findViewById(R.id.seek_hue);
        hueProgressText = findViewById(R.id.hue_progress_show);
        hueProgressText.setVisibility(GONE);
        hueSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                try{
                if (listener != null) {
                    // Hue is passed on unchanged, with no offset.
                    listener.onHueChanged(i);
                }
                if (hueProgressText.getVisibility() == VISIBLE) {
                    hueProgressText.setText("" + i);
                    ConstraintLayout.LayoutParams lp = (LayoutParams) hueProgressText.getLayoutParams();
                    // Hue and opacity labels move over 184dp per 100 units, e.g. 50 gives 92dp.
                    lp.leftMargin = DensityUtil.dip2px(context, i * 184 / 100);
                    hueProgressText.setLayoutParams(lp);
                }

                resetView.setClickable(true);
                if (!resetView.isSelected()) {
                    resetView.setSelected(true);
                }

            }catch (Exception e){

            }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (hueProgressText.getVisibility() == GONE) {
                    hueProgressText.setVisibility(VISIBLE);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                hueProgressText.setVisibility(GONE);
            }
        });

        opacitySeekBar = findViewById(R.id.seek_alpha);
        opacityProgressText = findViewById(R.id.alpha_progress_show);
        opacityProgressText.setVisibility(GONE);
        opacitySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                try{
                    if (listener != null) {
                        // Opacity is reported through onAlphaChanged as the raw progress value.
                        listener.onAlphaChanged(i);
                    }
                    if (opacityProgressText.getVisibility() == VISIBLE) {
                        opacityProgressText.setText("" + i);
                        ConstraintLayout.LayoutParams lp = (LayoutParams) opacityProgressText.getLayoutParams();
                        lp.leftMargin = DensityUtil.dip2px(context, i * 184 / 100);
                        opacityProgressText.setLayoutParams(lp);
                    }
                    resetView.setClickable(true);
                    if (!resetView.isSelected()) {
                        resetView.setSelected(true);
                    }

                }catch (Exception e){

                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (opacityProgressText.getVisibility() == GONE) {
                    opacityProgressText.setVisibility(VISIBLE);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                opacityProgressText.setVisibility(GONE);
            }
        });

        resetView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each setProgress below fires onProgressChanged, which re-selects and enables
                // reset, so the deselect and disable steps must come last.
                EventTracker.logEvent("frame_reset");
                try{
                    sizeSeekBar.setProgress(DEFAULT_SIZE);
                    hueSeekBar.setProgress(DEFAULT_HUE);
                    opacitySeekBar.setProgress(DEFAULT_OPACITY);
                    resetView.setSelected(false);
                    resetView.setClickable(false);
                }catch (Exception e){

                }
            }
        });

        // The adjust panel starts hidden; onAdjustClick shows it, and confirm and cancel hide it
        // again.
        adjustParent.setVisibility(GONE);
    }
}
