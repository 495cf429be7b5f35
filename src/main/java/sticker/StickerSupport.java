package sticker;

import android.content.Context;

import usage.StickerUsage;

/** Readies the sticker layer of a new editor: no sticker is in use yet. */
public class StickerSupport {

    public static void init(Context context) {
        StickerUsage.reset();
    }
}
