package org.obvivex.instatextview.textview;

import android.content.Context;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.miribex.stylephotocollage.R;

import org.obvivex.instatextview.labelview.EditLabelView;
import org.obvivex.instatextview.labelview.ListLabelView;
import org.obvivex.lib.text.TextDrawer;

import java.util.ArrayList;
import java.util.List;

/**
 * The text tool over a picture: openEditor(text) opens a small editor (a field and a Done button); Done
 * puts the text on the picture's sticker layer through the ShowTextStickerView.
 */
public class InstaTextView extends FrameLayout {

    /** Hears the editor: onEditorOpened() when it opens, onEditorClosed() when it closes. */
    public interface FinishEditTextCall {
        void onEditorOpened();

        void onEditorClosed();
    }

    private static List<Typeface> tfList = new ArrayList<>();
    private static String appName = "";

    private final ShowTextStickerView showTextView;
    private final LinearLayout editor;
    private final EditText editText;
    private FinishEditTextCall finishEditTextCall;
    /** The editor (the middle-generation label views' name for it). */
    protected View editorView;
    /** The label list and the label editor, made by createLabelViews() when first needed. */
    protected ListLabelView listLabelView;
    protected EditLabelView editLabelView;

    public InstaTextView(Context context) {
        this(context, null);
    }

    public InstaTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        showTextView = new ShowTextStickerView(context);
        addView(showTextView, new LayoutParams(0, 0));
        editor = new LinearLayout(context);
        editor.setOrientation(LinearLayout.HORIZONTAL);
        editor.setBackgroundColor(0xcc000000);
        editor.setGravity(Gravity.CENTER_VERTICAL);
        editText = new EditText(context);
        editText.setTextColor(0xffffffff);
        editor.addView(editText, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        Button done = new Button(context);
        done.setText(android.R.string.ok);
        done.setTag("text_done");
        done.setOnClickListener(v -> {
            showTextView.addText(editText.getText().toString());
            close();
        });
        editor.addView(done);
        Button labels = new Button(context);
        labels.setText(R.string.text_labels);
        labels.setTag("text_labels");
        labels.setOnClickListener(v -> showLabels());
        editor.addView(labels);
        editor.setVisibility(View.GONE);
        editorView = editor;
        addView(editor, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public static void setTfList(List<Typeface> list) {
        tfList = list;
    }

    public static List<Typeface> getTfList() {
        return tfList;
    }

    public static void setAppName(String name) {
        appName = name;
    }

    public static String getAppName() {
        return appName;
    }

    public void setFinishEditTextCall(FinishEditTextCall call) {
        finishEditTextCall = call;
    }

    public ShowTextStickerView getShowTextView() {
        return showTextView;
    }

    /** The editor's field. */
    public EditText getEditText() {
        return editText;
    }

    /** Opens the editor with the text in its field. */
    public void openEditor(String text) {
        if (!tfList.isEmpty() && tfList.get(0) != null) {
            editText.setTypeface(tfList.get(0));
            showTextView.setTypeface(tfList.get(0));
        }
        editText.setText(text);
        editor.setVisibility(View.VISIBLE);
        editText.requestFocus();
        if (finishEditTextCall != null) {
            finishEditTextCall.onEditorOpened();
        }
    }

    /** Back: closes an open label list or editor and says so; false when none is open. */
    public boolean handleBack() {
        if (listLabelView != null && listLabelView.getVisibility() == View.VISIBLE) {
            listLabelView.setVisibility(View.INVISIBLE);
            closeLabelList();
            return true;
        }
        if (editor.getVisibility() != View.VISIBLE) {
            return false;
        }
        close();
        return true;
    }

    /** Back: handleBack() under the names the collage editor calls. */
    public boolean onBackKey() {
        return handleBack();
    }

    public boolean handleBackKey() {
        return handleBack();
    }

    /**
     * The canvas area the texts belong to: they are stickers of the canvas's sticker layer, which
     * follows the canvas's size itself, so nothing more is needed.
     */
    public void setTextSize(RectF bounds) {
    }

    /** Opens the editor for a new text. */
    public void addText() {
        openEditor(new TextDrawer(getContext(), ""));
    }

    /** Opens the editor with the drawer's text in its typeface. */
    public void openEditor(TextDrawer td) {
        if (td.getTypeface() != null) {
            editText.setTypeface(td.getTypeface());
            showTextView.setTypeface(td.getTypeface());
        }
        editText.setText(td.getText());
        editor.setVisibility(View.VISIBLE);
        editText.requestFocus();
        if (finishEditTextCall != null) {
            finishEditTextCall.onEditorOpened();
        }
    }

    /** Opens a label in the label editor. */
    public void editLabel(TextDrawer td) {
        if (listLabelView == null || editLabelView == null) {
            createLabelViews();
        }
        editLabelView.editLabel(td);
        editLabelView.setAddFlag(false);
    }

    /** Makes the label list and the label editor. */
    public void createLabelViews() {
        editLabelView = new EditLabelView(this);
        listLabelView = createListLabelView();
        listLabelView.setInstaTextView(this);
        listLabelView.setShowTextStickerView(showTextView);
        listLabelView.setEditLabelView(editLabelView);
        listLabelView.setVisibility(View.INVISIBLE);
        addView(listLabelView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    /** The label list; subclasses give their own. */
    public ListLabelView createListLabelView() {
        return new ListLabelView(getContext());
    }

    /** Shows the label list over the editor. */
    public void showLabels() {
        if (listLabelView == null || editLabelView == null) {
            createLabelViews();
        }
        listLabelView.setVisibility(View.VISIBLE);
    }

    /** The label list went away. */
    public void onLabelListHidden() {
    }

    /** Back from the label list: the editor is there again. */
    public void closeLabelList() {
        if (listLabelView != null) {
            listLabelView.setVisibility(View.GONE);
        }
    }

    private void close() {
        showTextView.setSurfaceVisibility(View.VISIBLE);
        editor.setVisibility(View.GONE);
        if (finishEditTextCall != null) {
            finishEditTextCall.onEditorClosed();
        }
    }
}
