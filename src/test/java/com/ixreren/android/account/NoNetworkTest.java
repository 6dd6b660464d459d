/*
 * Stopping the inherited server and clearing the active network are different failures, and the
 * screens report them differently. Log-in with the server down shows an error on the password
 * field. Log-in with the device offline shows a toast. Sign-up with the server down shows the
 * register screen's error panel.
 */
package com.ixreren.android.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.ConnectivityManager;

import com.ixreren.android.Ixreren;
import com.ixreren.android.R;
import com.ixreren.android.features.login.LoginEmailActivity;
import com.ixreren.android.features.onboarding.register.RegisterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The server can't be reached: the screens say so and nothing is signed in. */
@RunWith(RobolectricTestRunner.class)
public class NoNetworkTest extends AccountFlows {

    @Test
    public void logInWithTheServerDownShowsTheServerError() throws Exception {
        // The account is registered before the server stops, so the failure comes from the
        // unreachable server and not from wrong credentials.
        registerOnServer("bia@example.com", "segredo1", "Bia Lima");
        server.stop();

        Activity login = logIn("bia@example.com", "segredo1");

        assertEquals(LoginEmailActivity.class, login.getClass());
        assertEquals(login.getString(R.string.field_error_server), String.valueOf(error(login, R.id.editTextPassword)));
        assertFalse(Ixreren.isSessionActive());
    }

    @Test
    public void logInWithTheDeviceOfflineSaysThereIsNoConnection() throws Exception {
        registerOnServer("bia@example.com", "segredo1", "Bia Lima");
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // A null active network makes the device look offline while the server stays up, so a
        // toast is expected instead of a field error.
        shadowOf(connectivity).setActiveNetworkInfo(null);

        Activity login = logIn("bia@example.com", "segredo1");

        assertEquals(LoginEmailActivity.class, login.getClass());
        assertEquals(login.getString(R.string.login_no_connection), ShadowToast.getTextOfLatestToast());
        assertFalse(Ixreren.isSessionActive());
    }

    @Test
    public void signUpWithTheServerDownShowsTheError() throws Exception {
        // No registration happens first, because sign-up needs nothing on the server in order to
        // fail.
        server.stop();

        Activity register = signUp("ana@example.com", "segredo1", "Ana Souza");

        assertEquals(RegisterActivity.class, register.getClass());
        assertTrue(register.findViewById(R.id.layoutError).isShown());
        assertEquals(register.getString(R.string.login_error_title), text(register, R.id.titleError));
        assertFalse(Ixreren.isSessionActive());
    }
}
