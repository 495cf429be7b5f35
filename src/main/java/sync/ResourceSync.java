/*
 * Loads the online frame and sticker lists through one shared instance, but only when they look
 * empty. Frames are loaded when they have one group or none, and stickers when they are not yet
 * loaded.
 */
package sync;

import android.content.Context;

import com.bramerel.suit.collage.widget.sticker_online.StickerOnlineRepository;

import onlineframe.OnlineFrameManager;

/** Loads the online material lists (frames, stickers) that are not loaded yet. */
public class ResourceSync {

    private static ResourceSync instance;

    /**
     * The context is never used, and every call returns the same object.
     */
    public static synchronized ResourceSync getInstance(Context context) {
        if (instance == null) {
            instance = new ResourceSync();
        }
        return instance;
    }

    public void sync(Context context) {
        OnlineFrameManager frames = OnlineFrameManager.getInstance(context);
        if (frames.getGroupList().size() <= 1) {
            frames.loadData(context);
        }
        StickerOnlineRepository stickers = StickerOnlineRepository.getInstance(context);
        if (!stickers.isLoaded()) {
            stickers.loadGroups(context);
        }
    }
}
