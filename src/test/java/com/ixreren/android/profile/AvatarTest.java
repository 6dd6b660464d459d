/*
 * Runs the profile photo flow under Robolectric with native graphics, so bitmaps are real images.
 * The profile image opens the camera screen, whose gallery option fires a pick intent. The picked
 * photo then goes back through the camera and crop screens and is uploaded. Robolectric does not
 * deliver results between activities, so each result is handed back by hand with receiveResult.
 * The check reads the saved avatar URL from the user service and from the session, then fetches
 * the stored image from the test server.
 */
package com.ixreren.android.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;

import com.ixreren.android.IxrerenSession;
import com.ixreren.android.R;
import com.ixreren.android.settings.Flows;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

import api.ServiceFactory;
import api.UserService;

/** The avatar (settings → "Editar perfil" → the photo): gallery pick, square crop, upload, URL saved. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AvatarTest extends Flows {

    @Test
    public void pickedPictureBecomesTheAvatar() throws Exception {
        // What Android does at the start: the manifest's file provider (StartApp.installProviders makes Picasso's).
        Robolectric.buildContentProvider(FileProvider.class).create(RuntimeEnvironment.getApplication().getPackageManager()
                .resolveContentProvider("com.ixreren.android.provider", PackageManager.GET_META_DATA));
        // openSettings returns the main activity, and the profile taps below act on it.
        Activity main = openSettings();
        click(main, R.id.settingsProfile);
        click(main, R.id.profileImage);
        // The intent is kept so the camera's result can be handed back against it as the request.
        Intent toCamera = shadowOf(main).getNextStartedActivity();
        AppCompatActivity camera = (AppCompatActivity) start(toCamera);
        idle(500);

        // The sheet's "Galeria" opens the system's picker (it opened the camera before the mend).
        shadowOf(camera.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Registers a gallery activity for picking images, so the pick intent resolves to a
        // handler.
        ResolveInfo gallery = new ResolveInfo();
        gallery.activityInfo = new ActivityInfo();
        gallery.activityInfo.packageName = "com.android.gallery";
        gallery.activityInfo.name = "Gallery";
        shadowOf(camera.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_PICK).setType("image/*"), gallery);
        // The source chooser is the "DialogType" fragment on the camera screen.
        DialogFragment sheet = (DialogFragment) camera.getSupportFragmentManager().findFragmentByTag("DialogType");
        sheet.requireView().findViewById(R.id.galleryOption).performClick();
        idle(500);
        Intent pick = shadowOf(camera).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        // The gallery gives a 300x200 photo; the camera screen hands it back as a file of its own.
        shadowOf(camera).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo(300, 200))));
        idle(2000);
        // The camera screen finishes once it has a file to return.
        assertTrue(camera.isFinishing());
        shadowOf(main).receiveResult(toCamera, Activity.RESULT_OK, shadowOf(camera).getResultIntent());
        idle(500);

        // The crop screen cuts it square.
        Intent toCrop = shadowOf(main).getNextStartedActivity();
        Activity crop = start(toCrop);
        clickText(crop.getWindow().getDecorView(), "Cortar");
        // The crop screen's own result code and intent are passed on, so a cancelled crop would
        // reach main as such.
        shadowOf(main).receiveResult(toCrop, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        idle(4000);

        // The success toast appears only after the upload has finished.
        assertEquals(main.getString(R.string.success_alter), ShadowToast.getTextOfLatestToast());
        String url = ServiceFactory.createService(UserService.class)
                .getUser(ServiceFactory.buildHeaders(), null).blockingGet().body().getAvatarUrl();
        // The URL holds the user id and a 36-character UUID-shaped name.
        assertTrue(url, url.matches("https://avatars\\.example/user-\\d+/[0-9a-f-]{36}"));
        assertEquals(url, IxrerenSession.getUser().getAvatarUrl());
        try (InputStream in = new URL(session.server.root() + "/storage/" + url.substring(8)).openStream()) {
            Bitmap stored = BitmapFactory.decodeStream(in);
            // A 300x200 photo cut square gives 200x200, the shorter side.
            assertEquals(200, stored.getWidth());
            assertEquals(200, stored.getHeight());
        }
    }

    /**
     * The pixels are all zero; only the size matters, written as a JPEG at quality 90 to a temp
     * file.
     */
    private static File photo(int width, int height) throws Exception {
        File file = File.createTempFile("photo", ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /**
     * Searches the whole tree and keeps going after a match, so every TextView reading text is
     * clicked, with an idle after each click.
     */
    private static void clickText(View view, String text) throws InterruptedException {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            view.performClick();
            idle(500);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) clickText(((ViewGroup) view).getChildAt(i), text);
        }
    }
}
