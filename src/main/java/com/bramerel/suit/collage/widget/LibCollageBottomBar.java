/*
 * Builds a collage editor's bottom toolbar from an inflated layout and wires ten buttons so that
 * each one sends its own TemplateBottomItem to the listener last registered through
 * setOnTemplateBottomBarItemClickListener. Both constructors run initViews. Besides wiring the
 * clicks, it restores two marker views (ly_bg_rp, ly_frame_rp) and a canvas tip from stored
 * preferences, and it widens the button row so each visible button gets a fixed share of the
 * screen. The Background and Frame clicks store a "true" string, and the Common click goes through
 * updateCanvasTips, so those hints stay hidden on later launches. Clicks made before any listener
 * is set still update these stored flags but send no item.
 */
package com.bramerel.suit.collage.widget;

import util.RedPointPrefs;
import util.DensityUtil;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bramerel.suit.collage.R;

public class LibCollageBottomBar extends RelativeLayout {
    private View templateButton, adjustButton, labelButton;
    private View backgroundButton, frameButton, stickerButton;
    private View commonButton, snapButton, filterButton, addButton;

    /**
     * Package-private and null until a listener is registered, so every click handler checks it
     * before calling onItemClick.
     */
    TemplateBottomItemListener listener;

    public LibCollageBottomBar(Context context) {
        super(context);

        initViews(context);
    }

    /**
     * Looks up each button in the freshly inflated layout and attaches its handler, then sizes the
     * row, then applies the canvas-tip state. Sizing has to come after inflation because it counts
     * the row's children as they are at this moment.
     */
    protected void initViews(final Context context) {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setLayoutParams(lp);
        // Inflating with a null parent drops the root layout params from the XML, so the same
        // fill-parent lp is applied when the result is added to this view.
        addView(LayoutInflater.from(context).inflate(R.layout.collage_view_bottom_bar, null), lp);
        templateButton = findViewById(R.id.ly_template);
        templateButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(TemplateBottomItem.Template);
                }
            }
        });
        commonButton = findViewById(R.id.ly_common);
        commonButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(TemplateBottomItem.Common);
                }
                // Runs even when no listener is set, so tapping Common always dismisses the canvas
                // tip for good.
                updateCanvasTips(context,false);
            }
        });
        adjustButton = findViewById(R.id.ly_adjust);
        adjustButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(TemplateBottomItem.Adjust);
                }
            }
        });
        // Only the exact string "true" counts as dismissed. A missing value or any other string
        // keeps the background marker visible.
        String sValue = RedPointPrefs.getValue(getContext(), "red_point", "rp_bg");
        if (sValue != null && "true".equals(sValue)) {
            findViewById(R.id.ly_bg_rp).setVisibility(View.GONE);
        } else {
            findViewById(R.id.ly_bg_rp).setVisibility(View.VISIBLE);
        }
        backgroundButton = findViewById(R.id.ly_bg);
        backgroundButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the flag again on click and writes "true" only if it is not stored yet.
                // The marker is then hidden either way, so repeat clicks only re-hide it.
                String sValue = RedPointPrefs.getValue(getContext(), "red_point", "rp_bg");
                if (sValue == null || !"true".equals(sValue)) {
                    RedPointPrefs.setValue(getContext(), "red_point", "rp_bg", "true");
                }
                findViewById(R.id.ly_bg_rp).setVisibility(View.GONE);

                if (listener != null) {
                    listener.onItemClick(TemplateBottomItem.Background);
                }
            }
        });
        stickerButton = findViewById(R.id.ly_sticker);
        stickerButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(TemplateBottomItem.Sticker);
                }
            }
        });
        filterButton = findViewById(R.id.ly_filter);
        filterButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(TemplateBottomItem.Filter);
                }
            }
        });
        snapButton = findViewById(R.id.ly_snap);
        snapButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(TemplateBottomItem.Snap);
                }
            }
        });
        labelButton = findViewById(R.id.ly_label);
        labelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(TemplateBottomItem.label);
                }
            }
        });
        addButton = findViewById(R.id.ly_add);
        addButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(TemplateBottomItem.Add);
                }
            }
        });
        // Same rule as the background marker, under its own "rp_frame" key, so each marker is
        // dismissed on its own.
        String sValue1 = RedPointPrefs.getValue(getContext(), "red_point", "rp_frame");
        if (sValue1 != null && "true".equals(sValue1)) {
            findViewById(R.id.ly_frame_rp).setVisibility(View.GONE);
        } else {
            findViewById(R.id.ly_frame_rp).setVisibility(View.VISIBLE);
        }
        frameButton = findViewById(R.id.ly_frame);
        frameButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String sValue = RedPointPrefs.getValue(getContext(), "red_point", "rp_frame");
                if (sValue == null || !"true".equals(sValue)) {
                    RedPointPrefs.setValue(getContext(), "red_point", "rp_frame", "true");
                }
                findViewById(R.id.ly_frame_rp).setVisibility(View.GONE);

                if (listener != null) {
                    listener.onItemClick(TemplateBottomItem.Frame);
                }
            }
        });
        // Each visible button takes 1/5.5 of the screen width; the bar is at least as wide as the screen
        LinearLayout layout = (LinearLayout) findViewById(R.id.bottom_button_fl);
        int screenWidth = DensityUtil.getScreenWidth(context);
        // Integer truncation of screen/5.5: on a 1080px screen each slot is (int)(196.36) = 196px.
        int width = (int) (screenWidth / 5.5f);
        int count = layout.getChildCount();
        int childCount = 0;
        // Counts only children that are VISIBLE right now. A child hidden or shown later does not
        // trigger a new minimum width.
        for (int i = 0; i < count; i++) {
            View view = layout.getChildAt(i);
            if (view.getVisibility() == View.VISIBLE) {
                childCount++;
            }
        }
        int needMinWidth = childCount * width;
        // With 7 visible buttons on 1080px, 7*196 = 1372 is kept. With 4 buttons, 784 is raised to
        // 1080 so the row never ends short of the screen.
        if (needMinWidth < screenWidth) {
            needMinWidth = screenWidth;
        }
        layout.setMinimumWidth(needMinWidth);

        // On this first pass the tip is hidden only if an earlier Common click already stored
        // false. With the default true, it stays as the layout set it.
        updateCanvasTips(context,true);
    }

    // Hides the canvas tip once it has been dismissed; a non-first call dismisses it for good
    public void updateCanvasTips(Context context,boolean isFirst) {
        SharedPreferences sp = context.getSharedPreferences("sp_canvas_tips", Context.MODE_PRIVATE);
        boolean canvasTips = sp.getBoolean("canvas_tips", true);
        // Trace: isFirst=true with stored true gives no change, while stored false hides the tip.
        // isFirst=false with stored true hides it and stores false, while stored false does
        // nothing because the first pass already hid it.
        if (canvasTips != isFirst) {
            View view = findViewById(R.id.ly_canvas_tips);
            if (view != null) {
                view.setVisibility(GONE);
            }
            if (!isFirst){
                // apply() writes asynchronously, and only the non-first path ever changes the
                // stored value.
                sp.edit().putBoolean("canvas_tips",false).apply();
            }
        }
    }

    public LibCollageBottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        initViews(context);
    }

    public void setOnTemplateBottomBarItemClickListener(TemplateBottomItemListener listener) {
        this.listener = listener;
    }

    public interface TemplateBottomItemListener {
        void onItemClick(TemplateBottomItem item);
    }

    /**
     * Each constant is sent by exactly one button. The lowercase "label" is the value the label
     * button sends, so any switch over items must match that spelling.
     */
    public enum TemplateBottomItem {
        Template, Adjust, Background, label, Frame,
        Sticker, Common, Snap, Filter, Add
    }
}
