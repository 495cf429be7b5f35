/*
 * Inflates a bottom toolbar of six tappable entries and turns each tap into one callback carrying
 * a fixed string key ("ratio", "bg", "filter", "sticker", "frame" or "text"). Both constructors
 * run the same setup, which wires the click handlers and then sizes the entries to fill the screen
 * width. The host registers a single listener through the setter. Each handler reads that field
 * when the tap happens, so the listener may be set, replaced or cleared after construction, and
 * taps with no listener do nothing.
 */
package com.bramerel.pics.freecollagemodule.view;

import util.DensityUtil;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bramerel.pics.freecollagemodule.R;

public class FreeBottomBar extends ConstraintLayout {
    /**
     * Single receiver for all six entries; it is null until the setter is called, and a later call
     * replaces it.
     */
    private OnFreeItemClickListener itemClickListener;

    public FreeBottomBar(Context context) {
        super(context);
        initViews(context);
    }

    public FreeBottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attaches the inflated layout to this view, so the findViewById calls below must run
        // after this line.
        inflater.inflate(R.layout.boxfree_free_bottom_view, this, true);

        findViewById(R.id.ly_ratio).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick("ratio");
                }
            }
        });
        findViewById(R.id.ly_bg).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick("bg");
                }
            }
        });
        findViewById(R.id.ly_filter).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick("filter");
                }
            }
        });
        findViewById(R.id.ly_sticker).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick("sticker");
                }
            }
        });
        findViewById(R.id.ly_frame).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick("frame");
                }
            }
        });
        findViewById(R.id.ly_text).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick("text");
                }
            }
        });

        // Spread the six entries evenly across the screen width
        LinearLayout bottom = (LinearLayout) findViewById(R.id.ll_bottom_content);
        // Assumes the row holds at least six children. Each gets an equal integer share of the
        // width: 1080 px / 6 = 180 px, while 1081 px also gives 180 px and leaves the remainder
        // unused.
        for (int i = 0; i < 6; ++i) {
            View child = bottom.getChildAt(i);
            child.getLayoutParams().width = DensityUtil.getScreenWidth(context) / 6;
        }
        // The cast requires the row's parent in the layout to be a FrameLayout; the row is set to
        // the full screen width so the six shares line up with it.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) bottom.getLayoutParams();
        lp.width = DensityUtil.getScreenWidth(context);
    }

    /**
     * Passing null stops callbacks without touching the click handlers.
     */
    public void setOnFreeItemClickListener(OnFreeItemClickListener listener) {
        itemClickListener = listener;
    }

    /**
     * Receives the string key of the tapped entry; the keys are the literals in the handlers
     * above, so both sides must change together.
     */
    public interface OnFreeItemClickListener {
        void onItemClick(String item);
    }
}
