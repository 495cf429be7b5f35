/*
 * Keeps a list of chosen items and a horizontal row of cells in step, one cell per item at the
 * same index, so a cell's place in the row is also its item's index in the list. addItem appends
 * to both, a cell's remove control takes its item out of both and tells the listener, and
 * clearItems or release empties both. The listener is told of a confirm with the Uris, each built
 * from the item's Uri or else from its file path, and with a copy of the items.
 */
package org.obvivex.photoselector.view;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import org.obvivex.photoselector.R;
import org.obvivex.photoselector.service.ImageMediaItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The strip of chosen photos, in the order they were chosen, each with a remove control. confirm
 * hands their Uris to the listener.
 */
public class PhotoChooseBarView extends FrameLayout {

    /**
     * onPhotosConfirmed comes from confirm; onSelectedItemRemoved comes only after a cell's remove
     * control has already taken the item out.
     */
    public interface OnChooseListener {
        void onPhotosConfirmed(List<Uri> uris, List<ImageMediaItem> items);

        void onSelectedItemRemoved(ImageMediaItem item);
    }

    private final HorizontalScrollView scrollView;
    private final LinearLayout strip;
    /**
     * Item i always pairs with strip child i, which the remove handler relies on when it removes
     * both at one index.
     */
    private final List<ImageMediaItem> items = new ArrayList<>();
    private OnChooseListener listener;
    /**
     * With the default Integer.MAX_VALUE, addItem never refuses an item.
     */
    private int max = Integer.MAX_VALUE;

    public PhotoChooseBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scrollView = new HorizontalScrollView(context);
        strip = new LinearLayout(context);
        // A WRAP_CONTENT width lets the strip grow wider than the view, so the scroll view has
        // something to scroll.
        scrollView.addView(strip, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        addView(scrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setOnChooseClickListener(OnChooseListener listener) {
        this.listener = listener;
    }

    /**
     * Lowering max drops no items already held; it only makes later addItem calls return while the
     * count is at or above it.
     */
    public void setMax(int max) {
        this.max = max;
    }

    /**
     * Appends the photo to the strip unless it already holds max photos.
     */
    public void addItem(final ImageMediaItem item) {
        // Example: with max 9 and nine items held, a tenth call returns here, adding nothing and
        // telling no one.
        if (items.size() >= max) {
            return;
        }
        items.add(item);
        final View cell = LayoutInflater.from(getContext()).inflate(R.layout.ps_choose_item, strip, false);
        Glide.with(getContext()).load(item.getImageSource()).apply(new RequestOptions().centerCrop())
                .into((ImageView) cell.findViewById(R.id.ps_choose_image));
        cell.findViewById(R.id.ps_choose_remove).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The index is looked up at click time, not captured, because earlier removals
                // shift it; -1 means the cell has already left the strip, as after clearItems.
                int index = strip.indexOfChild(cell);
                if (index < 0) {
                    return;
                }
                strip.removeViewAt(index);
                items.remove(index);
                if (listener != null) {
                    listener.onSelectedItemRemoved(item);
                }
            }
        });
        strip.addView(cell);
        // Posted so the scroll runs after the new cell has been laid out and its width counts.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.fullScroll(FOCUS_RIGHT);
            }
        });
    }

    public int getItemCount() {
        return items.size();
    }

    public List<ImageMediaItem> getMediaItem() {
        return new ArrayList<>(items);
    }

    public void clearItems() {
        items.clear();
        strip.removeAllViews();
    }

    /** The chosen photos' Uris, in the order they were chosen. */
    public List<Uri> getChoosedUris() {
        List<Uri> uris = new ArrayList<>();
        for (ImageMediaItem item : items) {
            // Items with no Uri get a file Uri built from their path.
            uris.add(item.getUri() != null ? item.getUri() : Uri.fromFile(new File(item.getPath())));
        }
        return uris;
    }

    public void confirm() {
        if (listener != null) {
            listener.onPhotosConfirmed(getChoosedUris(), new ArrayList<>(items));
        }
    }

    public void release() {
        clearItems();
        // clearItems calls onSelectedItemRemoved for none of the items it drops.
        listener = null;
    }
}
