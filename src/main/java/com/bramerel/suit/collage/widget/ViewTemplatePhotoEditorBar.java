/*
 * Builds a photo editing toolbar by inflating its layout directly into this view and wiring seven
 * clickable views (a menu view plus filter, vertical flip, mirror, rotate left, rotate right and
 * delete) to the matching PhotoEditorBarListener callback. A listener registered through
 * setOnViewFreePhotoEditorBarListener receives those calls, and until one is set every click is
 * ignored. After construction, setRatationVisible shows or hides both rotate buttons together.
 */
package com.bramerel.suit.collage.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.bramerel.suit.collage.R;

public class ViewTemplatePhotoEditorBar extends RelativeLayout {
    private View filterButton, flipVerticalButton, mirrorButton, deleteButton, rotateLeftButton, rotateRightButton;

    private PhotoEditorBarListener listener;

    public ViewTemplatePhotoEditorBar(Context context) {
        super(context);

        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot true makes the inflated views children of this RelativeLayout, which lets
        // the findViewById calls below find them and keeps the layout params declared in the XML.
        inflater.inflate(R.layout.collage_view_photoeditor, this, true);
        // The menu view is not kept in a field. Only its click handler holds it, and it calls
        // onMenu.
        findViewById(R.id.menu_view).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onMenu();
                }
            }
        });
        filterButton = findViewById(R.id.item_filter);
        filterButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onFilter();
                }
            }
        });

        flipVerticalButton = findViewById(R.id.item_updown);
        flipVerticalButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onFlipVertical();
                }
            }
        });
        mirrorButton = findViewById(R.id.item_mirror);
        mirrorButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onMirror();
                }
            }
        });
        rotateLeftButton = findViewById(R.id.item_rotate_left);
        rotateLeftButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onRotateLeft();
                }
            }
        });
        rotateRightButton = findViewById(R.id.item_rotate_right);
        rotateRightButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onRotateRight();
                }
            }
        });
        deleteButton = findViewById(R.id.item_delete);
        deleteButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDelete();
                }
            }
        });
    }

    /**
     * Depends on initViews having filled in the rotate fields, which both constructors do. GONE
     * also removes the buttons' space from the layout, unlike INVISIBLE, so the remaining items
     * can move over.
     */
    public void setRatationVisible(boolean enable) {
        if (enable) {
            rotateRightButton.setVisibility(VISIBLE);
            rotateLeftButton.setVisibility(VISIBLE);
        } else {
            rotateRightButton.setVisibility(GONE);
            rotateLeftButton.setVisibility(GONE);
        }
    }

    public void reset() {

    }

    public ViewTemplatePhotoEditorBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        initViews(context);
    }

    /**
     * Replaces any earlier listener. Passing null turns all seven buttons into no-ops, because
     * each handler checks for null first.
     */
    public void setOnViewFreePhotoEditorBarListener(PhotoEditorBarListener listener) {
        this.listener = listener;
    }

    /**
     * Has one callback per clickable view, each called with no arguments, so the implementer must
     * track which photo is being edited.
     */
    public interface PhotoEditorBarListener {


        void onMenu();

        void onFilter();

        void onFlipVertical();

        void onMirror();

        void onRotateLeft();

        void onRotateRight();

        void onDelete();
    }
}
