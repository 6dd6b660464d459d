/*
 * Checks that logging out undoes what log-in set up, both locally and on the server. It also
 * checks that a signed-up user can log back in after a process restart and get the same identity
 * and account. The first test captures the user UUID, the device UUID and the account's remote ID
 * before logging out, because the session getters and DAOs return null or empty afterwards, while
 * the server and database checks still need those IDs.
 */
package com.ixreren.android.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.ixreren.android.Ixreren;
import com.ixreren.android.features.main.MainActivity;
import com.ixreren.android.features.onboarding_helper.OnboardingHelper;
import com.ixreren.android.models.User;
import com.ixreren.android.models.UserAccount;
import com.ixreren.android.models.dao.CategoryDAO;
import com.ixreren.android.models.dao.UserAccountDAO;
import com.ixreren.android.models.dao.UserDAO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class LogOutTest extends AccountFlows {

    @Test
    public void logOutClearsTheSessionAndTheLocalData() throws Exception {
        registerOnServer("bia@example.com", "segredo1", "Bia Lima");
        Activity main = logIn("bia@example.com", "segredo1");
        assertEquals(MainActivity.class, main.getClass());
        // Captured now because the checks after log-out still need them once the session is gone.
        String userUuid = Ixreren.getSessionPrefs().getUserUuid();
        String deviceUuid = Ixreren.getSessionPrefs().getDeviceUuid();
        long account = Ixreren.getUserAccount().getRemoteID();
        // The same request answers 200 while the device is signed in, which gives the 403 below
        // its meaning.
        assertEquals(200, serverStatus("user", userUuid, deviceUuid));

        Activity shown = logOut(main);

        assertEquals(OnboardingHelper.class, shown.getClass());
        assertFalse(Ixreren.isSessionActive());
        assertNull(Ixreren.getCurrentUser());
        assertNull(Ixreren.getUserAccount());
        assertNull(new UserDAO().current());
        assertTrue(new UserAccountDAO().all().isEmpty());
        // Uses the remote ID saved earlier, since getUserAccount returns null by this point.
        assertTrue(new CategoryDAO().retrieveByUserAccount(account).isEmpty());
        assertEquals(403, serverStatus("user", userUuid, deviceUuid)); // the server signed this device out
    }

    @Test
    public void signUpLogOutAndLogInAgainSeesTheSameUserAccount() throws Exception {
        Activity first = finishOnboarding(signUp("ana@example.com", "segredo1", "Ana Souza"));
        assertEquals(MainActivity.class, first.getClass());
        User user = Ixreren.getCurrentUser();
        UserAccount account = Ixreren.getUserAccount();

        assertEquals(OnboardingHelper.class, logOut(first).getClass());
        // Restarted so that the log-in below begins in a fresh process and not from objects left
        // in memory by the first session.
        restartProcess();
        Activity main = logIn("ana@example.com", "segredo1");

        assertEquals(MainActivity.class, main.getClass());
        // User and account are compared by their identifiers, because the objects captured earlier
        // come from the previous session.
        assertEquals(user.getUserUUID(), Ixreren.getCurrentUser().getUserUUID());
        assertEquals(account.getRemoteID(), Ixreren.getUserAccount().getRemoteID());
        assertEquals("Ana Souza", Ixreren.getUserAccount().getName());
        assertEquals(Arrays.asList("2"), Ixreren.getUserAccount().getOnboardingSteps().getBudgets()); // the objective chosen at sign-up
    }
}
