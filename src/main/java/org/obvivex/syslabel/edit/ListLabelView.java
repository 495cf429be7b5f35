/*
 * Inflates the label list layout straight into itself, so its views become this frame's children;
 * nothing here sets or calls labelListener.
 */
package org.obvivex.syslabel.edit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.miribex.stylephotocollage.R;

/** The label list: its layout holds btn_label_text, which a subclass joins to labelListener. */
public class ListLabelView extends FrameLayout {

    public interface LabelListener {
        void onTextClick();
    }

    protected LabelListener labelListener;

    public ListLabelView(Context context) {
        // Passes null attrs so both constructors inflate the same layout.
        this(context, null);
    }

    public ListLabelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.syslabel_list_label, this, true);
    }
}
