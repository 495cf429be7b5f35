package com.miribex.stylephotocollage.menu;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.miribex.lib.feedback.Feedback;
import com.miribex.lib.store.StoreUtil;
import com.miribex.stylephotocollage.R;

/**
 * The home screen's settings menu. Its feedback item opens the feedback mail and records, in
 * "feedback_time"/"saveValue", that feedback was opened; the item carries a dot until then.
 */
public class MenuPopWindow extends PopupWindow {

    public MenuPopWindow(final Activity activity, final Feedback feedback, boolean hasOpenFeedback) {
        super(LayoutInflater.from(activity).inflate(R.layout.pop_menu, null),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        final View warn = getContentView().findViewById(R.id.img_feedback_warn);
        warn.setVisibility(hasOpenFeedback ? View.INVISIBLE : View.VISIBLE);
        getContentView().findViewById(R.id.ly_feedback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StoreUtil.save(activity.getApplicationContext(), "feedback_time", "saveValue", "Opend");
                warn.setVisibility(View.INVISIBLE);
                dismiss();
                feedback.startFeedback();
            }
        });
    }
}
