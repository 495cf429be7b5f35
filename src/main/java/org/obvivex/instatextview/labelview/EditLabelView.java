package org.obvivex.instatextview.labelview;

import org.obvivex.instatextview.textview.InstaTextView;
import org.obvivex.lib.text.TextDrawer;

/** Edits a label: opens the text tool's editor with the label's text and look. */
public class EditLabelView {

    private final InstaTextView instaTextView;
    private boolean addFlag = true;

    public EditLabelView(InstaTextView instaTextView) {
        this.instaTextView = instaTextView;
    }

    public void editLabel(TextDrawer td) {
        instaTextView.openEditor(td);
    }

    /** Whether Done adds a new text (true) or edits one already there. */
    public void setAddFlag(boolean addFlag) {
        this.addFlag = addFlag;
    }

    public boolean getAddFlag() {
        return addFlag;
    }
}
