/*
 * Checks the sticker catalogue that StickerManager builds from two sources: the list the local
 * materials server serves on port 8765, and the files under the cache path. fetchList and cache
 * are shared setup that OnlineDownloadViewTest also calls. cache fills a group's folder with
 * copies of its first sticker. fetchList stores the served list in preferences and reloads the
 * manager, and that reload fires the groups event. The first test covers groups, pay types,
 * sticker counts and sort order; the second lays out the sticker bar and checks how its pages map
 * to tabs.
 */
package com.miribex.stylephotocollage.widget.sticker_online;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.miribex.stylephotocollage.widget.sticker_online.online.OnlineDownloadViewTest;
import com.miribex.stylephotocollage.widget.sticker_online.online.StickerConfigLoader;
import com.miribex.stylephotocollage.widget.sticker_online.scrollviewPager.GroupPage;
import com.miribex.stylephotocollage.widget.sticker_online.scrollviewPager.GroupPagerAdapter;
import com.miribex.stylephotocollage.widget.sticker_online.scrollviewPager.GroupRes;
import com.miribex.stylephotocollage.widget.sticker_online.scrollviewPager.GroupTabAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.obvivex.sysresource.resource.WBRes;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import materials.MaterialsServer;
import sticker.StickerRes;
import storage.StorageUtils;
import utils.RedPointPrefs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The sticker catalogue over the list the materials server serves (groups st01, st02 free, st03 paid). */
@RunWith(RobolectricTestRunner.class)
public class StickerManagerTest {

    /**
     * Robolectric's application context; the manager singleton and the preference store are both
     * reached through it.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Fetches the list as the store does: StickerConfigLoader, then stored and reloaded. Another
     * JVM's server on the port (a parallel build) may lack this list: then it waits for the port.
     */
    public static void fetchList(Context context) throws Exception {
        // One-slot array so the anonymous callback can hand the text back; it stays null until a
        // fetch succeeds.
        final String[] content = new String[1];
        // Up to 180 rounds of at most ten seconds' wait plus a one-second pause each; the loop
        // stops at the first round whose callback delivered text.
        for (int attempt = 0; attempt < 180 && content[0] == null; attempt++) {
            // Started on every round, so a retry can reach this JVM's own server once the port is
            // free.
            MaterialsServer.start(8765);
            // A fresh latch per round; both callbacks count it down, so await returns as soon as
            // success or failure arrives.
            final CountDownLatch done = new CountDownLatch(1);
            StickerConfigLoader.getInstance(context).load(new StickerConfigLoader.ConfigCallback() {
                @Override
                public void onSuccess(String text) {
                    content[0] = text;
                    done.countDown();
                }

                @Override
                public void onFailure(IOException e) {
                    done.countDown();
                }
            });
            // The callback must come within ten seconds; a hang fails the test instead of looping
            // on.
            assertTrue(done.await(10, TimeUnit.SECONDS));
            // Failure leaves content null, so pause a second before the next round.
            if (content[0] == null) {
                Thread.sleep(1000);
            }
        }
        // Stored under the preference file and key the store uses, then reloadConfig reads it
        // back; this reload sends the groups event the first test counts.
        RedPointPrefs.putString(context, "config", "stickerconfig", content[0]);
        StickerManager.getInstance(context).reloadConfig();
    }

    /** Puts n copies of the group's first sticker into <cache>/<id>/, as a download leaves them. */
    public static void cache(Context context, String id, int n) throws IOException {
        // The cache path plus the group id, e.g. <cache>/st02 for st02.
        File dir = new File(StorageUtils.getCachePath(context), id);
        dir.mkdirs();
        // The same bytes go into every copy, so only the count differs between groups.
        byte[] png = Files.readAllBytes(new File(MaterialsServer.ROOT, "sticker/" + id + "/1.png").toPath());
        for (int i = 0; i < n; i++) {
            // Two-digit names: n = 12 gives 00.png to 11.png.
            Files.write(new File(dir, String.format("%02d.png", i)).toPath(), png);
        }
    }

    @Test
    public void groupsPayTypesPagesAndOrderFollowTheListAndTheCache() throws Exception {
        // no list stored and the server not answering: the manager's own fetch fails
        OnlineDownloadViewTest.stopServer();
        StickerManager manager = StickerManager.getInstance(context);
        // Counts groups events; a one-slot array so the observer can change it.
        final int[] events = {0};
        // Observed with a set-up FragmentActivity as lifecycle owner, so events reach the observer
        // during the test.
        manager.observeGroups(Robolectric.buildActivity(FragmentActivity.class).setup().get(),
                new Observer<StickerManager.GroupsChangeEvent>() {
                    @Override
                    public void onChanged(StickerManager.GroupsChangeEvent event) {
                        events[0]++;
                    }
                });
        // no list stored: no groups, and no event (the bar would read a first page)
        manager.reloadConfig();
        assertEquals(0, events[0]);
        assertTrue(manager.getGroups().isEmpty());
        assertTrue(manager.getSortedGroups().isEmpty());
        // st02 and st03 get cached files before the list arrives; st01 gets none, so it stays a
        // group to download.
        cache(context, "st02", 12);
        cache(context, "st03", 25);
        fetchList(context);
        assertEquals(1, events[0]);
        List<GroupRes> groups = manager.getGroups();
        // getAllGroups returns the very same list object as getGroups.
        assertSame(groups, manager.getAllGroups());
        assertEquals(3, groups.size());
        assertEquals("st01", groups.get(0).getId());
        assertEquals("Dots", groups.get(1).getName());
        // Pay types come from the list: 0, 2 and 1 for st01, st02 and st03.
        assertEquals(0, groups.get(0).getPayType());
        assertEquals(2, groups.get(1).getPayType());
        assertEquals(1, groups.get(2).getPayType());
        // State 2 for st02, whose folder holds cached files.
        assertEquals(2, groups.get(1).getState());
        // st01 has no cache, so its three stickers come from the list; st02's twelve match its
        // cached files, each read from the cache.
        assertEquals(3, groups.get(0).getStickers().size());
        assertEquals(12, groups.get(1).getStickers().size());
        assertTrue(groups.get(1).getStickers().get(0) instanceof StickerRes);
        assertEquals(WBRes.LocationType.CACHE, ((StickerRes) groups.get(1).getStickers().get(0)).getImageType());
        assertTrue(groups.get(0).getDownloadUrl().endsWith("/sticker/st01.zip"));
        // One count per group in list order; the group without downloads has 1, st02 with 12
        // stickers 2, st03 with 25 stickers 3.
        assertArrayEquals(new int[]{1, 2, 3}, manager.getGroupCounts());
        // downloaded groups first, in the sort string's order, then the rest
        manager.setSortString(";st03;st02;");
        List<String> sorted = new ArrayList<String>();
        for (GroupRes g : manager.getSortedGroups()) {
            sorted.add(g.getId());
        }
        // st03 then st02 as the string lists them, then st01, which the string leaves out.
        assertEquals("[st03, st02, st01]", sorted.toString());
        // getGroupOrder hands back the string set above unchanged.
        assertEquals(";st03;st02;", manager.getGroupOrder());
        // The counts move with their groups: st03's 3 first, st01's 1 last.
        assertArrayEquals(new int[]{3, 2, 1}, manager.getGroupCounts());
        // a group not downloaded shows its icon page, whose tap asks for the group
        final List<GroupRes> asked = new ArrayList<GroupRes>();
        // Pages built from the unsorted list, so page 0 is st01's icon page.
        GroupPage page = new GroupPagerAdapter(context, groups).getPages().get(0);
        page.setItemClickListener(new GroupPage.ItemClickListener() {
            @Override
            public void onItemClicked(int index, WBRes res, String name) {
            }

            @Override
            public void onGroupClicked(GroupRes group, int groupIndex) {
                asked.add(group);
            }
        });
        // Tapping the page itself, not an item, reports the group.
        page.performClick();
        // Exactly one call, carrying st01.
        assertEquals(groups.subList(0, 1), asked);
    }

    @Test
    public void theBarMapsPagesToTabs() throws Exception {
        // All three groups cached, so each shows sticker pages rather than an icon page.
        cache(context, "st01", 30);
        cache(context, "st02", 20);
        cache(context, "st03", 40);
        fetchList(context);
        android.app.Activity activity = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        ViewStickerBarView bar = new ViewStickerBarView(activity);
        activity.setContentView(bar, new ViewGroup.LayoutParams(720, 700));
        final List<String> picked = new ArrayList<String>();
        bar.setOnStickerItemClickListener(new ViewStickerBarView.StickerItemClickListener() {
            @Override
            public void onItemClicked(WBRes res, int index, String name) {
                picked.add(name);
            }

            @Override
            public void onGroupClicked(GroupRes res, int index) {
            }

            @Override
            public void onMoreClicked() {
            }

            @Override
            public void onBackClicked() {
            }
        });
        View root = activity.getWindow().getDecorView();
        // Measuring and laying out the whole window at 720x1280 makes the pager and tab list
        // create their children; idling the main looper then runs posted work.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = bar.findViewById(com.effect.ai.R.id.viewpager);
        RecyclerView tabs = bar.findViewById(com.effect.ai.R.id.recyclerview);
        // Nine pages split 3, 2 and 4 over the 30, 20 and 40 cached stickers: the checks below pin
        // this down, as tab 2 opens page 3 + 2 = 5, and page 3, the first after st01's three,
        // selects tab 1.
        assertEquals(9, pager.getAdapter().getCount());
        tabs.getChildAt(2).performClick();
        assertEquals(5, pager.getCurrentItem());
        pager.setCurrentItem(3, false);
        assertEquals(1, ((GroupTabAdapter) tabs.getAdapter()).getSelectedPosition());
        // Page 3 is st02's first page; child 1 of its first row is the sticker named st02_1.
        GroupPage page = ((GroupPagerAdapter) pager.getAdapter()).getPages().get(3);
        ((ViewGroup) page.getChildAt(0)).getChildAt(1).performClick();
        assertEquals("[st02_1]", picked.toString());
        // the manager's item event opens a group's first page
        StickerManager.getInstance(context).setGroupOrder(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(5, pager.getCurrentItem());
        assertEquals(2, ((GroupTabAdapter) tabs.getAdapter()).getSelectedPosition());
    }
}
