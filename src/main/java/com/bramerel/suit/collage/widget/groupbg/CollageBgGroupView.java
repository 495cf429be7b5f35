/*
 * Builds the background picker in code and sends every choice to one BgItemChangeListener. It has
 * a button row, blur and hue sliders, and a horizontally scrolling row of 48dp items. The
 * constructor adds built-in colours, gradients and textures, then requests the server list. Each
 * listed group is appended either as its downloaded images or as one download button, which a
 * successful download replaces with the group's images at the end of the row. One downloading flag
 * allows a single download at a time across all groups, and release clears the listener so later
 * callbacks reach nothing.
 */
package com.bramerel.suit.collage.widget.groupbg;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.miribex.stylephotocollage.manager.resource.background.mg.ImageManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.obvivex.sysresource.resource.WBImageRes;
import org.obvivex.sysresource.resource.WBRes;

import java.io.File;

import bg.GradientBgRes;
import bg.ImageBgRes;
import colorbg.ColorBgRes;
import sync.MaterialDownloader;

/**
 * The collage background bar: blur of the first photo (with its slider), a photo of the device,
 * a hue slider, and a row of colours, gradients, textures (background.mg.ImageManager) and the
 * server's image groups (collage/bg/list.json), a group not yet downloaded shown as one button
 * that downloads it into files/bg/<uniqid>/.
 */
public class CollageBgGroupView extends FrameLayout {

    public interface BgItemChangeListener {
        void onSure();

        void onSelectPhoto();

        /**
         * type is color, gradient, texture or online, telling which part of the row the clicked
         * res came from.
         */
        void onBgItemClick(WBRes res, String type);

        void onBlurBgSelected(int percent);

        void onHueChanged(float hue);

        /**
         * onBlurBgSelected comes from the Blur button and onBlurChanged only from the user
         * dragging the slider; both carry a 0..100 value.
         */
        void onBlurChanged(int percent);

        /**
         * These bracket one zip download; onDownloadFinish follows whether or not it succeeded.
         */
        void onDownloadStart();

        void onDownloadFinish();
    }

    /**
     * Relative path passed to MaterialDownloader.fetchText; the reply is parsed as a JSON array of
     * groups.
     */
    public static final String LIST = "collage/bg/list.json";
    private static final int[] COLORS = {Color.WHITE, Color.BLACK, 0xffda4254, 0xfff5c518, 0xff4caf50, 0xff2196f3};
    private static final int[][] GRADIENTS = {{0xffff9a9e, 0xfffad0c4}, {0xffa1c4fd, 0xffc2e9fb}, {0xff84fab0, 0xff8fd3f4}};

    private BgItemChangeListener listener;
    private SeekBar blurSeek;
    private SeekBar hueSeek;
    /**
     * Row of background items; server groups are appended after the built-in ones.
     */
    private final LinearLayout items;
    /**
     * True while any group's zip is downloading; clicks on other download buttons are ignored
     * until it clears.
     */
    private boolean downloading;

    public CollageBgGroupView(Context context) {
        super(context);
        setBackgroundColor(0xfff7f7f7);
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        addView(column, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        LinearLayout buttons = new LinearLayout(context);
        buttons.addView(button("Blur", "bg_blur", v -> {
            if (listener != null) {
                // A slider left at 0 would ask for no blur, so the button then asks for 20 percent
                // instead.
                listener.onBlurBgSelected(blurSeek.getProgress() > 0 ? blurSeek.getProgress() : 20);
            }
        }), weight());
        buttons.addView(button("Photo", "bg_photo", v -> {
            if (listener != null) {
                listener.onSelectPhoto();
            }
        }), weight());
        buttons.addView(button("OK", "bg_sure", v -> {
            if (listener != null) {
                listener.onSure();
            }
        }), weight());
        column.addView(buttons);

        blurSeek = seek("bg_blur_seek", 100);
        blurSeek.setOnSeekBarChangeListener(new Seek() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // fromUser filters out setSeekBarProgress calls, so only the user's own drags are
                // reported.
                if (fromUser && listener != null) {
                    listener.onBlurChanged(progress);
                }
            }
        });
        column.addView(blurSeek);
        hueSeek = seek("bg_hue_seek", 100);
        // The middle of the range means no hue shift; it is set before the listener is attached,
        // so nothing fires.
        hueSeek.setProgress(50);
        hueSeek.setOnSeekBarChangeListener(new Seek() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser && listener != null) {
                    // Maps 0..100 to -180..180 degrees: progress 0 gives -180, 50 gives 0, 75
                    // gives 90.
                    listener.onHueChanged((progress - 50) / 50f * 180f);
                }
            }
        });
        column.addView(hueSeek);

        HorizontalScrollView scroll = new HorizontalScrollView(context);
        items = new LinearLayout(context);
        scroll.addView(items);
        // 56dp tall so the 48dp items fit with room to be centred vertically.
        column.addView(scroll, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, dp(56)));
        // Built-in items are added before the server list is requested, so they sit at the start
        // of the row.
        fillLocal();
        loadServer();
    }

    private LinearLayout.LayoutParams weight() {
        return new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f);
    }

    private Button button(String text, String tag, OnClickListener click) {
        Button button = new Button(getContext());
        button.setText(text);
        button.setTag(tag);
        button.setOnClickListener(click);
        return button;
    }

    private SeekBar seek(String tag, int max) {
        SeekBar seek = new SeekBar(getContext());
        seek.setTag(tag);
        seek.setMax(max);
        return seek;
    }

    private abstract static class Seek implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }

    private int dp(int dp) {
        // Truncates toward zero, e.g. 48dp at density 2.75 gives 132 pixels.
        return (int) (dp * getResources().getDisplayMetrics().density);
    }

    private void fillLocal() {
        for (int i = 0; i < COLORS.length; i++) {
            ColorBgRes res = new ColorBgRes();
            res.setName("color_" + i);
            res.setColor(COLORS[i]);
            addItem("bg_color_" + i, new ColorDrawable(COLORS[i]), res, "color");
        }
        for (int i = 0; i < GRADIENTS.length; i++) {
            GradientBgRes res = new GradientBgRes("gradient_" + i, GradientDrawable.Orientation.TL_BR, GRADIENTS[i]);
            addItem("bg_gradient_" + i, res.toDrawable(), res, "gradient");
        }
        ImageManager textures = new ImageManager(getContext(), -1);
        // Each texture is rewrapped as an ImageBgRes read from assets with FitType.TITLE; a
        // texture whose bitmap cannot be loaded still gets a clickable item, only without an icon.
        for (int i = 0; i < textures.getCount(); i++) {
            com.miribex.lib.resource.WBImageRes texture = (com.miribex.lib.resource.WBImageRes) textures.getRes(i);
            ImageBgRes res = new ImageBgRes();
            res.init(getContext());
            res.setName(texture.getName());
            res.setLocation(WBRes.LocationType.ASSERT);
            res.setImageFileName(texture.getImageFileName());
            res.setScaleType(WBImageRes.FitType.TITLE);
            Bitmap icon = res.getBitmap();
            addItem("bg_texture_" + i, icon == null ? null : new android.graphics.drawable.BitmapDrawable(getResources(), icon), res, "texture");
        }
    }

    /**
     * Each row item is a 48dp square with a 4dp left gap that reports its res and type on click.
     */
    private void addItem(String tag, Drawable icon, final WBRes res, final String type) {
        ImageView item = new ImageView(getContext());
        item.setTag(tag);
        item.setScaleType(ImageView.ScaleType.CENTER_CROP);
        item.setImageDrawable(icon);
        item.setOnClickListener(v -> {
            if (listener != null) {
                listener.onBgItemClick(res, type);
            }
        });
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(48), dp(48));
        lp.leftMargin = dp(4);
        lp.gravity = Gravity.CENTER_VERTICAL;
        items.addView(item, lp);
    }

    /** Adds the server's groups: their images once downloaded, else a button to download them. */
    private void loadServer() {
        MaterialDownloader.fetchText(getContext(), LIST, new MaterialDownloader.TextCallback() {
            @Override
            public void onText(String text) {
                try {
                    // Any JSON error, including a group without uniqid, ends the loop: groups
                    // listed after it are not shown, while earlier ones stay.
                    JSONArray list = new JSONArray(text);
                    for (int i = 0; i < list.length(); i++) {
                        addGroup(list.getJSONObject(i));
                    }
                } catch (JSONException e) {
                    // no server groups
                }
            }

            @Override
            public void onFail() {
            }
        });
    }

    private void addGroup(final JSONObject group) throws JSONException {
        final String uniqid = group.getString("uniqid");
        // optInt yields 0 when data_number is missing, and a downloaded group then adds no images.
        final int count = group.optInt("data_number");
        final File folder = new File(getContext().getFilesDir(), "bg/" + uniqid);
        // A group counts as downloaded when 1.png exists; its images are then read as 1.png up to
        // count.png.
        if (new File(folder, "1.png").isFile()) {
            for (int i = 1; i <= count; i++) {
                File file = new File(folder, i + ".png");
                ImageBgRes res = new ImageBgRes();
                res.init(getContext());
                res.setName(uniqid + "_" + i);
                res.setLocation(WBRes.LocationType.ONLINE);
                res.setImageFileName(file.getAbsolutePath());
                // decodeFile returns null for a missing or undecodable file, leaving that item
                // without an icon but still clickable.
                Bitmap icon = BitmapFactory.decodeFile(file.getAbsolutePath());
                addItem("bg_online_" + uniqid + "_" + i, icon == null ? null : new android.graphics.drawable.BitmapDrawable(getResources(), icon), res, "online");
            }
            return;
        }
        final TextView button = new TextView(getContext());
        button.setTag("bg_online_" + uniqid);
        button.setText(group.optString("name") + " \u2193");
        button.setGravity(Gravity.CENTER);
        button.setBackgroundColor(0xffe0e0e0);
        button.setOnClickListener(v -> {
            if (downloading) {
                return;
            }
            downloading = true;
            if (listener != null) {
                listener.onDownloadStart();
            }
            // data_zip is the download source and folder the destination, the same folder checked
            // for 1.png above.
            MaterialDownloader.downloadZip(getContext(), group.optString("data_zip"), folder, ok -> {
                downloading = false;
                if (listener != null) {
                    listener.onDownloadFinish();
                }
                // On success the button is removed and addGroup runs again, which now finds 1.png
                // and appends the images at the end of the row; if 1.png is still absent, a new
                // button is appended instead. On failure the button stays for another try.
                if (ok) {
                    items.removeView(button);
                    try {
                        addGroup(group);
                    } catch (JSONException e) {
                        // cannot happen: read before
                    }
                }
            });
        });
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(72), dp(48));
        lp.leftMargin = dp(4);
        items.addView(button, lp);
    }

    /** The blur slider's position (0..100). */
    public void setSeekBarProgress(int progress) {
        // Set in code, so fromUser is false and onBlurChanged is not fired.
        blurSeek.setProgress(progress);
    }

    public void setOnViewBgItemChangeListener(BgItemChangeListener listener) {
        this.listener = listener;
    }

    public void release() {
        // Clears the only outward reference; a download still running then finishes without
        // notifying anyone.
        listener = null;
    }
}
