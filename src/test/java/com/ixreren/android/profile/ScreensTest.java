/*
 * Starts screens directly with Robolectric, outside any navigation, and checks that each does its
 * single task. The web message screen loads its page with JavaScript on. The education screen
 * reports that it has no connection and finishes once its dialog is confirmed. Two standalone
 * dialogs pass their listener only accepted values. Through Flows, each test gets a fresh
 * TestSession that is started before it and stopped after it, and the tests that need a user call
 * signIn first.
 */
package com.ixreren.android.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.webkit.WebView;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.ixreren.android.R;
import com.ixreren.android.activities.education.EducationActivity;
import com.ixreren.android.features.notifications.NotificationsDetailsWebViewActivity;
import com.ixreren.android.settings.Flows;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import app.dialog.EmailEntryDialog;
import app.gender.GenderBottomSheet;

/** The screens nothing opens, started as Android would, doing their one job. */
public class ScreensTest extends Flows {

    @Test
    public void webMessageLoadsThePage() throws Exception {
        session.signIn();
        Activity activity = Robolectric.buildActivity(NotificationsDetailsWebViewActivity.class).setup().get();
        WebView web = activity.findViewById(R.id.webview);
        assertTrue(web.getSettings().getJavaScriptEnabled());
        // getLastLoadedUrl records the URL given to the last load call, so this checks what the
        // activity asked to load, not any page content.
        assertEquals("http://webview.example/index.html", shadowOf(web).getLastLoadedUrl());
    }

    /** The posts come from the outside blog, which can't be reached here: it says so and closes. */
    @Test
    public void educationWithoutTheBlogSaysSoAndCloses() throws Exception {
        session.signIn();
        Activity activity = Robolectric.buildActivity(EducationActivity.class).setup().get();
        // idle(3000) runs 30 steps of 100 ms on the main looper, with 25 ms of real sleep between
        // them, so the failed blog request has time to come back and raise the dialog.
        idle(3000);
        assertEquals(activity.getString(R.string.education_title), ((android.widget.TextView) activity.findViewById(R.id.toolbarCustomTitle)).getText().toString());
        // getLatestDialog returns the most recently shown dialog, and the cast expects the
        // no-connection message to be an androidx AlertDialog.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(texts(dialog.getWindow().getDecorView()).contains(activity.getString(R.string.no_connection)));
        // Confirming the dialog is what ends the screen, and idle(500), five looper steps, lets
        // the finish run before the check.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(500);
        assertTrue(activity.isFinishing());
    }

    /** The e-mail and gender dialogs (no screen of the app shows them) report only a valid choice. */
    @Test
    public void emailAndGenderDialogs() throws Exception {
        // The bare AppCompatActivity serves only as a fragment-manager host for the two dialog
        // fragments.
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        List<String> chosen = new ArrayList<>();
        EmailEntryDialog email = new EmailEntryDialog();
        email.setListener(chosen::add);
        email.show(host.getSupportFragmentManager(), "email");
        idle(300);
        AlertDialog dialog = (AlertDialog) email.getDialog();
        EditText field = dialog.findViewById(R.id.inputText);
        // An address with nothing after a dot is refused: the dialog stays open, the field shows
        // an error, and the final list check proves the listener got nothing.
        field.setText("ana@example");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(300);
        assertTrue(dialog.isShowing());
        assertNotNull(field.getError());
        field.setText("ana@example.com");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(300);
        assertFalse(dialog.isShowing());

        // Both listeners add to the same list, so its order records the email first and then the
        // gender.
        GenderBottomSheet gender = new GenderBottomSheet();
        gender.setListener(chosen::add);
        gender.show(host.getSupportFragmentManager(), "gender");
        idle(300);
        gender.requireView().findViewById(R.id.femaleOption).performClick();
        idle(300);
        // The list holds exactly the accepted address and "f" for the female option, and the
        // rejected first address never reached it.
        assertEquals(List.of("ana@example.com", "f"), chosen);
    }
}
