/*
 * Checks the help centre and ticket rows of the settings, the bank-notification import screen, and
 * the rating prompt that depends on the counter and start date kept in the "review_prefs"
 * preferences. Each row opens an intermediate activity, and the test then inspects what that
 * activity starts next.
 */
package com.ixreren.android.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import com.ixreren.android.R;
import com.ixreren.android.features.main.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;

import zendesk.support.guide.HelpCenterActivity;
import zendesk.support.requestlist.RequestListActivity;

/** The settings' help centre, ticket list and bank-notification import; the rating prompt. */
public class SupportTest extends Flows {
    @Test
    public void helpCentreAndTickets() throws Exception {
        Activity main = openSettings();
        Activity zendesk = open(main, R.id.layoutCenterHelper);
        // The intermediate help screen finishes at once, and its only job is to start the help
        // centre.
        assertTrue(zendesk.isFinishing());
        assertEquals(HelpCenterActivity.class.getName(), shadowOf(zendesk).getNextStartedActivity().getComponent().getClassName());
        zendesk = open(main, R.id.layoutTicketHelper);
        assertEquals(RequestListActivity.class.getName(), shadowOf(zendesk).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void notificationImportSetup() throws Exception {
        Activity sms = open(openSettings(), R.id.settingsSMS);
        assertEquals(sms.getString(R.string.sms_activity_text_button), text(sms, R.id.buttonResolve));
        click(sms, R.id.buttonResolve);
        // The resolve button sends the user to the system's notification-listener settings.
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, shadowOf(sms).getNextStartedActivity().getAction());
        // The help row opens a screen that in turn starts another, and the text is checked on that
        // second screen.
        Activity help = start(shadowOf(open(sms, R.id.importNotifIsHelp)).getNextStartedActivity());
        assertTrue(texts(help.getWindow().getDecorView()).contains("360008628254"));
    }

    @Test
    public void ratingPromptAfterTenUsesOverAWeekUntilDismissed() throws Exception {
        SharedPreferences review = RuntimeEnvironment.getApplication().getSharedPreferences("review_prefs", Context.MODE_PRIVATE);
        // Counter 9 with a start date eight days back is one use short of ten over more than a
        // week, so the next start is expected to show the prompt.
        review.edit().putInt("counter", 9).putString("startDate", LocalDate.now().minusDays(8).toString()).commit();
        session.signIn();
        // No dialog shows after signIn, so the prompt seen below comes from the MainActivity built
        // next.
        assertNull(ShadowDialog.getLatestDialog());
        Robolectric.buildActivity(MainActivity.class).setup();
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        prompt.findViewById(R.id.buttonCancel).performClick();
        // The default of true in getBoolean makes this fail unless cancelling actually wrote false
        // under "check".
        assertFalse(review.getBoolean("check", true));
    }
}
