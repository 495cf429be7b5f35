package org.obvivex.instatextview.labelview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import org.obvivex.instatextview.textview.InstaTextView;
import org.obvivex.instatextview.textview.ShowTextStickerView;
import org.obvivex.lib.text.TextDrawer;

/**
 * The text tool's list of ready-made labels. Its constructor calls buildContent(), where a subclass builds
 * its content; a chosen label goes to the label editor through onLabelChosen(TextDrawer).
 */
public class ListLabelView extends FrameLayout {

    private EditLabelView editLabelView;
    private InstaTextView instaTextView;
    private ShowTextStickerView showTextStickerView;

    public ListLabelView(Context context) {
        super(context);
        buildContent();
    }

    public ListLabelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        buildContent();
    }

    /** Builds the list's content. */
    public void buildContent() {
    }

    /** A label was chosen: it is opened in the label editor and the list goes. */
    public void onLabelChosen(TextDrawer td) {
        if (getEditLabelView() != null && td != null) {
            setVisibility(View.INVISIBLE);
            getEditLabelView().editLabel(td);
        }
    }

    public EditLabelView getEditLabelView() {
        return editLabelView;
    }

    public void setEditLabelView(EditLabelView editLabelView) {
        this.editLabelView = editLabelView;
    }

    public InstaTextView getInstaTextView() {
        return instaTextView;
    }

    public void setInstaTextView(InstaTextView instaTextView) {
        this.instaTextView = instaTextView;
    }

    public ShowTextStickerView getShowTextStickerView() {
        return showTextStickerView;
    }

    public void setShowTextStickerView(ShowTextStickerView showTextStickerView) {
        this.showTextStickerView = showTextStickerView;
    }
}
