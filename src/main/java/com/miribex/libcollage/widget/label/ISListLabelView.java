/*
 * Shows a panel of label pages in a ViewPager, with three tab buttons that stay in step with the
 * current page. A back button hides the panel and brings the sticker surface back, and a text
 * button leaves the same way and then starts new text. The instaTextView, showTextStickerView and
 * editLabelView references are set from outside through the setters. They are read when the panel
 * closes, when it is hidden and when a label is chosen. Choosing a label hides the panel and
 * passes the label's drawer to the edit view.
 */
package com.miribex.libcollage.widget.label;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.miribex.libcollage.R;

import java.util.HashMap;

import org.obvivex.instatextview.labelview.EditLabelView;
import org.obvivex.instatextview.labelview.ListLabelView;
import org.obvivex.instatextview.labelview.b.LabelPagerAdapter;
import org.obvivex.instatextview.textview.InstaTextView;
import org.obvivex.instatextview.textview.ShowTextStickerView;
import util.DensityUtil;
import org.obvivex.lib.text.TextDrawer;

public class ISListLabelView extends ListLabelView  {
    /**
     * Created in buildContent() and null until then, which is why setVisibility() checks it before
     * calling onShow() or onHide().
     */
    private LabelPagerAdapter labelAdapter;
    protected EditLabelView editLabelView;
    protected View contentView;
    private ViewPager viewPager;
    /**
     * The three tabs match pager pages 0, 1 and 2 in that order. After any tab tap or page change,
     * exactly one of them is selected.
     */
    private View newYearButton, loveButton, labelButton;
    protected ShowTextStickerView showTextStickerView;
    protected InstaTextView instaTextView;

    public ISListLabelView(Context context) {
        super(context);
        initLayout();
    }

    @Override
    public EditLabelView getEditLabelView() {
        return editLabelView;
    }

    @Override
    public InstaTextView getInstaTextView() {
        return instaTextView;
    }

    @Override
    public ShowTextStickerView getShowTextStickerView() {
        return showTextStickerView;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returns true whatever super returns, so this view claims each touch event that reaches
        // it.
        super.onTouchEvent(event);
        return true;
    }

    @Override
    public void setEditLabelView(EditLabelView editLabelView) {
        this.editLabelView = editLabelView;
    }

    @Override
    public void setInstaTextView(InstaTextView instaTextView) {
        this.instaTextView = instaTextView;
    }

    @Override
    public void setShowTextStickerView(ShowTextStickerView showTextStickerView) {
        this.showTextStickerView = showTextStickerView;
    }

    /**
     * VISIBLE calls labelAdapter.onShow() and INVISIBLE calls labelAdapter.onHide(); GONE calls neither.
     * Only INVISIBLE calls instaTextView.onLabelListHidden().
     */
    @Override
    public void setVisibility(int visibility) {
        // Super runs first, so the new visibility is already applied when the adapter and
        // instaTextView callbacks run.
        super.setVisibility(visibility);
        if (labelAdapter != null) {
            if (visibility == View.VISIBLE) {
                labelAdapter.onShow();
            } else if (visibility == View.INVISIBLE) {
                labelAdapter.onHide();
            }
        }
        if(instaTextView != null){
            if (visibility == View.INVISIBLE) {
                instaTextView.onLabelListHidden();
            }
        }
    }

    /**
     * contentView must already be inflated by buildContent() when this runs, or findViewById here fails. Both
     * constructors call it right after super.
     */
    private void initLayout(){
        // The text button's handler looks up the back button again at click time instead of
        // keeping a reference to it.
        View btn_label_text = contentView.findViewById(R.id.btn_label_text);
        btn_label_text.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reuses the back button's click handler, so leaving through this button runs the
                // same hiding steps. instaTextView.addText() is only called if the back button is found.
                if(contentView != null){
                    View btnBack = contentView.findViewById(R.id.button_back);
                    if(btnBack != null){
                        btnBack.performClick();
                        if(instaTextView != null){
                            instaTextView.addText();
                        }
                    }
                }
            }
        });

        // content_layout is the view inside contentView whose height is tied to the screen width
        // below.
        RelativeLayout content_layout = (RelativeLayout) contentView.findViewById(R.id.content_layout);
        RelativeLayout.LayoutParams lp =  (RelativeLayout.LayoutParams) content_layout.getLayoutParams();
        // Height is DensityUtil.getScreenWidth(context) divided by 2.3, truncated. For example, 1080 gives 469.
        lp.height = (int) (DensityUtil.getScreenWidth(getContext()) / 2.3);
    }

    /**
     * Clears all three tabs, so the caller can then select exactly one. The buttons are only
     * assigned in buildContent(), so this must not run before it.
     */
    private void resetTabSelection() {
        newYearButton.setSelected(false);
        loveButton.setSelected(false);
        labelButton.setSelected(false);
    }

    @Override
    public void buildContent() {
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout is inflated without a parent and is attached to this view only at the end,
        // with addView(contentView).
        contentView = inflater.inflate(R.layout.collage_list_label_view, null);

        viewPager = (ViewPager) contentView.findViewById(R.id.label_view_pager);
        labelAdapter = new LabelPagerAdapter(this);
        viewPager.setAdapter(labelAdapter);
        // Keeps the tabs in step when the user swipes: each page index selects its tab. An index
        // outside 0 to 2 leaves every tab cleared.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int index) {
                resetTabSelection();
                switch (index) {
                    case 0:
                        newYearButton.setSelected(true);
                        break;
                    case 1:
                        loveButton.setSelected(true);
                        break;
                    case 2:
                        labelButton.setSelected(true);
                        break;
                }
            }
        });

        View buttonBack = contentView.findViewById(R.id.button_back);
        buttonBack.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each step has its own try block, so an exception in one step does not skip the
                // next. For example, a null showTextStickerView throws at the surface step, the
                // exception is caught, and closeLabelList() still runs.
                try{
                    setVisibility(View.INVISIBLE);
                }
                catch(Exception e){
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("Text_SetVisible", "Text_SetVisible");

                }

                try{
                    showTextStickerView.setSurfaceVisibility(View.VISIBLE);
                }
                catch(Exception e){
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("showTextStickerSurfaceView", "showTextStickerSurfaceView");
                }
                // closeLabelList() runs only after both the hide step and the surface step, whether they
                // succeeded or not.
                if(instaTextView != null){
                    instaTextView.closeLabelList();
                }
            }
        });
        newYearButton = contentView.findViewById(R.id.btn_label_new_year);
        // Each tab tap first clears all tabs, selects the tapped one, then moves the pager. The
        // pager's page change then runs onPageSelected, which selects the same tab again.
        newYearButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                resetTabSelection();
                newYearButton.setSelected(true);
                if (viewPager != null) {
                    viewPager.setCurrentItem(0);
                }
            }
        });
        loveButton = contentView.findViewById(R.id.btn_label_love);
        loveButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                resetTabSelection();
                loveButton.setSelected(true);
                if (viewPager != null) {
                    viewPager.setCurrentItem(1);
                }
            }
        });
        labelButton = contentView.findViewById(R.id.btn_label_label);
        labelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                resetTabSelection();
                labelButton.setSelected(true);
                if (viewPager != null) {
                    viewPager.setCurrentItem(2);
                }
            }
        });

        // Selects the first tab at start, to match the pager, which opens on page 0.
        newYearButton.setSelected(true);
        // Nothing built above is shown until contentView is added to this view here.
        addView(contentView);
    }

    /**
     * 初始化控件
     */
    public ISListLabelView(Context context, AttributeSet attr) {
        // Runs the same sequence as the one-argument constructor: the super constructor, then
        // initLayout().
        super(context, attr);
        initLayout();
    }


    @Override
    public void onLabelChosen(TextDrawer td) {
        // With a null editLabelView or drawer nothing happens and the panel stays open. Past this
        // check, showTextStickerView is used without a null check.
        if (editLabelView == null || td == null) return;
        // The order is: hide the sticker surface, hide the panel (which calls onHide() and
        // onLabelListHidden()), and only then open the label in the edit view.
        showTextStickerView.setSurfaceVisibility(View.INVISIBLE);
        setVisibility(View.INVISIBLE);
        editLabelView.editLabel(td);
    }
}
