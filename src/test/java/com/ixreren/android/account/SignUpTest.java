/*
 * Exercises email sign-up. A new address passes through the objective step and, once onboarding is
 * finished, lands on main with the new user signed in. An address already on the server stays on
 * the register screen with the already-taken message and no session.
 */
package com.ixreren.android.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.ixreren.android.Ixreren;
import com.ixreren.android.R;
import com.ixreren.android.features.main.MainActivity;
import com.ixreren.android.features.onboarding.objective.ChooseObjectiveActivity;
import com.ixreren.android.features.onboarding.register.RegisterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SignUpTest extends AccountFlows {

    @Test
    public void signUpByEmailEndsOnMainWithTheNewUser() throws Exception {
        Activity objective = signUp("ana@example.com", "segredo1", "Ana Souza");
        // Sign-up alone stops at choosing an objective, and finishOnboarding carries it the rest
        // of the way.
        assertEquals(ChooseObjectiveActivity.class, objective.getClass());

        Activity main = finishOnboarding(objective);

        assertEquals(MainActivity.class, main.getClass());
        assertEquals("Ana!", text(main, R.id.textNameUser));
        assertTrue(Ixreren.isSessionActive());
        assertEquals("ana@example.com", Ixreren.getCurrentUser().getEmail());
        assertEquals("Ana Souza", Ixreren.getUserAccount().getName());
    }

    @Test
    public void emailAlreadyTakenShowsTheAppsError() throws Exception {
        // The account is seeded with a different password and name, so the refusal rests on the
        // email alone.
        registerOnServer("ana@example.com", "outra123", "Ana");

        Activity register = signUp("ana@example.com", "segredo1", "Ana Souza");

        assertEquals(RegisterActivity.class, register.getClass());
        assertTrue(register.findViewById(R.id.layoutError).isShown());
        assertEquals(register.getString(R.string.error_message_already_taken), text(register, R.id.titleError));
        assertFalse(Ixreren.isSessionActive());
    }
}
