/*
 * Writes a red 300x200 PNG into the app's files, opens ImagePreviewActivity with its file URI in
 * the fileUrl extra, and waits for the PhotoView to hold a bitmap. Native graphics mode lets the
 * bitmap be encoded and its pixels read back. The checks are the 3:2 aspect ratio and the red
 * centre pixel, then that the close button finishes the activity.
 */
package com.ixreren.android.transactions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;

import com.ixreren.android.R;
import com.ixreren.android.activities.transactions.ImagePreviewActivity;
import com.squareup.picasso.PicassoProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import uk.co.senab.photoview.PhotoView;

/** The image preview (nothing in the app opens it): shows the "fileUrl" image in its PhotoView; close ends it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImagePreviewTest {

    @Test
    public void showsTheImageAndCloses() throws Exception {
        // The host's part: the provider of Picasso's manifest, and a red 300x200 picture in the app's files.
        Robolectric.setupContentProvider(PicassoProvider.class, "com.ixreren.android.com.squareup.picasso");
        // The image lives in the app's files directory, so the activity loads it from a file URI.
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "receipt.png");
        Bitmap red = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            red.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImagePreviewActivity.class)
                .putExtra("fileUrl", Uri.fromFile(file).toString());
        Activity preview = Robolectric.buildActivity(ImagePreviewActivity.class, intent).setup().get();

        PhotoView photo = preview.findViewById(R.id.photoView);
        // The image arrives asynchronously. Up to 40 times, the loop advances the main looper 100
        // ms and sleeps 25 ms, until the drawable is a BitmapDrawable.
        for (int i = 0; i < 40 && !(photo.getDrawable() instanceof BitmapDrawable); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(25);
        }
        Bitmap shown = ((BitmapDrawable) photo.getDrawable()).getBitmap();
        // Only the ratio is checked: 300/200 = 1.5, within 0.02. A resized bitmap therefore still
        // passes, as long as the centre pixel is red.
        assertEquals(3f / 2f, (float) shown.getWidth() / shown.getHeight(), 0.02f);
        assertEquals(Color.RED, shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));

        preview.findViewById(R.id.closeButton).performClick();
        assertTrue(preview.isFinishing());
    }
}
