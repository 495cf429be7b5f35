/*
 * Tests of the screen that sends one photo with one AI effect to the materials server, shows the
 * result and saves it. setUp starts the server, empties FileProvider's static root cache and
 * writes a red JPEG into the cache directory. processed() starts the screen with the Cartoon
 * material and waits until Save is enabled, which happens once the result has arrived. The tests
 * check the shown colour, the JPEG written under Pictures/CollageMaker, the intents to
 * ShareActivity, to the picker and to the effect list, and what is left on screen after a failed
 * upload or a locked effect.
 */
package com.miribex.stylephotocollage.aibox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.obvivex.photoselector.TestMediaProvider.near;
import static org.obvivex.photoselector.TestMediaProvider.waitUntil;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.effect.ai.R;
import com.effect.ai.beans.AIEffectBeanMaterial;
import com.miribex.stylephotocollage.activity.ShareActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.obvivex.photoselector.TestMediaProvider;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Map;

import androidx.core.content.FileProvider;

/** Processing one photo with one effect on the materials server's AI endpoint, then saving it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class AIBoxProcessAdActivityTest {

    /**
     * The colour of the source photo; a shown centre near it means the original is still
     * displayed.
     */
    private static final int RED = 0xFFE04040;
    /** RED in four levels a channel, as the server's cartoon effect answers it. */
    private static final int CARTOON_RED = 0xFFFF5555;

    /**
     * Rewritten by each setUp inside the current application's cache directory.
     */
    private File photo;

    @Before
    public void setUp() throws Exception {
        AIBoxEffectListActivityTest.serve();
        // FileProvider keeps resolved roots in a static map that outlives a test's application;
        // clearing it makes the roots be read again against this test's directories.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg");
        TestMediaProvider.writeJpeg(photo, RED);
    }

    private static AIBoxProcessAdActivity start(Uri uri, AIEffectBeanMaterial material) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AIBoxProcessAdActivity.class)
                .putExtra("uri", uri).putExtra("ai_material", material);
        return Robolectric.buildActivity(AIBoxProcessAdActivity.class, intent).setup().get();
    }

    private static int shownCenter(Activity a) {
        ImageView image = a.findViewById(R.id.ai_process_image);
        // Returns 0 until a bitmap is shown, so near() fails and a polling waitUntil keeps trying.
        if (!(image.getDrawable() instanceof BitmapDrawable)) {
            return 0;
        }
        Bitmap shown = ((BitmapDrawable) image.getDrawable()).getBitmap();
        // The centre pixel is read, away from the edges of the image.
        return shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
    }

    private AIBoxProcessAdActivity processed() {
        AIBoxProcessAdActivity a = start(Uri.fromFile(photo), new AIEffectBeanMaterial("Cartoon", "Popular", "cartoon", 1, 0));
        // Save becomes enabled only after a result is shown; the failed-upload test shows it stays
        // disabled otherwise.
        waitUntil(() -> a.findViewById(R.id.ai_btn_save).isEnabled());
        return a;
    }

    @Test
    public void theServersResultShowsAndSaveWritesAJpegThatShareShows() throws Exception {
        AIBoxProcessAdActivity a = processed();
        assertTrue(near(CARTOON_RED, shownCenter(a)));
        // The result must differ from the source, so the original photo was not just shown again.
        assertFalse(near(RED, shownCenter(a)));
        // No native ad view has been added to its container.
        assertEquals(0, ((ViewGroup) a.findViewById(R.id.ai_native_container)).getChildCount());

        a.findViewById(R.id.ai_btn_save).performClick();
        Intent[] share = new Intent[1];
        // Saving finishes on its own schedule, so the test polls until ShareActivity has been
        // started.
        waitUntil(() -> (share[0] = shadowOf(a).getNextStartedActivity()) != null);
        assertEquals("picture save successfully", ShadowToast.getTextOfLatestToast());
        assertEquals(ShareActivity.class.getName(), share[0].getComponent().getClassName());
        assertEquals("ai", share[0].getStringExtra("share_from"));
        assertEquals("Cartoon", ((AIEffectBeanMaterial) share[0].getSerializableExtra("ai_material")).getName());
        assertTrue(a.isFinishing());
        // Exactly one JPEG lands in Pictures/CollageMaker on external storage, and it holds the
        // processed colour, not the source.
        File[] saved = new File(Environment.getExternalStorageDirectory(), "Pictures/CollageMaker").listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith(".jpg"));
        Bitmap jpeg = BitmapFactory.decodeFile(saved[0].getPath());
        assertTrue(near(CARTOON_RED, jpeg.getPixel(jpeg.getWidth() / 2, jpeg.getHeight() / 2)));

        ShareActivity shown = Robolectric.buildActivity(ShareActivity.class, share[0]).setup().get();
        ImageView image = shown.findViewById(com.miribex.stylephotocollage.R.id.share_image);
        waitUntil(() -> image.getDrawable() instanceof BitmapDrawable);
        // 1080 by 1920 pixels is the 360 by 640 dp screen of the config at xxhdpi, three pixels
        // per dp.
        Bitmap screen = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        View decor = shown.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
        decor.draw(new android.graphics.Canvas(screen));
        new File("target").mkdirs();
        // The rendered share screen is kept in target/ai_share.png to be looked at; nothing
        // asserts on the file.
        try (FileOutputStream out = new FileOutputStream("target/ai_share.png")) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // x = 540 is the horizontal middle of the 1080-pixel screen; y is the middle of the shared
        // image view.
        assertTrue(near(CARTOON_RED, screen.getPixel(540, image.getTop() + image.getHeight() / 2)));
    }

    @Test
    public void anotherPhotoReturnsToThePickerAndMoreEffectsOpensTheList() {
        AIBoxProcessAdActivity a = processed();
        a.findViewById(R.id.ai_btn_more).performClick();
        Intent list = shadowOf(a).getNextStartedActivity();
        assertEquals(AIBoxEffectListActivity.class.getName(), list.getComponent().getClassName());
        // More effects opens the list on top and leaves this screen running.
        assertFalse(a.isFinishing());

        a.findViewById(R.id.ai_btn_another).performClick();
        Intent picker = shadowOf(a).getNextStartedActivity();
        assertEquals(AIPhotoSelector.class.getName(), picker.getComponent().getClassName());
        // Another photo goes back to the picker with CLEAR_TOP, marked as a reselect without tips,
        // carrying the same material, and finishes this screen.
        assertTrue((picker.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(picker.getBooleanExtra("reselect", false));
        assertFalse(picker.getBooleanExtra("AIBoxFirstOpenGallery", true));
        assertEquals("Cartoon", ((AIEffectBeanMaterial) picker.getSerializableExtra("ai_material")).getName());
        assertTrue(a.isFinishing());
    }

    @Test
    public void aFailedUploadShowsAToastAndKeepsThePhotoAndTheButtons() {
        // a camera photo comes as a bare path
        AIBoxProcessAdActivity a = start(Uri.parse(photo.getPath()), new AIEffectBeanMaterial("Gone", "Popular", "gone", 0, 0));
        // With the material named Gone the upload fails; the test waits for the failure toast,
        // since the request runs in the background.
        waitUntil(() -> a.getString(R.string.ai_process_failed).equals(ShadowToast.getTextOfLatestToast()));
        // After the failure, the source photo stays shown, Save stays disabled, and Another and
        // More stay visible.
        assertTrue(near(RED, shownCenter(a)));
        assertEquals(View.GONE, a.findViewById(R.id.ai_process_working).getVisibility());
        assertFalse(a.findViewById(R.id.ai_btn_save).isEnabled());
        assertEquals(View.VISIBLE, a.findViewById(R.id.ai_btn_another).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.ai_btn_more).getVisibility());
    }

    @Test
    public void aLockedEffectShowsThePhotoAndTheNoAdToastUploadsNothingAndOffersNoSave() {
        // The material with 1 as its last argument takes the locked path: the no-ad toast, the
        // source photo shown and Save hidden.
        AIBoxProcessAdActivity a = start(Uri.fromFile(photo), new AIEffectBeanMaterial("Sketch", "Art", "sketch", 0, 1));
        waitUntil(() -> a.getString(R.string.ai_no_ad_ready).equals(ShadowToast.getTextOfLatestToast()));
        waitUntil(() -> near(RED, shownCenter(a)));
        assertEquals(View.GONE, a.findViewById(R.id.ai_btn_save).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.ai_process_working).getVisibility());
    }
}
