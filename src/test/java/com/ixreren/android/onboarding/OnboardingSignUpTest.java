/*
 * Robolectric test of the e-mail sign-up. The form opens its name step and then its password step,
 * each after the current field is accepted. The social registration screen then registers the user
 * and opens the journey start. A fresh TestSession is started before and stopped after each test.
 * Its email and password are the values the form accepts. The name typed in the form is carried in
 * the intent extra "name" and ends up on the stored user.
 */
package com.ixreren.android.onboarding;

import static com.ixreren.android.onboarding.OnboardingChainTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixreren.android.IxrerenSession;
import com.ixreren.android.R;
import com.ixreren.android.TestSession;
import com.ixreren.android.features.new_onboarding.StartJourneyActivity;
import com.ixreren.android.features.onboarding.register.RegisterOnboardingEmailActivity;
import com.ixreren.android.features.onboarding.register.RegisterOnboardingSocialActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The older sign-up: e-mail, name and password, then the registration on the server. */
@RunWith(RobolectricTestRunner.class)
public class OnboardingSignUpTest {
    /**
     * Started fresh in start() and stopped in stop(), so each test gets its own session.
     */
    private TestSession session;

    @Before
    public void start() throws Exception {
        session = TestSession.start();
    }

    @After
    public void stop() {
        session.stop();
    }

    /**
     * One form step: fill the field, press the shared continue button, then run the looper for 300
     * ms so the next field can appear or an error can be set.
     */
    private static void type(Activity activity, int field, String text) throws InterruptedException {
        ((EditText) activity.findViewById(field)).setText(text);
        activity.findViewById(R.id.layoutButton).performClick();
        idle(300);
    }

    @Test
    public void theFormsStepsLeadToTheRegistrationOnTheServer() throws Exception {
        Activity form = Robolectric.buildActivity(RegisterOnboardingEmailActivity.class).setup().get();
        // An address the form rejects: the field gets an error and the name step stays hidden.
        type(form, R.id.editTextEmail, "ana@exemplo");
        assertNotNull(((EditText) form.findViewById(R.id.editTextEmail)).getError());
        assertEquals(View.GONE, form.findViewById(R.id.layoutName).getVisibility());
        // The session's e-mail is accepted and opens the name step.
        type(form, R.id.editTextEmail, session.email);
        assertEquals(View.VISIBLE, form.findViewById(R.id.layoutName).getVisibility());
        type(form, R.id.editTextName, "Ana Lima");
        assertEquals(View.VISIBLE, form.findViewById(R.id.layoutPassword).getVisibility());
        // Back steps the form back to the name, with the password cleared.
        form.onBackPressed();
        idle(300);
        assertEquals(View.VISIBLE, form.findViewById(R.id.layoutName).getVisibility());
        // The name is typed again after going back, which opens the password step once more.
        type(form, R.id.editTextName, "Ana Lima");
        // A five-digit password is rejected with an error on the field.
        type(form, R.id.editTextPassword, "12345");
        assertNotNull(((EditText) form.findViewById(R.id.editTextPassword)).getError());
        // A valid password ends the form: the social registration screen is started and this one
        // finishes.
        type(form, R.id.editTextPassword, session.password);

        Intent next = shadowOf(form).getNextStartedActivity();
        assertEquals(RegisterOnboardingSocialActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Ana Lima", next.getStringExtra("name"));
        assertTrue(form.isFinishing());

        // Built with the very intent the form sent, so the name extra reaches it.
        Activity register = Robolectric.buildActivity(RegisterOnboardingSocialActivity.class, next).setup().get();
        // Polls up to 50 times at 100 ms for a started screen; peek leaves the intent in place for
        // the get below.
        for (int i = 0; i < 50 && shadowOf(register).peekNextStartedActivity() == null; i++) idle(100);
        assertEquals(StartJourneyActivity.class.getName(), shadowOf(register).getNextStartedActivity().getComponent().getClassName());
        // The registration stores the user in IxrerenSession with the e-mail from the form and the
        // name from the extra.
        assertEquals(session.email, IxrerenSession.getUser().getEmail());
        assertEquals("Ana Lima", IxrerenSession.getUser().getName());

        // The same e-mail again: the server refuses it and the screen says so.
        Activity again = Robolectric.buildActivity(RegisterOnboardingSocialActivity.class, next).setup().get();
        // The same intent is sent a second time; this polls up to 50 times for the error layout,
        // the sign that the registration came back refused.
        for (int i = 0; i < 50 && again.findViewById(R.id.layoutError).getVisibility() != View.VISIBLE; i++) idle(100);
        assertEquals(again.getString(R.string.error_message_already_taken), ((TextView) again.findViewById(R.id.titleError)).getText().toString());
        // A refused registration starts no further screen.
        assertNull(shadowOf(again).getNextStartedActivity());
    }
}
