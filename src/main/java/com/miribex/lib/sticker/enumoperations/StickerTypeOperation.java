package com.miribex.lib.sticker.enumoperations;

import android.content.Context;

import java.util.Locale;

import com.miribex.lib.sticker.resource.manager.CommonStickersManager;

/** The sticker sets, each a folder of images under assets/sticker/. */
public class StickerTypeOperation {

    public enum StickerType {
        EMOJI, HEART, CUTE
    }

    private final Context context;

    public StickerTypeOperation(Context context) {
        this.context = context;
    }

    /** The set's manager, its context set; init() reads the set. */
    public CommonStickersManager getCommonStickerManagerByStickType(StickerType type) {
        CommonStickersManager manager = new CommonStickersManager("sticker/" + type.name().toLowerCase(Locale.ROOT));
        manager.setContext(context);
        return manager;
    }
}
