/*
 * Builds the whole grid once in the constructor from the group's resources as they are at that
 * moment. The layout is a vertical list of 56dp rows, each holding up to five equally weighted
 * icons. Stickers added to the group later do not appear until a new page is built. Of the
 * listener's methods, only onStickerClick is called here.
 */
package com.bramerel.suit.collage.widget.sticker_online.scrollviewPager;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import org.obvivex.sysresource.resource.WBRes;

import java.util.List;

/** One sticker group's page: its stickers in rows of five; a tap tells the page listener. */
public class StickerPageView extends ScrollView {

    public interface PageActionListener {
        void onStickerClick(int index, WBRes res, String name);

        void onDownloadSuccess();

        void onDownloadFailed();
    }

    private static final int COLUMNS = 5;
    private PageActionListener listener;

    public StickerPageView(Context context, CollageStickerGroupRes group) {
        super(context);
        setContentDescription(group.getDisplayName());
        LinearLayout rows = new LinearLayout(context);
        rows.setOrientation(LinearLayout.VERTICAL);
        addView(rows, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        List<WBRes> stickers = group.getResources();
        int size = (int) (56 * getResources().getDisplayMetrics().density);
        // row stays null until the first sticker, so an empty group gets no rows and the padding
        // loop does not run.
        LinearLayout row = null;
        for (int i = 0; i < stickers.size(); i++) {
            if (i % COLUMNS == 0) {
                row = new LinearLayout(context);
                rows.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
            }
            final int index = i;
            final WBRes res = stickers.get(i);
            ImageView item = new ImageView(context);
            item.setTag("sticker_" + i);
            item.setScaleType(ImageView.ScaleType.FIT_CENTER);
            item.setImageBitmap(res.getIconBitmap(context));
            // index and res are captured per item, so each icon reports its own position in the
            // group.
            item.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onStickerClick(index, res, res.getName());
                }
            });
            row.addView(item, new LinearLayout.LayoutParams(0, size, 1f));
        }
        // Pads the last row with empty views so its icons keep the same width as those in full
        // rows. For example, 7 stickers leave 2 in the last row, which gets 3 empty views.
        for (int i = stickers.size(); row != null && i % COLUMNS != 0; i++) {
            row.addView(new ImageView(context), new LinearLayout.LayoutParams(0, size, 1f));
        }
    }

    public void setOnPageActionListener(PageActionListener listener) {
        this.listener = listener;
    }
}
