/*
 * Builds one page of the sticker bar as a vertical LinearLayout, chosen by group state. State 2
 * gives a grid over one page slice of the group's stickers, and any other state gives a centred
 * icon and name. Grid cells get their pictures only when loadImages runs. The decoded bitmaps are
 * held until release recycles them.
 */
package com.miribex.stylephotocollage.widget.sticker_online.scrollviewPager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.miribex.stylephotocollage.R;
import com.miribex.stylephotocollage.widget.sticker_online.StickerManager;

import org.obvivex.sysresource.resource.WBImageRes;
import org.obvivex.sysresource.resource.WBRes;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of the sticker bar: up to StickerManager.PAGE_SIZE sticker cells of a downloaded group
 * (two rows of five), or, for a group not downloaded, its icon and name, whose tap asks for it.
 */
public class GroupPage extends LinearLayout {

    public interface ItemClickListener {
        void onItemClicked(int index, WBRes res, String name);

        void onGroupClicked(GroupRes group, int groupIndex);
    }

    private static final int COLUMNS = 5;

    private final GroupRes group;
    private final int groupIndex;
    private ItemClickListener itemClickListener;
    /**
     * bitmaps holds what loadImages decoded. cells and paths run in parallel with one entry per
     * filled cell, so entry i of one matches entry i of the other.
     */
    private final List<Bitmap> bitmaps = new ArrayList<Bitmap>();
    private final List<ImageView> cells = new ArrayList<ImageView>();
    private final List<String> paths = new ArrayList<String>();

    public GroupPage(Context context, GroupRes group, int groupIndex, int page) {
        super(context);
        this.group = group;
        this.groupIndex = groupIndex;
        setOrientation(VERTICAL);
        if (group.getState() == 2) {
            addStickers(page);
        } else {
            addGroupIcon();
        }
    }

    private void addStickers(int page) {
        List<WBRes> stickers = group.getStickers();
        int first = page * StickerManager.PAGE_SIZE;
        int last = Math.min(stickers.size(), first + StickerManager.PAGE_SIZE);
        LinearLayout row = null;
        // Always makes PAGE_SIZE cells and leaves those past the last sticker blank, so a short
        // final page keeps the same cell size. With a PAGE_SIZE of 10, page 2 of 23 stickers has
        // first 20 and last 23, giving three filled cells and seven blank.
        for (int i = first; i < first + StickerManager.PAGE_SIZE; i++) {
            // A new equal-weight row starts every COLUMNS cells.
            if ((i - first) % COLUMNS == 0) {
                row = new LinearLayout(getContext());
                addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
            }
            ImageView cell = new ImageView(getContext());
            cell.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // The padding is in raw pixels, not dp.
            cell.setPadding(8, 8, 8, 8);
            if (i < last) {
                // index is the sticker's place in the whole group, not its place on this page.
                final int index = i;
                final WBRes res = stickers.get(i);
                cells.add(cell);
                paths.add(((WBImageRes) res).getImageFileName());
                cell.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemClickListener != null) {
                            itemClickListener.onItemClicked(index, res, res.getName());
                        }
                    }
                });
            }
            row.addView(cell, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
    }

    /** Shows the stickers' pictures, decoded the first time the page is shown. */
    void loadImages() {
        // Skips the work once anything was decoded. If every decode failed, the list stays empty
        // and the next call tries again.
        if (!bitmaps.isEmpty()) {
            return;
        }
        for (int i = 0; i < cells.size(); i++) {
            Bitmap icon = thumbnail(paths.get(i));
            if (icon != null) {
                bitmaps.add(icon);
                cells.get(i).setImageBitmap(icon);
            }
        }
    }

    /** The sticker file decoded at about 128 px. */
    private static Bitmap thumbnail(String path) {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, o);
        o.inSampleSize = 1;
        // Doubles the sample size while one more halving would keep the longer side at 128 or
        // more. For a 1000 px side, 2 gives 500 and 4 gives 250, but 8 would give 125, so 4 is
        // used. Sides under 256 decode at full size. For an unreadable file outWidth is -1, so the
        // second decode returns null.
        while (Math.max(o.outWidth, o.outHeight) / (o.inSampleSize * 2) >= 128) {
            o.inSampleSize *= 2;
        }
        o.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, o);
    }

    private void addGroupIcon() {
        setGravity(Gravity.CENTER);
        ImageView icon = new ImageView(getContext());
        Glide.with(getContext()).load(group.getUrl()).into(icon);
        // 72 dp converted to pixels for the icon's square.
        int side = (int) (72 * getResources().getDisplayMetrics().density);
        addView(icon, new LayoutParams(side, side));
        TextView name = new TextView(getContext());
        name.setGravity(Gravity.CENTER);
        name.setText(group.getName() + "\n" + getResources().getString(R.string.sticker_download));
        addView(name, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onGroupClicked(group, groupIndex);
                }
            }
        });
    }

    public void setItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    void release() {
        // The list is cleared after recycling, so a later loadImages decodes the pictures again.
        for (Bitmap b : bitmaps) {
            b.recycle();
        }
        bitmaps.clear();
    }
}
