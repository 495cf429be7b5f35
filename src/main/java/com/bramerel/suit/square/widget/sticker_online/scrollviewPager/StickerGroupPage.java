/*
 * Shows one group's stickers in an auto-fitting grid of 56dp cells through StickerReviewAdapter.
 * Groups of type 0 are drawn at 40% opacity and their taps are ignored. Other taps report the
 * page's group index, the sticker and its icon path. setStickerItemListener stores the listener,
 * reports a page change at once, and sends a ready signal later through the view's message queue.
 * model turns a resource's icon into something Glide can load.
 */
package com.bramerel.suit.square.widget.sticker_online.scrollviewPager;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;

import org.obvivex.sysresource.resource.WBRes;

import stickerui.StickerReviewAdapter;

import util.DensityUtil;

/** One page of the sticker bar: the stickers of a group (a group not downloaded shows them dimmed, untappable). */
public class StickerGroupPage extends FrameLayout {

    public interface StickerItemListener {
        void onStickerSelected(int categoryIndex, WBRes sticker, String url);

        void onStickerPageReady();

        void onStickerPageChanged();
    }

    private final SquareStickerGroupRes group;
    /**
     * Fixed at construction; the page reports it as the category index even if the catalogue is
     * reordered later.
     */
    private final int groupIndex;
    private StickerItemListener listener;

    public StickerGroupPage(Context context, final SquareStickerGroupRes group, int groupIndex) {
        super(context);
        this.group = group;
        this.groupIndex = groupIndex;
        final int size = DensityUtil.dip2px(context, 56);
        GridView grid = new GridView(context);
        grid.setNumColumns(GridView.AUTO_FIT);
        grid.setColumnWidth(size);
        grid.setAdapter(new StickerReviewAdapter(context, group) {
            @Override
            protected void shape(ImageView cell) {
                cell.setLayoutParams(new GridView.LayoutParams(size, size));
                // Padding of size / 8 on each side leaves about 7dp around the image in a 56dp
                // cell.
                cell.setPadding(size / 8, size / 8, size / 8, size / 8);
                cell.setAlpha(group.getType() == 0 ? 0.4f : 1f);
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                WBRes sticker = group.getStickers().get(position);
                // Type 0 groups are not downloaded, so a tap on one of their stickers reports
                // nothing.
                if (listener != null && group.getType() != 0) {
                    listener.onStickerSelected(StickerGroupPage.this.groupIndex, sticker, sticker.getIconFileName());
                }
            }
        });
        addView(grid, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** What Glide loads for a resource's icon: an asset URI, a file path or a URL. */
    public static String model(WBRes res) {
        String name = res.getIconFileName();
        return res.getIconType() == WBRes.LocationType.ASSERT ? "file:///android_asset/" + name : name;
    }

    /** The page became the current one: its images load, then it is ready. */
    public void setStickerItemListener(final StickerItemListener listener) {
        this.listener = listener;
        // The listener must not be null, because it is called right away and again from the posted
        // runnable.
        listener.onStickerPageChanged();
        // post defers onStickerPageReady until the view's message queue runs it, which is after
        // the change callback has returned.
        post(new Runnable() {
            @Override
            public void run() {
                listener.onStickerPageReady();
            }
        });
    }
}
