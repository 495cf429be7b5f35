/*
 * Checks that sticker groups load in a fixed order: bundled groups first, then complete cached
 * downloads in the saved sort order, then groups that must be downloaded again. Two cached folders
 * are set up, one complete and one short a file.
 */
package com.bramerel.suit.square.widget.sticker_online;

import static org.junit.Assert.assertEquals;
import static org.obvivex.photoselector.TestMediaProvider.waitUntil;

import android.content.Context;

import com.bramerel.suit.square.widget.sticker_online.scrollviewPager.SquareStickerGroupRes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import materials.MaterialsServer;
import storage.PathUtil;

/** The catalogue's one list, which the store's positions and the download screen share. */
@RunWith(RobolectricTestRunner.class)
public class StickerManagerTest {

    @Test
    public void bundledGroupsThenCompleteDownloadsInTheSavedOrderThenTheServersOthers() throws Exception {
        MaterialsServer.start(8765);
        Context app = RuntimeEnvironment.getApplication();
        // Clearing the static instance makes from build a fresh manager, so state left by another
        // test cannot leak in.
        java.lang.reflect.Field f = StickerManager.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
        // s02 is complete; s01 lost a file, so it is to be downloaded again
        for (String id : new String[]{"s01", "s02"}) {
            File dir = new File(PathUtil.getCacheDir(app), id);
            dir.mkdirs();
            // s01 gets files 1 and 2, s02 gets 1 to 3.
            for (int i = 1; i <= (id.equals("s01") ? 2 : 3); i++) {
                Files.copy(new File("stubs/materials/files/collage/sticker/" + id + "/" + i + ".png").toPath(), new File(dir, i + ".png").toPath());
            }
        }
        StickerManager stickers = StickerManager.from(app);
        // Only s02 is named, so it leads the downloads.
        stickers.setSortString(";s02;");
        stickers.loadGroups(app);
        // Five groups means three bundled plus s02 and s01.
        waitUntil(() -> stickers.getGroups().size() == 5);
        List<String> order = new ArrayList<>();
        for (SquareStickerGroupRes g : stickers.getAllGroups()) {
            order.add(g.getId() + ":" + g.getType() + ":" + g.getStickerCount());
        }
        // Types 1, 2 and 0 mark bundled, complete and to-be-downloaded; s01 still reports 3
        // stickers although only 2 files were copied.
        assertEquals(List.of("cute:1:3", "emoji:1:3", "heart:1:3", "s02:2:3", "s01:0:3"), order);
        assertEquals(2, stickers.getExtraGroups().size());
    }
}
