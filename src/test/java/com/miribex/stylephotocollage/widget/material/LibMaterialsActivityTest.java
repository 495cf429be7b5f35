/*
 * Opens LibMaterialsActivity as the editors do, with no list stored, and checks two paths. If the
 * server is down, a network toast appears. If it is up, the list is fetched, a tap on a group
 * title starts its download screen for a result, and that result finishes the store with the
 * group's uniqid. The settings button and back are covered as well. open() builds the store and
 * lays it out at 720x1440 px, the configured w360dp-h720dp at xhdpi, so the pager page and its
 * list exist.
 */
package com.miribex.stylephotocollage.widget.material;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.obvivex.photoselector.TestMediaProvider.waitUntil;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.miribex.stylephotocollage.R;
import com.miribex.stylephotocollage.widget.sticker_online.online.OnlineDownloadView;
import com.miribex.stylephotocollage.widget.sticker_online.online.OnlineDownloadViewTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The sticker store as the editors open it (mode 1, index 0), with no list stored yet. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class LibMaterialsActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /** Opens the store and lays it out, which makes the pager's page (the sticker list). */
    private LibMaterialsActivity open() {
        // mode 1 and index 0 are the extras the square editor's bar sends.
        Intent intent = new Intent(context, LibMaterialsActivity.class).putExtra("mode", 1).putExtra("index", 0);
        LibMaterialsActivity store = Robolectric.buildActivity(LibMaterialsActivity.class, intent).setup().get();
        layout(store);
        return store;
    }

    private static void layout(Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1440, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1440);
    }

    @Test
    public void withNoListTheStoreFetchesItAndATapReturnsTheDownloadedGroup() throws Exception {
        // With the server stopped, the fetch fails and the store shows a toast instead of a list.
        OnlineDownloadViewTest.stopServer();
        open();
        waitUntil(() -> "Please check your network".equals(ShadowToast.getTextOfLatestToast()));

        // A second store is opened once the server is up, so it fetches again from the start.
        OnlineDownloadViewTest.serve();
        LibMaterialsActivity store = open();
        RecyclerView list = store.findViewById(R.id.rv_img);
        // the banner row, then per group (three on the list) its title and three stickers
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 13);
        // The loading spinner is hidden once the list arrives.
        assertEquals(View.GONE, store.findViewById(R.id.progress_load_story).getVisibility());

        // Laid out again so view holders exist for the newly filled adapter.
        layout(store);
        // the first group's title row
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        ShadowActivity.IntentForResult download = shadowOf(store).getNextStartedActivityForResult();
        assertEquals(OnlineDownloadView.class.getName(), download.intent.getComponent().getClassName());
        // Started for a result with this request code, so the download screen's answer comes back
        // to the store.
        assertEquals(272, download.requestCode);
        assertEquals(0, download.intent.getIntExtra("group_order", -1));
        // The store sends download_into 2, while the editor's bar sends 1 for the same screen.
        assertEquals(2, download.intent.getIntExtra("download_into", -1));

        // Hands back st01 as the downloaded group; the store then finishes with RESULT_OK and
        // passes the uniqid on unchanged.
        shadowOf(store).receiveResult(download.intent, Activity.RESULT_OK, new Intent().putExtra("uniqid", "st01"));
        assertTrue(store.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(store).getResultCode());
        assertEquals("st01", shadowOf(store).getResultIntent().getStringExtra("uniqid"));
    }

    @Test
    public void settingsOpensTheOrderScreenAndBackReturnsOkWithNoExtras() {
        LibMaterialsActivity store = open();
        store.findViewById(R.id.setting_btn).performClick();
        assertEquals(LibMaterialSetting.class.getName(),
                shadowOf(store).getNextStartedActivity().getComponent().getClassName());

        // Back from the store also reports RESULT_OK, but with an intent that has no extras, so
        // the caller receives no uniqid.
        store.onBackPressed();
        assertTrue(store.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(store).getResultCode());
        assertNull(shadowOf(store).getResultIntent().getExtras());
    }
}
