/*
 * Shows a background picker: a horizontal row of groups, a second row of colour resources for
 * groups that have sub-items, and a seek bar whose meaning depends on funcText. When funcText
 * reads "Blur" the bar sets blur strength; otherwise it sets hue. The view observes the BgManager
 * singleton, and each update posts setupRecyclers to the UI thread to build both lists. Choices go
 * to one optional ViewBgItemChangeListener, so every callback checks it for null first. The
 * observer is added again on attach and removed on detach so the singleton does not keep a
 * detached view.
 */
package com.bramerel.suit.square.widget.groupbg;

import util.DensityUtil;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bramerel.suit.square.R;
import com.bramerel.suit.square.widget.WrapContentLinearLayoutManager;

import colorbg.ColorBgRes;

import bgdata.BgGroupItem;
import bgdata.BgManager;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.obvivex.sysresource.resource.WBRes;

public class SquareBgGroupView extends ConstraintLayout implements Observer {
    RecyclerView groupRecycler;
    RecyclerView contentRecycler;
    BgGroupAdapter groupAdapter;
    private Context context;
    private ImageView resetIcon;
    SeekBar seekBar;
    private View sureButton;
    private View seekBarPanel;
    /**
     * May stay null; every call site checks it before use.
     */
    private ViewBgItemChangeListener itemChangeListener;
    /**
     * Its text doubles as the seek bar mode: exactly "Blur" sends progress to onBlurChanged, and
     * any other text sends it to onHueChanged.
     */
    TextView funcText;

    public SquareBgGroupView(Context context) {
        super(context);
        initViews(context);
    }

    public SquareBgGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public SquareBgGroupView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * Of the default methods, only onStartTouch and onStopTouch are called by this view, relayed
     * from the group adapter.
     */
    public interface ViewBgItemChangeListener {

        void onBgSelected(WBRes resBean, String text);

        void onBlurChanged(int blurValue);

        void onBlurSelected();

        void onHueChanged(float hue);

        default void onStartTouch() {
        }

        default void onStopTouch() {
        }

        void onSure();

        default void onDownloadStart() {
        }

        default void onDownloadFinish() {
        }
    }

    public void setOnViewBgItemChangeListener(ViewBgItemChangeListener itemChangeListener) {
        this.itemChangeListener = itemChangeListener;
    }

    void initViews(Context context) {
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is true, so the layout's views become children of this ConstraintLayout and
        // findViewById can reach them.
        inflater.inflate(R.layout.square_layout_view_group_bg, this, true);

        funcText = findViewById(R.id.seekbar_func);

        sureButton = findViewById(R.id.bg_sure);
        // The observer is registered before init so that any notification init sends also reaches
        // this view.
        BgManager.getInstance().addObserver(this);
        BgManager.getInstance().init(this.context);
        sureButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                try {
                    // The first press only closes an open colour row and drops its adapter; a
                    // press with the row already hidden confirms through onSure. The catch also
                    // covers a press before setupRecyclers has assigned contentRecycler.
                    if (contentRecycler.getVisibility() == VISIBLE) {
                        contentRecycler.setVisibility(GONE);
                        contentRecycler.setAdapter(null);
                        return;
                    }
                    if (itemChangeListener != null) itemChangeListener.onSure();
                } catch (Exception ignored) {
                }
            }
        });

        seekBarPanel = findViewById(R.id.p_seekbar);

        resetIcon = findViewById(R.id.icon_reset);
        resetIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                try {
                    // The reset values are 20 for blur and 50 for hue, where 50 maps to a hue
                    // shift of 0.
                    if ("Blur".equals(funcText.getText().toString())) {
                        seekBar.setProgress(20);
                    } else {
                        seekBar.setProgress(50);
                    }
                    // Gray and non-clickable show that nothing is left to reset; touching the bar
                    // or making a new selection turns the icon white and clickable again.
                    resetIcon.setColorFilter(Color.GRAY);
                    resetIcon.setClickable(false);
                } catch (Exception ignored) {
                }
            }
        });

        // seekBar is assigned after the reset listener is installed, which works because that
        // listener reads the field only when clicked.
        seekBar = findViewById(R.id.seekBar);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(final SeekBar seekBar, int progress, final boolean fromUser) {
                try {
                    if ("Blur".equals(funcText.getText().toString())) {
                        if (itemChangeListener != null) itemChangeListener.onBlurChanged(progress);
                    } else {
                        // Maps progress to a shift centred on 0: progress 50 gives 180 − 180 = 0,
                        // progress 0 gives −180, and progress 100 gives +180.
                        float hue = progress * 360f / 100f;
                        if (itemChangeListener != null) itemChangeListener.onHueChanged(hue - 180);
                    }

                } catch (Exception e) {
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                resetIcon.setColorFilter(Color.WHITE);
                resetIcon.setClickable(true);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    /**
     * Shows one group's sub-items; tag is the group's name and is passed with every pick from it.
     */
    private void loadContent(List<WBRes> items, final String tag) {
        BgColorAdapter colorAdapter = new BgColorAdapter(context, items);
        colorAdapter.setClickListener(new BgColorAdapter.BgColorClickListener() {
            @Override
            public void onItemClick(int position) {
                if (itemChangeListener != null) {
                    resetIcon.setColorFilter(Color.WHITE);
                    resetIcon.setClickable(true);
                    // The mode text is set before setProgress so that the progress callback goes
                    // to onHueChanged rather than onBlurChanged.
                    funcText.setText("Hue");
                    itemChangeListener.onBgSelected(items.get(position), tag);
                    // Resets to 50, a hue shift of 0, after onBgSelected so that any hue callback
                    // applies to the new background. SeekBar does not report a change if progress
                    // is already 50.
                    seekBar.setProgress(50);
                }
            }
        });
        contentRecycler.setAdapter(colorAdapter);
    }

    public void setSeekBarProgress(int process) {
        seekBar.setProgress(process);
    }

    /**
     * Runs on every BgManager update, creating a new group adapter each time.
     */
    private void setupRecyclers() {
        try {
            groupRecycler = findViewById(R.id.ry_group);
            groupRecycler.setLayoutManager(new WrapContentLinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));

            contentRecycler = findViewById(R.id.ry_content);
            contentRecycler.setLayoutManager(new WrapContentLinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            contentRecycler.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    // Adds a 5 dp gap before the first item and after the last, so the row has
                    // outer margins without extra space between items.
                    int space = DensityUtil.dip2px(context, 5.0F);
                    int position = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
                    if (position == 0) outRect.left = space;
                    // The last item is found from the layout manager's count here, and from the
                    // adapter's count in the group row.
                    if (position == contentRecycler.getLayoutManager().getItemCount() - 1)
                        outRect.right = space;
                }
            });

            groupAdapter = new BgGroupAdapter(context);
            groupRecycler.setAdapter(groupAdapter);
            groupRecycler.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    int space = DensityUtil.dip2px(context, 5.0F);
                    int position = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
                    if (position == 0) outRect.left = space;
                    if (position == groupAdapter.getItemCount() - 1)
                        outRect.right = space;
                }
            });
            groupAdapter.setClickListener(new BgGroupAdapter.BgGroupClickListener() {
                @Override
                public void onItemClick(int position) {
                    // The first four positions are fixed actions: 0 applies blur at 20, 1 selects
                    // blur, 2 picks white and 3 picks black. Higher positions are group items
                    // taken from the adapter.
                    if (position == 0) {
                        if (itemChangeListener != null) itemChangeListener.onBlurChanged(20);
                        seekBarPanel.setVisibility(VISIBLE);
                        funcText.setText("Blur");
                        // "Blur" is already set, so this progress change, if any, is routed to
                        // onBlurChanged.
                        seekBar.setProgress(20);
                        resetIcon.setColorFilter(Color.WHITE);
                        resetIcon.setClickable(true);
                    } else if (position == 1) {
                        if (itemChangeListener != null) itemChangeListener.onBlurSelected();
                        seekBarPanel.setVisibility(VISIBLE);
                    } else if (position == 2) {
                        ColorBgRes resBean = new ColorBgRes();
                        resBean.setColor(0xffffffff);
                        if (itemChangeListener != null) itemChangeListener.onBgSelected(resBean, "white");
                        // INVISIBLE rather than GONE keeps the panel's space, so the layout does
                        // not shift for plain colours.
                        seekBarPanel.setVisibility(INVISIBLE);
                    } else if (position == 3) {
                        ColorBgRes resBean = new ColorBgRes();
                        resBean.setColor(0xff000000);
                        if (itemChangeListener != null) itemChangeListener.onBgSelected(resBean, "black");
                        seekBarPanel.setVisibility(INVISIBLE);
                    } else {
                        final BgGroupItem item = groupAdapter.getItem(position);
                        seekBarPanel.setVisibility(VISIBLE);
                        // A group without sub-items shows the seek bar panel but sends no
                        // selection.
                        if (item.hasSubItems) {
                            contentRecycler.setVisibility(VISIBLE);
                            List<WBRes> items = item.subItems;
                            loadContent(items, item.name);
                        }
                    }
                }

                @Override
                public void onStartTouch() {
                    if (itemChangeListener != null) itemChangeListener.onStartTouch();
                }

                @Override
                public void onStopTouch() {
                    if (itemChangeListener != null) itemChangeListener.onStopTouch();
                }
            });
        } catch (Exception e) {
            // Errors while building the lists are only logged, which leaves the lists partly set
            // up.
            e.printStackTrace();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // java.util.Observable ignores an observer that is already registered, so repeating the
        // registration made in initViews adds no duplicate.
        BgManager.getInstance().addObserver(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        BgManager.getInstance().deleteObserver(this);
        super.onDetachedFromWindow();
    }

    @Override
    public void update(Observable o, Object arg) {
        // Posting through a view runs setupRecyclers on the UI thread, whatever thread the
        // notification came from.
        sureButton.post(new Runnable() {
            @Override
            public void run() {
                setupRecyclers();
            }
        });
    }
}
