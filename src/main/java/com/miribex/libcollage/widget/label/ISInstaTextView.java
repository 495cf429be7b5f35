package com.miribex.libcollage.widget.label;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import org.obvivex.instatextview.labelview.ListLabelView;
import org.obvivex.instatextview.textview.InstaTextView;
import org.obvivex.lib.text.TextDrawer;

/**
 * Text view whose label list is an ISListLabelView; addText() starts it with a preset drawer.
 */
public class ISInstaTextView extends InstaTextView {
    public ISInstaTextView(Context context) {
        super(context);
    }

    public ISInstaTextView(Context context, AttributeSet attr) {
        super(context, attr);
    }

    @Override
    public void addText() {
        TextDrawer drawer = new TextDrawer(getContext(), "");
        // Uses the font at index 14 of the shared list, so that list must hold at least 15
        // entries.
        Typeface typeface = InstaTextView.getTfList().get(14);
        drawer.setTypeface(typeface);
        drawer.setTextSize(14);
        drawer.setShadowAlpha(33);

        // Hides editorView before openEditor(drawer) runs.
        editorView.setVisibility(View.INVISIBLE);

        openEditor(drawer);
    }

    @Override
    public void editLabel(TextDrawer td) {
        // editLabelView is used right after, so createLabelViews() runs first whenever either view is still null.
        if (listLabelView == null || editLabelView == null) {
            createLabelViews();
        }
        editLabelView.editLabel(td);
        editLabelView.setAddFlag(false);
    }

    @Override
    public ListLabelView createListLabelView(){
        return new ISListLabelView(getContext());
    }
}
