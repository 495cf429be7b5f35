/*
 * Tests ShareActivity started with no extras: it shows the bitmap held in the application's swap
 * slot and shares it. The test puts a 200x100 magenta bitmap in that slot, checks that the very
 * same instance is displayed, and clicks share. It then follows the chooser's ACTION_SEND to its
 * content URI and decodes that stream to check the size and a pixel.
 */
package com.miribex.stylephotocollage.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;

import com.miribex.stylephotocollage.Application.StylePhotoCollageApplication;
import com.miribex.stylephotocollage.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {

    @Before
    public void setUp() throws Exception {
        // Reuses the cache reset so that FileProvider sees this test's temporary folders.
        MySplashActivityTest.freshFileProvider();
    }

    @Test
    public void withoutExtrasItShowsTheSwapBitmapAndSharesItAsAContentUri() throws Exception {
        Bitmap swap = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        swap.eraseColor(Color.MAGENTA);
        StylePhotoCollageApplication.setSwapBitmap(swap);
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class).setup().get();
        ImageView image = share.findViewById(R.id.share_image);
        // assertSame requires the displayed bitmap to be the swap instance itself.
        assertSame(swap, ((BitmapDrawable) image.getDrawable()).getBitmap());

        share.findViewById(R.id.share_button).performClick();
        Intent[] started = new Intent[1];
        // Polls until the chooser is started, storing it in the array the lambda may write to.
        MySplashActivityTest.waitFor(() -> (started[0] = shadowOf(share).getNextStartedActivity()) != null);
        Intent send = started[0].getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        Bitmap sent;
        try (InputStream in = share.getContentResolver().openInputStream(uri)) {
            sent = BitmapFactory.decodeStream(in);
        }
        assertEquals(200, sent.getWidth());
        assertEquals(100, sent.getHeight());
        int pixel = sent.getPixel(100, 50);
        // A tolerance of 8 per channel allows for the encoding; magenta is 255, 0, 255.
        assertEquals(255, Color.red(pixel), 8);
        assertEquals(0, Color.green(pixel), 8);
        assertEquals(255, Color.blue(pixel), 8);
    }
}
