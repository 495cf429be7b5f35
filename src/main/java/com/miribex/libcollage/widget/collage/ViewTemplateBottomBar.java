/*
 * A bottom toolbar of nine buttons, each mapped to one TemplateBottomItem value and reported to a
 * single listener when clicked. setupViews runs from both constructors: it inflates the layout,
 * wires each button, and then sizes the buttons from the screen width. Each button gets one
 * fifth-and-a-half of the screen, and the button row gets a minimum width of nine buttons.
 */
package com.miribex.libcollage.widget.collage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.miribex.libcollage.R;

import org.obvivex.lib.util.ScreenInfoUtil;

public class ViewTemplateBottomBar extends RelativeLayout {
    /**
     * One value per button; the listener receives these values instead of view ids.
     */
    public enum TemplateBottomItem {
        Template,
        Adjust,
        Background,
        label,
        Frame,
        Sticker,
        Common,
        Snap,
        Filter
    }

    public interface OnTemplateBottomBarItemClickListener {
        void onItemSelected(TemplateBottomItem templateBottomItem);
    }

    private View commonButton;
    private View templateButton;

    private View adjustButton;
    private View bgButton;
    private View labelButton;
    private View stickerButton;
    private View filterButton;
    private View frameButton;
    private View snapButton;

    /**
     * May be null, in which case every click is ignored.
     */
    OnTemplateBottomBarItemClickListener itemClickListener;

    public ViewTemplateBottomBar(Context context) {
        super(context);
        setupViews();
    }

    /**
     * Inflates into this view and then looks the buttons up by id. The layout must therefore
     * contain all nine ids plus bottom_button_fl, and every findViewById below depends on the
     * inflation happening first.
     */
    protected void setupViews() {
        ((LayoutInflater) getContext().getSystemService("layout_inflater")).inflate(R.layout.collage_template_bottom_bar, this, true);

        templateButton = findViewById(R.id.ly_template);

        templateButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemSelected(TemplateBottomItem.Template);
                }
            }
        });

        commonButton = findViewById(R.id.ly_common);
        commonButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemSelected(TemplateBottomItem.Common);
                }
            }
        });

        adjustButton = findViewById(R.id.ly_adjust);

        adjustButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemSelected(TemplateBottomItem.Adjust);
                }
            }
        });

        bgButton = findViewById(R.id.ly_bg);

        bgButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemSelected(TemplateBottomItem.Background);
                }
            }
        });

        stickerButton = findViewById(R.id.ly_sticker);

        stickerButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemSelected(TemplateBottomItem.Sticker);
                }
            }
        });

        filterButton = findViewById(R.id.ly_filter);
        filterButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemSelected(TemplateBottomItem.Filter);
                }
            }
        });

        snapButton = findViewById(R.id.ly_snap);
        snapButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemSelected(TemplateBottomItem.Snap);
                }
            }
        });

        labelButton = findViewById(R.id.ly_label);
        labelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemSelected(TemplateBottomItem.label);
                }
            }
        });

        frameButton = findViewById(R.id.ly_frame);
        frameButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemSelected(TemplateBottomItem.Frame);
                }
            }
        });

        // Row that holds the buttons; it is sized so that all nine buttons fit side by side.
        LinearLayout buttonFl = (LinearLayout) findViewById(R.id.bottom_button_fl);

        // Width in dp per button, truncated by the int cast. For example, a 360 dp wide screen
        // gives 360 / 5.5 = 65.45, which becomes 65 dp.
        int buttonWidth = (int) (ScreenInfoUtil.getScreenWidthDp(getContext()) / 5.5f);

        // With 65 dp buttons the row's minimum width is 65 * 9 = 585 dp, converted to pixels,
        // which is wider than the 360 dp screen.
        buttonFl.setMinimumWidth(ScreenInfoUtil.dip2px(getContext(), buttonWidth * 9));

        // Each width is converted from dp to pixels and written straight into the inflated layout
        // params. Because this runs inside the constructor, the values are in place before the
        // first layout pass.
        templateButton.getLayoutParams().width = ScreenInfoUtil.dip2px(getContext(), buttonWidth);
        bgButton.getLayoutParams().width = ScreenInfoUtil.dip2px(getContext(), buttonWidth);
        adjustButton.getLayoutParams().width = ScreenInfoUtil.dip2px(getContext(), buttonWidth);
        labelButton.getLayoutParams().width = ScreenInfoUtil.dip2px(getContext(), buttonWidth);
        stickerButton.getLayoutParams().width = ScreenInfoUtil.dip2px(getContext(), buttonWidth);
        filterButton.getLayoutParams().width = ScreenInfoUtil.dip2px(getContext(), buttonWidth);
        commonButton.getLayoutParams().width = ScreenInfoUtil.dip2px(getContext(), buttonWidth);
        frameButton.getLayoutParams().width = ScreenInfoUtil.dip2px(getContext(), buttonWidth);
        snapButton.getLayoutParams().width = ScreenInfoUtil.dip2px(getContext(), buttonWidth);
    }

    /**
     * Replaces any earlier listener; pass null to stop receiving clicks.
     */
    public void setOnTemplateBottomBarItemClickListener(OnTemplateBottomBarItemClickListener listener) {
        itemClickListener = listener;
    }

    public ViewTemplateBottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupViews();
    }
}
