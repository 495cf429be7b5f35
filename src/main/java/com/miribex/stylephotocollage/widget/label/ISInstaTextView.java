/*
 * Extends the library text view so label editing uses ISListLabelView and new text opens with a
 * fixed default style. createListLabelView supplies the list view the parent builds. editLabel
 * makes sure both label views exist, then loads an existing TextDrawer into the edit view.
 * openEditor prepares a fresh drawer and passes it, with the given string, to e.
 */
package com.miribex.stylephotocollage.widget.label;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import org.obvivex.instatextview.labelview.ListLabelView;
import org.obvivex.instatextview.text.TextDrawer;
import org.obvivex.instatextview.textview.InstaTextView;

public class ISInstaTextView extends InstaTextView {
    public ISInstaTextView(Context context) {
        super(context);
    }

    public ISInstaTextView(Context context, AttributeSet attributeset) {
        super(context, attributeset);
    }

    @Override
    public ListLabelView createListLabelView() {
        return new ISListLabelView(getContext());
    }

    @Override
    public void editLabel(TextDrawer textdrawer) {
        // editLabelView is used right below, so createLabelViews() runs first whenever either view is null.
        if (listLabelView == null || editLabelView == null) {
            createLabelViews();
        }
        editLabelView.editLabel(textdrawer);
        editLabelView.setAddFlag(false);
    }

    @Override
    public void openEditor(String s) {
        // The drawer starts with an empty string. The editor opens only when the typeface list is
        // non-empty and its first entry is non-null; otherwise the call does nothing.
        TextDrawer textdrawer = new TextDrawer(getContext(), "");
        if (getTfList().size() > 0) {
            Typeface typeface = getTfList().get(0);
            if (typeface != null) {
                textdrawer.setTypeface(typeface);
                textdrawer.setTextSize(14);
                textdrawer.setShadowAlpha(33);
                editorView.setVisibility(View.INVISIBLE);
                e(textdrawer, s);
            }
        }
    }
}
