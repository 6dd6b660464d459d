/*
 * Walks the older onboarding screens under Robolectric one screen at a time, checking which screen
 * each button opens and what each choice writes to the OnboardingPreferences file. The screens
 * hand their choices on only through that shared preferences file, so each check reads it after
 * the screen has acted. Only the bank-list test opens a TestSession, and it stops the session in a
 * finally block even when an assertion fails. The other tests run their screens without signing
 * in.
 */
package com.ixreren.android.onboarding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixreren.android.R;
import com.ixreren.android.TestSession;
import com.ixreren.android.features.login.IntroActivity;
import com.ixreren.android.features.onboarding.ChooseObjectiveActivity;
import com.ixreren.android.features.onboarding.FinancialProfileActivity;
import com.ixreren.android.features.onboarding.ObjectiveExitRedActivity;
import com.ixreren.android.features.onboarding.ObjectiveRegisterActivity;
import com.ixreren.android.features.onboarding.ObjectiveSaveActivity;
import com.ixreren.android.features.onboarding.institutions.InstitutionsOnboardingActivity;
import com.ixreren.android.features.onboarding.institutions.InstitutionsOnboardingListActivity;
import com.ixreren.android.features.onboarding.transactions.CreateIncomeOnboardingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** The older onboarding chain: the objective, the bank, the financial profile. */
@RunWith(RobolectricTestRunner.class)
public class OnboardingChainTest {

    /**
     * The time is advanced in 100 ms steps, with each step also sleeping 20 ms of real time. The
     * count rounds up: idle(250) runs 3 steps.
     */
    static void idle(long millis) throws InterruptedException {
        for (long t = 0; t < millis; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    static SharedPreferences onboardingPrefs() {
        // The same private file the onboarding screens write to, so values persist across the
        // screens within a test.
        return RuntimeEnvironment.getApplication().getSharedPreferences("OnboardingPreferences", Context.MODE_PRIVATE);
    }

    /** Clicks the view and returns the class name of the screen the activity opened. */
    static String clickAndNext(Activity activity, int id) throws InterruptedException {
        // After 300 ms the started intent is taken off the queue, so a second call only sees a
        // screen opened after this one. The result is null when nothing was started.
        activity.findViewById(id).performClick();
        idle(300);
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    /**
     * Measures and lays out the list by hand so that it binds rows, which the position lookups
     * below rely on.
     */
    static RecyclerView laidOut(Activity activity, int id) {
        RecyclerView list = activity.findViewById(id);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 4000);
        return list;
    }

    @Test
    public void eachObjectiveIsSavedAndItsScreenLeadsToTheBankScreens() throws Exception {
        // Each row holds the view to click, the value expected under onboarding_profile, and the
        // screen that should open. For example, clicking layoutExitRed stores "0" and opens
        // ObjectiveExitRedActivity.
        Object[][] choices = {
                {R.id.layoutSave, "1", ObjectiveSaveActivity.class},
                {R.id.layoutRegister, "2", ObjectiveRegisterActivity.class},
                {R.id.layoutExitRed, "0", ObjectiveExitRedActivity.class},
        };
        for (Object[] choice : choices) {
            Activity choose = Robolectric.buildActivity(ChooseObjectiveActivity.class).setup().get();
            assertEquals(((Class<?>) choice[2]).getName(), clickAndNext(choose, (Integer) choice[0]));
            assertEquals(choice[1], onboardingPrefs().getString("onboarding_profile", null));

            // The third element is built as its own activity to check the screen that was chosen.
            Activity objective = Robolectric.buildActivity((Class<? extends Activity>) choice[2]).setup().get();
            idle(500);
            // After 500 ms the title is fully opaque, which shows that its fade-in has finished.
            assertEquals(1f, objective.findViewById(R.id.textTitle).getAlpha(), 0.01f);
            assertEquals(InstitutionsOnboardingActivity.class.getName(), clickAndNext(objective, R.id.layoutButton));
        }
        Activity intro = Robolectric.buildActivity(InstitutionsOnboardingActivity.class).setup().get();
        assertEquals(InstitutionsOnboardingListActivity.class.getName(), clickAndNext(intro, R.id.layoutButton));

        // Back from the objective screen opens the landing again (the built IntroActivity).
        Activity choose = Robolectric.buildActivity(ChooseObjectiveActivity.class).setup().get();
        assertEquals(IntroActivity.class.getName(), clickAndNext(choose, R.id.backButton));
        assertTrue(choose.isFinishing());
    }

    @Test
    public void theBankPickedIsSavedAndTheFinancialProfileLeadsToTheIncome() throws Exception {
        TestSession session = TestSession.start();
        try {
            session.signIn();
            Activity list = Robolectric.buildActivity(InstitutionsOnboardingListActivity.class).setup().get();
            RecyclerView items = laidOut(list, R.id.itemList);
            // Waits up to 50 rounds of 100 ms for the adapter to be set and to hold items, since
            // the list comes from the server.
            for (int i = 0; i < 50 && (items.getAdapter() == null || items.getAdapter().getItemCount() == 0); i++) idle(100);
            int all = items.getAdapter().getItemCount();
            assertTrue(all > 5);

            // Searching: the typed text comes first (a bank by that name), then the matches.
            list.findViewById(R.id.layoutSearchView).performClick();
            assertEquals(View.VISIBLE, list.findViewById(R.id.searchCancel).getVisibility());
            ((EditText) list.findViewById(R.id.search)).setText("itaú");
            idle(200);
            // Two rows: the typed text offered as a bank name, then the single match.
            assertEquals(2, laidOut(list, R.id.itemList).getAdapter().getItemCount());
            laidOut(list, R.id.itemList).findViewHolderForAdapterPosition(1).itemView.performClick();
            idle(300);
            assertEquals(View.GONE, list.findViewById(R.id.layoutList).getVisibility());
            assertEquals(View.VISIBLE, list.findViewById(R.id.layoutSuccess).getVisibility());
            // Back is ignored while the success shows; the next screen opens when its animation ends.
            list.onBackPressed();
            assertFalse(list.isFinishing());
            idle(3000);
            // Picking a listed bank stores its ID and no name.
            assertEquals("itau", onboardingPrefs().getString("institution_id", null));
            assertNull(onboardingPrefs().getString("institution_name", null));
            Intent next = shadowOf(list).getNextStartedActivity();
            assertEquals(FinancialProfileActivity.class.getName(), next.getComponent().getClassName());

            // A bank that isn't listed is kept by the name typed.
            Activity other = Robolectric.buildActivity(InstitutionsOnboardingListActivity.class).setup().get();
            idle(1000);
            ((EditText) other.findViewById(R.id.search)).setText("Banco da Vila");
            idle(200);
            // Row 0 is the typed text offered as a bank name.
            laidOut(other, R.id.itemList).findViewHolderForAdapterPosition(0).itemView.performClick();
            idle(3300);
            // Both picks write to the same file, so the null ID shows that the typed-name pick
            // removed the ID stored by the earlier pick.
            assertEquals("Banco da Vila", onboardingPrefs().getString("institution_name", null));
            assertNull(onboardingPrefs().getString("institution_id", null));

            Activity profile = Robolectric.buildActivity(FinancialProfileActivity.class).setup().get();
            // Back is ignored on the financial profile screen as well.
            profile.onBackPressed();
            assertFalse(profile.isFinishing());
            assertEquals(CreateIncomeOnboardingActivity.class.getName(), clickAndNext(profile, R.id.layoutButton));
        } finally {
            session.stop();
        }
    }

    @Test
    public void theIncomeIsSavedOnlyWhenAboveZero() throws Exception {
        // This test opens no session, since it checks only the local preferences and the screen's
        // result.
        Activity income = Robolectric.buildActivity(CreateIncomeOnboardingActivity.class).setup().get();
        assertEquals("R$", ((TextView) income.findViewById(R.id.textCurrency)).getText().toString());
        View save = income.findViewById(R.id.saveButton);
        assertFalse(save.isEnabled());
        EditText amount = income.findViewById(R.id.amountIncome);
        // "000" is still zero, so saving stays disabled.
        amount.setText("000");
        assertFalse(save.isEnabled());
        amount.setText("452050");
        assertTrue(save.isEnabled());
        save.performClick();
        // The typed digits are stored as a long with the same value, 452050. The 0 here is only
        // the default returned when the key is missing.
        assertEquals(452050L, onboardingPrefs().getLong("income", 0));
        assertEquals(Activity.RESULT_OK, shadowOf(income).getResultCode());
        assertTrue(income.isFinishing());
    }
}
