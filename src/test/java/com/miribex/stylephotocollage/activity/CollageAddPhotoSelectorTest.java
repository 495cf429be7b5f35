/*
 * Robolectric tests drive the collage photo picker against a fake media provider seeded with three
 * photos in two folders. Most tests call open(), which adds the photos, starts the activity with
 * room for two picks and waits for the grid to fill. Small helpers then tap grid cells, read the
 * check marks, the selection strip and the counter, and unpack the result intent. setUp grants
 * image access, registers the provider and clears FileProvider's cached roots; tearDown releases
 * Glide and the provider. Photos must exist before the activity starts, because the empty-device
 * test shows an activity started without photos never shows a grid.
 */
package com.miribex.stylephotocollage.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.obvivex.photoselector.TestMediaProvider.near;
import static org.obvivex.photoselector.TestMediaProvider.waitUntil;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.obvivex.photoselector.R;
import org.obvivex.photoselector.TestMediaProvider;
import org.obvivex.photoselector.service.ImageMediaItem;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import capture.CaptureFile;
import folderlist.FolderAdapter;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class CollageAddPhotoSelectorTest {

    /**
     * Opaque ARGB colours far enough apart that near() can tell which photo a decoded bitmap came
     * from, for example red for c1 in the preview test and blue for s1 in the result test.
     */
    private static final int RED = 0xFFE04040, BLUE = 0xFF40A0E0, GREEN = 0xFF50C050;

    private Application app;
    private TestMediaProvider media;
    private File camera1, screen1;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        media = Robolectric.setupContentProvider(TestMediaProvider.class, "media");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // FileProvider keeps the roots it has read, and Robolectric moves them for each test
        Field roots = FileProvider.class.getDeclaredField("sCache");
        // The field is private and static, so it must be made accessible and read with a null
        // receiver before clear() can empty it.
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    @After
    public void tearDown() {
        // Glide outlives a test's application and its media provider
        Glide.tearDown();
        media.shutdown();
    }

    private void addPhotos() throws Exception {
        File dir = new File(app.getFilesDir(), "DCIM");
        // The last argument sets the order: the grid lists c1, s1 and c2, which matches 300, 200
        // and 100 in descending order. c1 is added first, and okReturnsTheChosenUrisInOrder shows
        // it gets media id 1.
        camera1 = media.addPhoto(dir, "Camera", "c1", RED, 300);
        screen1 = media.addPhoto(dir, "Screenshots", "s1", BLUE, 200);
        media.addPhoto(dir, "Camera", "c2", GREEN, 100);
    }

    /** Starts the picker as the collage editor does, with room for two more photos. */
    private CollageAddPhotoSelector open() throws Exception {
        addPhotos();
        // add_size is the number of photos still allowed, which is why the counter starts at "0/2"
        // and a third pick raises the limit toast.
        Intent intent = new Intent(app, CollageAddPhotoSelector.class).putExtra("add_size", 2);
        CollageAddPhotoSelector a = Robolectric.buildActivity(CollageAddPhotoSelector.class, intent).setup().get();
        // Loading is asynchronous. tap() and marked() call getChildAt, which needs laid-out
        // children, so the helper polls until the grid exists and has at least one child.
        waitUntil(() -> grid(a) != null && grid(a).getChildCount() > 0);
        return a;
    }

    private static GridView grid(Activity a) {
        return a.findViewById(R.id.gridView);
    }

    private static List<String> gridNames(Activity a) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid(a).getAdapter().getCount(); i++) {
            ImageMediaItem item = (ImageMediaItem) grid(a).getAdapter().getItem(i);
            // The camera tile has no file, so it is reported as "camera". It sits at position 0,
            // which means photos start at position 1.
            names.add(item.isCameraItem() ? "camera" : new File(item.getPath()).getName());
        }
        return names;
    }

    private static void tap(Activity a, int pos) {
        // The position is also passed as the id. Idling the main looper afterwards runs any posted
        // UI updates before the caller asserts.
        grid(a).performItemClick(grid(a).getChildAt(pos), pos, pos);
        ShadowLooper.idleMainLooper();
    }

    private static boolean marked(Activity a, int pos) {
        // Idles first so that pending rebinds of the mark view have been applied before its
        // visibility is read.
        ShadowLooper.idleMainLooper();
        return grid(a).getChildAt(pos).findViewById(R.id.ps_item_mark).getVisibility() == View.VISIBLE;
    }

    private static ViewGroup strip(Activity a) {
        ViewGroup bar = a.findViewById(R.id.photoChooseBarView1);
        // Relies on the bar's layout nesting: the first grandchild is the container that holds one
        // view per chosen photo.
        return (ViewGroup) ((ViewGroup) bar.getChildAt(0)).getChildAt(0);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static List<Uri> resultUris(Activity a) {
        // Checks RESULT_OK first so that a cancelled result fails here rather than as a null list.
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        return shadowOf(a).getResultIntent().getParcelableArrayListExtra("uris");
    }

    @Test
    public void opensOnAllPhotosNewestFirstWithACameraTile() throws Exception {
        CollageAddPhotoSelector a = open();
        assertEquals(List.of("camera", "c1.jpg", "s1.jpg", "c2.jpg"), gridNames(a));
        assertEquals("All photos", text(a, R.id.tx_title));
        assertEquals("0/2", text(a, R.id.tx_middle));
        assertEquals(View.GONE, a.findViewById(R.id.btOK_1).getVisibility());
    }

    @Test
    public void theTitleListSwitchesFolderKeepingTheMarks() throws Exception {
        CollageAddPhotoSelector a = open();
        tap(a, 1);
        a.findViewById(R.id.top_title_layout).performClick();
        waitUntil(() -> a.findViewById(R.id.container_list).getVisibility() == View.VISIBLE);
        ListView list = a.findViewById(R.id.listView1);
        FolderAdapter folders = (FolderAdapter) list.getAdapter();
        // One "All photos" entry plus one entry for each folder that holds photos: Camera and
        // Screenshots.
        assertEquals(3, folders.getCount());
        assertEquals(List.of("All photos", "Camera", "Screenshots"),
                List.of(folders.getFolderName(0), folders.getFolderName(1), folders.getFolderName(2)));

        list.performItemClick(null, 2, 2);
        // Waits on the grid size because switching folders reloads the grid asynchronously.
        waitUntil(() -> gridNames(a).size() == 2);
        assertEquals(List.of("camera", "s1.jpg"), gridNames(a));
        assertEquals("Screenshots", text(a, R.id.tx_title));
        assertEquals(View.GONE, a.findViewById(R.id.container_list).getVisibility());

        a.findViewById(R.id.top_title_layout).performClick();
        waitUntil(() -> a.findViewById(R.id.container_list).getVisibility() == View.VISIBLE);
        list.performItemClick(null, 1, 1);
        waitUntil(() -> gridNames(a).size() == 3);
        // c1 was marked while viewing All photos and is still marked after two folder switches, so
        // the marks follow the photo rather than the grid position.
        assertEquals(List.of("camera", "c1.jpg", "c2.jpg"), gridNames(a));
        assertTrue(marked(a, 1));
        assertFalse(marked(a, 2));
    }

    @Test
    public void tappedPhotosFillTheStripTheCounterAndTheMarks() throws Exception {
        CollageAddPhotoSelector a = open();
        // Position 2 is s1 and position 1 is c1. The OK button only appears once something is
        // chosen.
        tap(a, 2);
        assertEquals(1, strip(a).getChildCount());
        assertEquals("1/2", text(a, R.id.tx_middle));
        assertEquals(View.VISIBLE, a.findViewById(R.id.btOK_1).getVisibility());
        tap(a, 1);
        assertEquals(2, strip(a).getChildCount());
        assertEquals("2/2", text(a, R.id.tx_middle));
        assertTrue(marked(a, 1));
        assertTrue(marked(a, 2));
        assertFalse(marked(a, 3));
    }

    @Test
    public void pastTheMaxAToastSaysSo() throws Exception {
        CollageAddPhotoSelector a = open();
        tap(a, 1);
        tap(a, 2);
        // Position 3 is c2, a third pick against a limit of 2. It is rejected: the strip stays at
        // 2 and c2 stays unmarked.
        tap(a, 3);
        assertEquals("You can choose at most 2 photos", ShadowToast.getTextOfLatestToast());
        assertEquals(2, strip(a).getChildCount());
        assertFalse(marked(a, 3));
    }

    @Test
    public void aPhotoIsRemovedFromTheStrip() throws Exception {
        CollageAddPhotoSelector a = open();
        tap(a, 1);
        tap(a, 2);
        // The first strip entry is c1 because it was tapped first. Removing it unmarks grid
        // position 1 and leaves only s1 to be returned.
        strip(a).getChildAt(0).findViewById(R.id.ps_choose_remove).performClick();
        assertEquals(1, strip(a).getChildCount());
        assertEquals("1/2", text(a, R.id.tx_middle));
        assertFalse(marked(a, 1));
        assertTrue(marked(a, 2));
        a.findViewById(R.id.btOK_1).performClick();
        assertEquals(List.of(resultUriOf(a, 2)), resultUris(a));
    }

    private static Uri resultUriOf(Activity a, int pos) {
        return ((ImageMediaItem) grid(a).getAdapter().getItem(pos)).getUri();
    }

    @Test
    public void aLongPressPreviewsThePhotoFullSizeAndBackHidesIt() throws Exception {
        CollageAddPhotoSelector a = open();
        // Calls the listener directly because a long click is not simulated through
        // performItemClick. Position 1 is the red c1.
        grid(a).getOnItemLongClickListener().onItemLongClick(grid(a), grid(a).getChildAt(1), 1, 1);
        ImageView preview = a.findViewById(R.id.album_preview);
        assertEquals(View.VISIBLE, preview.getVisibility());
        waitUntil(() -> preview.getDrawable() instanceof BitmapDrawable);
        Bitmap shown = ((BitmapDrawable) preview.getDrawable()).getBitmap();
        assertTrue(near(RED, shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2)));
        assertEquals(a.getWindow().getDecorView().getWidth(), preview.getWidth());
        // Previewing does not select the photo.
        assertEquals(0, strip(a).getChildCount());

        // Back is consumed by the open preview: the preview is hidden and the activity keeps
        // running.
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(View.GONE, preview.getVisibility());
        assertFalse(a.isFinishing());
    }

    @Test
    public void theCameraTileCapturesAPhotoIntoTheStrip() throws Exception {
        // The camera feature and permission are set before open() so that tapping the tile goes
        // straight to the capture intent.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        CollageAddPhotoSelector a = open();
        tap(a, 0);
        ShadowActivity.IntentForResult capture = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.miribex.stylephotocollage.fileprovider", output.getAuthority());
        assertTrue((capture.intent.getFlags() & Intent.FLAG_GRANT_WRITE_URI_PERMISSION) != 0);

        // the camera app writes the photo through the Uri it was given
        File shot = new File(app.getCacheDir(), "shot.jpg");
        TestMediaProvider.writeJpeg(shot, GREEN);
        try (OutputStream out = app.getContentResolver().openOutputStream(output)) {
            out.write(java.nio.file.Files.readAllBytes(shot.toPath()));
        }
        // The photo bytes must be written before the result is delivered, since the picker adds
        // the captured photo to the strip when the result arrives.
        shadowOf(a).receiveResult(capture.intent, Activity.RESULT_OK, null);
        assertEquals(1, strip(a).getChildCount());
        assertEquals("1/2", text(a, R.id.tx_middle));

        a.findViewById(R.id.btOK_1).performClick();
        // The returned Uri is a file Uri for CaptureFile.photoPath. The green pixel shows that the
        // bytes written through the FileProvider Uri landed in that file.
        File taken = new File(CaptureFile.photoPath);
        assertEquals(List.of(Uri.fromFile(taken)), resultUris(a));
        assertTrue(near(GREEN, BitmapFactory.decodeFile(taken.getPath()).getPixel(10, 10)));
    }

    @Test
    public void theCameraNeedsTheFeatureAndTheGrantedPermission() throws Exception {
        CollageAddPhotoSelector a = open();
        tap(a, 0);
        // Without the camera feature, tapping the tile neither starts an activity nor asks for a
        // permission.
        assertNull(shadowOf(a).getNextStartedActivity());
        assertNull(shadowOf(a).getLastRequestedPermission());

        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        tap(a, 0);
        // With the feature present but no grant, the tap asks only for CAMERA.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(a).getNextStartedActivity().getAction());
        ShadowActivity.PermissionsRequest asked = shadowOf(a).getLastRequestedPermission();
        assertEquals(List.of(Manifest.permission.CAMERA), List.of(asked.requestedPermissions));

        a.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        // A denied result starts nothing. A granted result starts the capture intent.
        assertNull(shadowOf(a).getNextStartedActivity());
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        a.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(a).getNextStartedActivity().getAction());
    }

    @Test
    public void okReturnsTheChosenUrisInOrder() throws Exception {
        CollageAddPhotoSelector a = open();
        tap(a, 2);
        tap(a, 1);
        a.findViewById(R.id.btOK_1).performClick();
        List<Uri> uris = resultUris(a);
        // The Uris come back in tap order (s1, then c1), not in grid order.
        assertEquals(List.of(resultUriOf(a, 2), resultUriOf(a, 1)), uris);
        assertEquals("content://media/external/images/media/1", uris.get(1).toString());
        // each Uri opens its photo
        try (InputStream in = app.getContentResolver().openInputStream(uris.get(0))) {
            assertTrue(near(BLUE, BitmapFactory.decodeStream(in).getPixel(5, 5)));
        }
        assertTrue(a.isFinishing());
    }

    @Test
    public void okWithNothingChosenShowsAToastAndStays() throws Exception {
        CollageAddPhotoSelector a = open();
        tap(a, 1);
        // bt_remove leaves the strip empty and clears the mark on the chosen photo.
        a.findViewById(R.id.bt_remove).performClick();
        assertEquals(0, strip(a).getChildCount());
        assertFalse(marked(a, 1));
        a.findViewById(R.id.btOK_1).performClick();
        assertEquals("You should pick at least 1 picture", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
    }

    @Test
    public void aDeviceWithoutPhotosSaysSo() {
        // No photos are added here, so the provider has nothing to list.
        Intent intent = new Intent(app, CollageAddPhotoSelector.class).putExtra("add_size", 2);
        CollageAddPhotoSelector a = Robolectric.buildActivity(CollageAddPhotoSelector.class, intent).setup().get();
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("No picture!", ShadowToast.getTextOfLatestToast());
        // With no pictures the activity shows only the toast, and the grid view is never present.
        assertNull(grid(a));
    }
}
