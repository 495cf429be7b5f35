/*
 * Drives the home screen through Robolectric and checks what each entry opens. It covers the
 * images the screen shows and how a stop recycles and a restart reloads them, and the collage
 * button through the nine-photo picker into the template editor. It also covers the frame, gift
 * and settings icons, and the settings state that a later home screen still sees. Only the collage
 * test registers the media provider, so the media field stays null elsewhere and the teardown does
 * nothing there.
 */
package com.miribex.collage.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.obvivex.photoselector.TestMediaProvider.near;
import static org.obvivex.photoselector.TestMediaProvider.waitUntil;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.miribex.collage.rec.GiftRecommendActivity;
import com.miribex.frame.activity.FrameMultiPhotoSelectorActivity;
import com.miribex.stylephotocollage.R;
import com.miribex.stylephotocollage.activity.TemplateCollageActivity;
import com.miribex.stylephotocollage.activity.TemplateMultiPhotoSelectorActivity;
import com.miribex.stylephotocollage.view.collage.TemplateView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.obvivex.photoselector.TestMediaProvider;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class HomeActivityTest {

    /**
     * Set only by the test that registers the media provider; null in every other test.
     */
    private TestMediaProvider media;

    /**
     * Runs after each test; with no provider registered there is nothing to shut down, so Glide is
     * left alone too.
     */
    @After
    public void tearDown() {
        if (media != null) {
            Glide.tearDown();
            media.shutdown();
        }
    }

    /**
     * Builds the home activity and runs setup, so it is created, started, resumed and visible
     * before a test reads its views.
     */
    private static ActivityController<HomeActivity> start() {
        return Robolectric.buildActivity(HomeActivity.class).setup();
    }

    /**
     * Reads the bitmap behind an ImageView; throws a ClassCastException if the view holds any
     * other kind of drawable.
     */
    private static Bitmap shown(Activity activity, int id) {
        return ((BitmapDrawable) ((ImageView) activity.findViewById(id)).getDrawable()).getBitmap();
    }

    /**
     * Clicks the view and returns the next intent the activity started, or null if the click
     * started none.
     */
    private static Intent clicked(Activity activity, int id) {
        activity.findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void opensWithItsBackgroundAndLogoFromTheAssetsReloadedAfterAStop() throws Exception {
        ActivityController<HomeActivity> controller = start();
        HomeActivity home = controller.get();
        // Keeps this first background bitmap so the lifecycle steps below can check that this
        // exact instance gets recycled.
        Bitmap bg = shown(home, R.id.img_bg);
        assertEquals(360, bg.getWidth());
        assertTrue(near(0xFF3D6E9E, bg.getPixel(180, 320)));
        assertEquals(480, shown(home, R.id.img_logo).getWidth());
        // the feed offers no app to install, and no resume ad shows
        assertEquals(View.INVISIBLE, home.findViewById(R.id.imgGift_warn).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.myIcon).getVisibility());

        // Stopping must recycle the bitmap; after the restart the view must hold a bitmap that is
        // not recycled, so the screen loaded a new one.
        controller.pause().stop();
        assertTrue(bg.isRecycled());
        controller.restart().start().resume();
        assertFalse(shown(home, R.id.img_bg).isRecycled());
    }

    private static GridView grid(Activity picker) {
        return picker.findViewById(org.obvivex.photoselector.R.id.gridView);
    }

    @Test
    public void collageOpensThePickerOfUpToNinePhotosThatHandsThemToTheTemplateEditor() throws Exception {
        // The picker reads photos only with this permission granted and the provider registered
        // under the "media" authority.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        media = Robolectric.setupContentProvider(TestMediaProvider.class, "media");
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "DCIM");
        int[] colors = {Color.RED, Color.GREEN, Color.BLUE};
        // Ten photos, one more than the picker allows; colours cycle red, green, blue and the last
        // argument falls from 100 to 91.
        for (int i = 0; i < 10; i++) {
            media.addPhoto(dir, "Camera", "p" + i, colors[i % 3], 100 - i);
        }
        Intent next = clicked(start().get(), R.id.ly_collage);
        assertEquals(TemplateMultiPhotoSelectorActivity.class.getName(), next.getComponent().getClassName());
        Activity picker = Robolectric.buildActivity(TemplateMultiPhotoSelectorActivity.class, next).setup().get();
        // Photos load asynchronously, so the test waits until the grid has more than ten cells
        // before tapping.
        waitUntil(() -> grid(picker) != null && grid(picker).getChildCount() > 10);
        for (int i = 0; i < 10; i++) {
            TestMediaProvider.pick(picker, i);
        }
        // The tenth pick is refused with a toast, leaving the counter at 9/9.
        assertEquals("You can choose at most 9 photos", ShadowToast.getTextOfLatestToast());
        assertEquals("9/9", ((TextView) picker.findViewById(org.obvivex.photoselector.R.id.tx_middle)).getText().toString());

        picker.findViewById(org.obvivex.photoselector.R.id.btOK_1).performClick();
        Intent editor = shadowOf(picker).getNextStartedActivity();
        assertEquals(TemplateCollageActivity.class.getName(), editor.getComponent().getClassName());
        // Only the nine accepted photos are handed on, as uri strings.
        assertEquals(9, editor.getStringArrayListExtra("uris").size());
        TemplateView collage = Robolectric.buildActivity(TemplateCollageActivity.class, editor).setup().get()
                .findViewById(R.id.templateView);
        // The editor decodes the photos asynchronously and sets bmps when it is done.
        waitUntil(() -> collage.bmps != null);
        // Photo i keeps its place, so its centre is close to colors[i % 3]; for i = 4 that is
        // green.
        for (int i = 0; i < 9; i++) {
            Bitmap photo = collage.bmps.get(i);
            assertTrue(near(colors[i % 3], photo.getPixel(photo.getWidth() / 2, photo.getHeight() / 2)));
        }
    }

    @Test
    public void frameOpensTheFramePicker() {
        Intent next = clicked(start().get(), R.id.ly_frame);
        assertEquals(FrameMultiPhotoSelectorActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void theGiftIconOpensTheRecommendedAppsWhichSayThereIsNoneAndCloseOnBack() {
        Intent next = clicked(start().get(), R.id.img_gift);
        assertEquals(GiftRecommendActivity.class.getName(), next.getComponent().getClassName());
        GiftRecommendActivity gift = Robolectric.buildActivity(GiftRecommendActivity.class, next).setup().get();
        // No recommended apps are available in the test, so the list is empty and the empty-state
        // view shows.
        assertEquals(0, ((ListView) gift.findViewById(R.id.rec_list)).getCount());
        assertEquals(View.VISIBLE, gift.findViewById(R.id.rec_empty).getVisibility());
        // The back control finishes the activity rather than starting another one.
        gift.findViewById(R.id.rec_back).performClick();
        assertTrue(gift.isFinishing());
    }

    @Test
    public void theSettingsIconTogglesTheMenuWhoseFeedbackHidesTheDotNextTime() {
        HomeActivity home = start().get();
        View settings = home.findViewById(R.id.img_setting);
        // The dot on the settings icon shows until feedback has been chosen once.
        assertEquals(View.VISIBLE, home.findViewById(R.id.imgSetting_warn).getVisibility());
        // Each click toggles the same popup: the first shows it, the second hides it, the third
        // shows it again.
        settings.performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        settings.performClick();
        assertFalse(menu.isShowing());
        settings.performClick();
        assertEquals(View.VISIBLE, menu.getContentView().findViewById(R.id.img_feedback_warn).getVisibility());

        // Choosing feedback dismisses the menu and starts a mail intent with a fixed recipient and
        // subject.
        menu.getContentView().findViewById(R.id.ly_feedback).performClick();
        assertFalse(menu.isShowing());
        Intent mail = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:feedback@example.com", mail.getDataString());
        assertEquals("Feedback on Style Photo Collage 1.0", mail.getStringExtra(Intent.EXTRA_SUBJECT));

        // A fresh home screen no longer shows either dot, so choosing feedback recorded state that
        // outlives the activity instance.
        HomeActivity again = start().get();
        assertEquals(View.INVISIBLE, again.findViewById(R.id.imgSetting_warn).getVisibility());
        again.findViewById(R.id.img_setting).performClick();
        menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals(View.INVISIBLE, menu.getContentView().findViewById(R.id.img_feedback_warn).getVisibility());
    }
}
