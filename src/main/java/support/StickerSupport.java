package support;

import android.content.Context;

import com.bramerel.suit.square.widget.sticker_online.StickerManager;

/** Start-up hook of the editors' sticker tools: the sticker catalogue starts loading its groups. */
public class StickerSupport {

    public static void init(Context context) {
        StickerManager.getInstance(context).loadGroups(context);
    }
}
