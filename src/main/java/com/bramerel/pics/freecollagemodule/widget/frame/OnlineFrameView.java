/*
 * Horizontal frame picker panel: a strip of group tabs above a paged list with one page per frame
 * group, plus a hidden adjust panel with size, hue and opacity sliders. The view observes the
 * shared AppConfig, and each notification rebuilds both adapters from the current group list
 * through reloadGroups on the UI thread. Scrolling the content pager to a new page selects and
 * scrolls to the matching tab, and tapping a tab jumps the pager; lastPosition keeps the two lists
 * in step. Picks, slider values and load states go to the FrameOnlineListener, and the picked
 * group's uniqid is stored through FramePrefs so the next rebuild can restore it.
 */
package com.bramerel.pics.freecollagemodule.widget.frame;

import adapter.FrameContentAdapter;
import adapter.FrameGroupAdapter;
import adapter.FrameOnlineListener;

import util.DensityUtil;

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

import com.bramerel.pics.freecollagemodule.R;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

import manager.AppConfig;
import manager.FrameEventLogger;
import manager.FramePrefs;

public class OnlineFrameView extends ConstraintLayout implements Observer {
    private RecyclerView groupRecycler;
    private RecyclerView contentRecycler;
    private WrapContentLinearLayoutManager groupLayoutManager;
    private WrapContentLinearLayoutManager contentLayoutManager;
    private PagerSnapHelper snapHelper;
    private RecyclerView.OnScrollListener contentScrollListener;
    /**
     * Group list last read from AppConfig; both adapters are built from it, and
     * findPositionByUniqid searches it.
     */
    List<OnlineGroupFrameRes> groups;

    FrameGroupAdapter groupAdapter;
    FrameContentAdapter contentAdapter;

    private ViewGroup adjustPanel;
    private View adjustResetButton;
    private SeekBar sizeSeekBar;
    private SeekBar hueSeekBar;
    private SeekBar alphaSeekBar;
    private TextView sizeProgressText;
    private TextView hueProgressText;
    private TextView alphaProgressText;
    private View adjustCancelButton;
    private View adjustSureButton;

    private ImageView noneButton;
    private ImageView sureButton;

    private Context context;
    /**
     * Uniqid of the frame last picked; each pick is compared with it so FramePrefs is written only
     * when the choice changes.
     */
    private String selectedUniqid;
    private SharedPreferences prefs;

    /**
     * Slider values captured when the adjust panel opens; cancel restores them and confirm
     * compares against them to decide which use events to log.
     */
    private int savedSize = DEFAULT_SIZE;
    private int savedHue = DEFAULT_HUE;
    private int savedAlpha = DEFAULT_ALPHA;

    /**
     * Slider positions the reset button restores; the size default of 48 reaches the listener as
     * 88 because the size slider adds 40.
     */
    public static int DEFAULT_SIZE = 48;
    public static int DEFAULT_HUE = 50;
    public static int DEFAULT_ALPHA = 100;

    /**
     * Receives picks, slider changes and load events; every call to it is null-checked, so the
     * panel runs without one.
     */
    private FrameOnlineListener onlineListener;

    public OnlineFrameView(Context context) {
        super(context);
        initView(context);
    }

    public OnlineFrameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public OnlineFrameView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void setOnFrameOnlineListener(FrameOnlineListener listener) {
        onlineListener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Observable.addObserver skips an observer that is already registered, so adding again
        // here after getData does not double the notifications.
        AppConfig.getInstance(context).addObserver(OnlineFrameView.this);
        // Groups that came while the panel was closed went unheard, so they are asked for again.
        if (contentAdapter == null) {
            AppConfig.getInstance(context).loadData(context);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregistering on detach stops AppConfig from holding and notifying a view that is off
        // screen.
        AppConfig.getInstance(context).deleteObserver(OnlineFrameView.this);
        super.onDetachedFromWindow();
    }

    /**
     * Registration comes before loadData, so any notification AppConfig sends for that load finds
     * this view already observing.
     */
    public void getData(){

        AppConfig.getInstance(context).addObserver(OnlineFrameView.this);
        AppConfig.getInstance(context).loadData(context);
    }

    @Override
    public void update(Observable o, Object arg) {

        // post queues the rebuild on this view's UI thread, so the views are touched there
        // whatever thread notifyObservers ran on.
        post(new Runnable() {
            @Override
            public void run() {
                reloadGroups();
                if(onlineListener!=null){
                    onlineListener.onDataUpdate();
                }
            }
        });
    }

    void initView(Context context){

        this.context = context;
        // getData runs before inflation; update only posts reloadGroups, so the rebuild runs after
        // initView has found every view it uses.
        getData();

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.boxfree_view_online_frame, this, true);
        noneButton = findViewById(R.id.iv_none);
        // The none button starts inert and unselected and becomes active only after a frame item
        // is picked.
        noneButton.setClickable(false);
        noneButton.setSelected(false);
        noneButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    if(onlineListener!=null){
                        onlineListener.onNoneClick();
                    }

                    // Clearing the content selection and then disabling this button returns the
                    // panel to its no-frame state.
                    if(contentAdapter!=null){
                        contentAdapter.clearSelection();
                    }
                    noneButton.setClickable(false);
                    noneButton.setSelected(false);
                }catch(Exception e){

                }

            }
        });
        sureButton = findViewById(R.id.iv_sure);
        sureButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onlineListener!=null){
                    onlineListener.onSureClick();
                }
            }
        });

        groupRecycler = findViewById(R.id.ry_group);
        contentRecycler = findViewById(R.id.ry_content);


        adjustPanel = findViewById(R.id.adjust_parent);
        adjustResetButton = findViewById(R.id.adjust_reset);
        // The reset button's clickable and selected flags together mark whether any slider moved
        // since the last reset, cancel or confirm.
        adjustResetButton.setClickable(false);
        adjustSureButton = findViewById(R.id.iv_adjust_sure);
        adjustSureButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm keeps the current slider values, clears the changed mark and hides the
                // panel; each slider that differs from the snapshot taken in onAdjustClick logs
                // its own use event.
                adjustResetButton.setClickable(false);
                if(adjustResetButton.isSelected()){
                    adjustResetButton.setSelected(false);
                }

                adjustPanel.setVisibility(View.GONE);

                if(sizeSeekBar.getProgress()!=savedSize){
                    FrameEventLogger.logEvent("frame_adjust_size_use");
                }

                if(hueSeekBar.getProgress()!=savedHue){
                    FrameEventLogger.logEvent("frame_adjust_hue_use");
                }

                if(alphaSeekBar.getProgress()!=savedAlpha){
                    FrameEventLogger.logEvent("frame_adjust_opacity_use");
                }
            }
        });

        adjustCancelButton = findViewById(R.id.iv_adjust_cancel);
        adjustCancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restoring the snapshot fires each slider's change listener, which sends the old
                // values to the listener again and marks reset as active, so the mark is cleared
                // only afterwards.
                sizeSeekBar.setProgress(savedSize);
                hueSeekBar.setProgress(savedHue);
                alphaSeekBar.setProgress(savedAlpha);

                adjustResetButton.setClickable(false);
                if(adjustResetButton.isSelected()){
                    adjustResetButton.setSelected(false);
                }

                adjustPanel.setVisibility(View.GONE);
            }
        });

        sizeSeekBar = findViewById(R.id.seek_size);
        sizeProgressText = findViewById(R.id.size_progress_show);
        sizeProgressText.setVisibility(GONE);
        sizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                if (onlineListener != null) {
                    // The listener receives progress plus 40, so progress 0 gives a size of 40 and
                    // the default 48 gives 88.
                    onlineListener.onFrameSizeChange(i + 40);
                }

                // The label shows only while the thumb is dragged; it shows the value as a percent
                // of 60 and slides along a 184 dp track, so progress 30 reads 50 at a 92 dp left
                // margin.
                if (sizeProgressText.getVisibility() == View.VISIBLE) {
                    sizeProgressText.setText("" + (i * 100 / 60));

                    ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) sizeProgressText.getLayoutParams();
                    params.leftMargin = DensityUtil.dp2px(context, (184 * i / 60));

                    sizeProgressText.setLayoutParams(params);
                }

                // Any change, including one made by setProgress, marks the sliders as changed.
                adjustResetButton.setClickable(true);
                if (!adjustResetButton.isSelected()) {
                    adjustResetButton.setSelected(true);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Each label appears when a drag starts and hides when it stops, so programmatic
                // changes made while it is hidden never move it.
                if (sizeProgressText.getVisibility() == GONE) {
                    sizeProgressText.setVisibility(View.VISIBLE);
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
                if (onlineListener != null) {
                    // Hue goes to the listener unchanged; its label reads the raw value on a
                    // 184/100 dp scale, so 50 sits at a 92 dp margin.
                    onlineListener.onFrameHueChange(i);
                }

                if (hueProgressText.getVisibility() == View.VISIBLE) {
                    hueProgressText.setText("" + (i));

                    ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) hueProgressText.getLayoutParams();
                    params.leftMargin = DensityUtil.dp2px(context, (184 * i / 100));

                    hueProgressText.setLayoutParams(params);
                }

                adjustResetButton.setClickable(true);
                if (!adjustResetButton.isSelected()) {
                    adjustResetButton.setSelected(true);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (hueProgressText.getVisibility() == GONE) {
                    hueProgressText.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                hueProgressText.setVisibility(GONE);
            }
        });

        alphaSeekBar = findViewById(R.id.seek_alpha);
        alphaProgressText = findViewById(R.id.alpha_progress_show);
        alphaProgressText.setVisibility(GONE);
        alphaSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                if (onlineListener != null) {
                    // Opacity is forwarded raw as well; the default 100 places its label 184 dp
                    // from the left.
                    onlineListener.onFrameAlphaChange(i);
                }

                if (alphaProgressText.getVisibility() == View.VISIBLE) {
                    alphaProgressText.setText("" + (i));

                    ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) alphaProgressText.getLayoutParams();
                    params.leftMargin = DensityUtil.dp2px(context, (184 * i / 100));

                    alphaProgressText.setLayoutParams(params);
                }

                adjustResetButton.setClickable(true);
                if (!adjustResetButton.isSelected()) {
                    adjustResetButton.setSelected(true);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (alphaProgressText.getVisibility() == GONE) {
                    alphaProgressText.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                alphaProgressText.setVisibility(GONE);
            }
        });

        adjustResetButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting the defaults fires each slider's change listener, which pushes the
                // defaults to the listener and marks the reset button again, so the button is
                // unmarked only after all three calls.
                FrameEventLogger.logEvent("frame_reset");

                sizeSeekBar.setProgress(DEFAULT_SIZE);
                hueSeekBar.setProgress(DEFAULT_HUE);
                alphaSeekBar.setProgress(DEFAULT_ALPHA);
                adjustResetButton.setSelected(false);
                adjustResetButton.setClickable(false);
            }
        });

        // The adjust panel starts hidden and is opened only by onAdjustClick.
        adjustPanel.setVisibility(View.GONE);


    }


    /**
     * Rebuilds both lists from AppConfig's current group list, restores the saved pick and binds
     * all listeners again; it runs on every AppConfig notification, so what it attaches is either
     * created anew or guarded against duplicates.
     */
    void reloadGroups() {

        groups = AppConfig.getInstance(context).getGroupFrameList();

        // a single group is padded with three empty placeholder groups
        if(groups!=null && groups.size()==1){
            // The placeholders carry sort_num 0 and no material or uniqid, so their getters fall
            // back to empty strings and -1, and findPositionByUniqid never matches them.
            for (int i=0;i<3;i++){
                OnlineGroupFrameRes addTmp = new OnlineGroupFrameRes();
                addTmp.setSort_num(0);
                groups.add(addTmp);
            }
        }

        groupAdapter = new FrameGroupAdapter(context, groups);
        groupLayoutManager = new WrapContentLinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
        groupRecycler.setLayoutManager(groupLayoutManager);
        groupRecycler.setAdapter(groupAdapter);

        contentLayoutManager = new WrapContentLinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
        contentRecycler.setLayoutManager(contentLayoutManager);
        // Both adapters get the same list, so a content page index is also the index of its group
        // tab.
        contentAdapter = new FrameContentAdapter(context, groups);
        contentRecycler.setAdapter(contentAdapter);

        if(prefs == null){
            prefs = FramePrefs.getPrefs(context);
        }

        // With no saved pick the first page is selected; otherwise the saved uniqid is searched,
        // falling back to position 0 when it is no longer in the list.
        selectedUniqid = FramePrefs.getSelectedUniqid(prefs);

        if(TextUtils.isEmpty(selectedUniqid)){
            contentAdapter.initSelectedPosition(0);
            selectedUniqid = AppConfig.defaultUniqid;
        }else{
            int selPos = findPositionByUniqid(selectedUniqid);

            // One slot is the screen width minus 50 dp, divided by 5.5; offsetting by two slots
            // leaves the selected tab third from the left. On a 1080 px screen where 50 dp is 150
            // px, one slot is about 169 px and the offset about 338 px.
            float scroll = (DensityUtil.getScreenWidth(context) - DensityUtil.dp2px(context,50)) / 5.5f;

            groupAdapter.setSelectedPosition(selPos);
            groupLayoutManager.scrollToPositionWithOffset(selPos, (int)((scroll * 2)));
            contentRecycler.scrollToPosition(selPos);
            contentAdapter.initSelectedPosition(selPos);
            // Recording the restored position stops the next idle scroll from treating that page
            // as new.
            lastPosition = selPos;
        }

        // The snap helper is attached only once, because a RecyclerView takes a single fling
        // listener and attaching a second helper throws.
        if (snapHelper == null) {
            snapHelper = new PagerSnapHelper();
            snapHelper.attachToRecyclerView(contentRecycler);
        }

        contentAdapter.setFrameContentListener(new FrameContentAdapter.FrameContentListener() {

            @Override
            public void onFrameItemClick(OnlineGroupFrameRes groupFrameBean, int position) {
                if (onlineListener != null) {
                    // Reset runs first, so the sliders return to their defaults before the new
                    // frame is reported.
                    adjustResetButton.performClick();
                    onlineListener.onFrameSelect(groupFrameBean, position);
                    if(!noneButton.isSelected()){
                        noneButton.setSelected(true);
                    }
                    noneButton.setClickable(true);

                    // Storing the uniqid is what lets reloadGroups restore this group the next
                    // time the lists are rebuilt.
                    if(!selectedUniqid.equals(groupFrameBean.getUniqid())){
                        selectedUniqid = groupFrameBean.getUniqid();

                        if(prefs == null){
                            prefs = FramePrefs.getPrefs(context);
                        }

                        FramePrefs.saveSelectedUniqid(prefs,selectedUniqid);
                    }
                }
            }

            @Override
            public void onLoadFinish() {
                if (onlineListener != null) {
                    onlineListener.onLoadFinish();
                }
            }

            @Override
            public void onAdjustClick() {
                FrameEventLogger.logEvent("frame_adjust_click");

                savedSize = sizeSeekBar.getProgress();
                savedAlpha = alphaSeekBar.getProgress();
                savedHue = hueSeekBar.getProgress();

                adjustPanel.setVisibility(View.VISIBLE);
            }

            @Override
            public void onItemPositionClick(int lastClickPos) {
            }

            @Override
            public void onLoadFail() {
                if (onlineListener != null) {
                    onlineListener.onLoadFail();
                }
            }

            @Override
            public void onLoadStart() {
                if (onlineListener != null) {
                    onlineListener.onLoadStart();
                }
            }

            @Override
            public void onReload() {
                AppConfig.getInstance(context).reload(context);
            }
        });


        // reloadGroups runs again on each update, so the previous scroll listener is removed
        // before a new one is added; otherwise each rebuild would stack another listener.
        if (contentScrollListener != null) {
            contentRecycler.removeOnScrollListener(contentScrollListener);
        }
        contentScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Once scrolling settles, the page the snap helper holds in place is the one
                    // on screen, and its adapter position picks the group.
                    View centerView = snapHelper.findSnapView(contentLayoutManager);
                    int position = recyclerView.getChildAdapterPosition(centerView);
                    // Nothing happens when no snapped page is found or when the page is the one
                    // already synced.
                    if (position == RecyclerView.NO_POSITION || lastPosition == position) {
                        return;
                    }

                    float scroll = 2 * ((DensityUtil.getScreenWidth(context) - DensityUtil.dp2px(context,50)) / 5.5f);

                    // If the tab is not laid out, the strip jumps to it with the two-slot offset;
                    // otherwise it scrolls smoothly by the tab's left edge minus that offset, so a
                    // tab at 500 px with a 338 px offset scrolls 162 px.
                    View view = groupLayoutManager.findViewByPosition(position);
                    if(view == null){
                        groupLayoutManager.scrollToPositionWithOffset(position, (int) scroll);
                    } else {
                        int left = view.getLeft();
                        left = (int) (left - scroll);
                        groupRecycler.smoothScrollBy(left, 0);
                    }

                    lastPosition = position;
                    groupAdapter.setSelectedPosition(position);
                    contentAdapter.updateCurrentPosition(position);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        };
        contentRecycler.addOnScrollListener(contentScrollListener);

        groupAdapter.setOnGroupItemClickListener(new FrameGroupAdapter.GroupItemClickListener() {
            @Override
            public void onGroupItemClick(int groupPosition) {
                // A tab tap jumps the pager without animation and records the page in
                // lastPosition, the same value the idle handler compares against.
                if (contentRecycler != null) {
                    contentRecycler.scrollToPosition(groupPosition);
                    contentAdapter.updateCurrentPosition(groupPosition);
                    lastPosition = groupPosition;
                    float scroll = 2 * ((DensityUtil.getScreenWidth(context) - DensityUtil.dp2px(context,50)) / 5.5f);
                    // Tabs 0 and 1 stay where they are; from index 2 on, the strip scrolls so the
                    // tapped tab lands two slots from the left.
                    if (groupPosition >= 2) {
                        View view = groupLayoutManager.findViewByPosition(groupPosition);
                        int left = view.getLeft();
                        left = (int) (left - scroll);
                        groupRecycler.smoothScrollBy(left, 0);
                    }
                }
            }
        });

    }

    /**
     * Group index last synced between the tab strip and the pager; it starts at 0, the first
     * group.
     */
    private int lastPosition = 0;

    /**
     * Linear scan for the first group whose uniqid equals the argument; returns 0 both for the
     * first group and when nothing matches or the list is null or empty.
     */
    public int findPositionByUniqid(String uniqid){

        if(groups!=null && groups.size()>0){
            for (int i=0;i<groups.size();i++){
                String u = groups.get(i).getUniqid();

                if(uniqid.equals(u)){
                    return i;
                }
            }
        }

        return 0;
    }


    /**
     * Selects pos in both lists with the same two-slot tab offset that reloadGroups uses;
     * reloadGroups must already have created the adapters and layout managers, and lastPosition is
     * left unchanged.
     */
    public void setInitFramePos(int pos) {

        float scroll = (DensityUtil.getScreenWidth(context) - DensityUtil.dp2px(context,50)) / 5.5f;

        groupAdapter.setSelectedPosition(pos);
        groupLayoutManager.scrollToPositionWithOffset(pos, (int)((scroll * 2)));
        contentRecycler.scrollToPosition(pos);
        contentAdapter.initSelectedPosition(pos);
    }

}
