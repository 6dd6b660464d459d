/*
 * Drives the email log-in flow under Robolectric against a server that each test first seeds with
 * an account through registerOnServer. The successful log-in checks the greeting on main, the
 * session singleton and the locally stored categories. The wrong password must leave the user on
 * the form with a field error and a usable button. An empty email must keep the form on its first
 * step.
 */
package com.ixreren.android.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.ixreren.android.Ixreren;
import com.ixreren.android.R;
import com.ixreren.android.features.login.LoginEmailActivity;
import com.ixreren.android.features.main.MainActivity;
import com.ixreren.android.models.dao.CategoryDAO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LogInTest extends AccountFlows {

    @Test
    public void logInByEmailLoadsTheUsersDataAndEndsOnMain() throws Exception {
        registerOnServer("bia@example.com", "segredo1", "Bia Lima");

        Activity main = logIn("bia@example.com", "segredo1");

        assertEquals(MainActivity.class, main.getClass());
        // The greeting expected for the name Bia Lima is the first name followed by an exclamation
        // mark.
        assertEquals("Bia!", text(main, R.id.textNameUser));
        assertTrue(Ixreren.isSessionActive());
        assertEquals("bia@example.com", Ixreren.getCurrentUser().getEmail());
        assertEquals("Bia Lima", Ixreren.getUserAccount().getName());
        // A non-empty category list for the account's remote ID shows that log-in stored more than
        // the session: the user's data reached the local database.
        assertFalse(new CategoryDAO().retrieveByUserAccount(Ixreren.getUserAccount().getRemoteID()).isEmpty());
    }

    @Test
    public void wrongPasswordShowsTheCredentialsError() throws Exception {
        registerOnServer("bia@example.com", "segredo1", "Bia Lima");

        Activity login = logIn("bia@example.com", "errada99");

        assertEquals(LoginEmailActivity.class, login.getClass());
        assertEquals(login.getString(R.string.field_error_credentials), String.valueOf(error(login, R.id.editTextPassword)));
        // The submit control must be enabled again after the failed request, so the user can
        // retry.
        assertTrue(login.findViewById(R.id.layoutButton).isEnabled());
        assertFalse(Ixreren.isSessionActive());
    }

    @Test
    public void emptyEmailIsRefusedByTheForm() throws Exception {
        // The onboarding log-in button, then the have-account button, reach the email form without
        // typing anything.
        Activity login = clickAndFollow(clickAndFollow(onboarding(), R.id.buttonLogin), R.id.buttonHaveAccount);
        assertEquals(LoginEmailActivity.class, login.getClass());

        click(login, R.id.layoutButton);

        assertTrue(login.findViewById(R.id.layoutEmail).isShown());
        assertFalse(login.findViewById(R.id.layoutPassword).isShown());
        // No activity was started, so the empty email kept the flow on this form.
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
