/*
 * Robolectric tests of the monthly-bills part of onboarding: picking bills from a list, typing
 * each bill's amount step by step, and the result screen that compares the bills with the income.
 * Each test builds its screen directly, with an intent shaped like the one the previous screen
 * sends. The test then drives the screen by clicking laid-out RecyclerView rows and buttons. It
 * checks the next started intent, the JSON saved in the onboarding preferences, or the texts
 * shown. Amounts are longs in hundredths, so 300000 shows as R$ 3.000,00. The idle, laidOut and
 * onboardingPrefs helpers are shared with OnboardingChainTest.
 */
package com.ixreren.android.onboarding;

import static com.ixreren.android.onboarding.OnboardingChainTest.idle;
import static com.ixreren.android.onboarding.OnboardingChainTest.laidOut;
import static com.ixreren.android.onboarding.OnboardingChainTest.onboardingPrefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.ixreren.android.R;
import com.ixreren.android.api.bodies.OnboardingExpenses;
import com.ixreren.android.features.onboarding.FinishOnboardingActivity;
import com.ixreren.android.features.onboarding.register.RegisterActivity;
import com.ixreren.android.features.onboarding.transactions.CreateExpenseOnboardingActivity;
import com.ixreren.android.features.onboarding.transactions.SelectedExpensesMonthlyActivity;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The monthly bills: which ones, how much each, and the result against the income. */
@RunWith(RobolectricTestRunner.class)
public class OnboardingExpensesTest {

    /**
     * Reads the shown text of any view with this id; the view must be a TextView or a subclass, or
     * the cast throws ClassCastException.
     */
    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void theBillsPickedGoOnToTheAmountScreen() throws Exception {
        // setup() takes the activity through create, start and resume, so the list and button
        // exist before the first click.
        Activity select = Robolectric.buildActivity(SelectedExpensesMonthlyActivity.class).setup().get();
        // Nothing picked: the button stays as it is.
        select.findViewById(R.id.layoutButton).performClick();
        // getNextStartedActivity gives null when the click queued no start, which is how "nothing
        // happened" is asserted.
        assertNull(shadowOf(select).getNextStartedActivity());

        // Rows are found by adapter position, and findViewHolderForAdapterPosition gives null for
        // a row without a bound holder, so the list is taken through laidOut before any row is
        // clicked.
        RecyclerView list = laidOut(select, R.id.recyclerView);
        // Positions 2 and 6 are the rows the later asserts read back as "Aluguel" and "Internet";
        // the next test builds bills with these same ids.
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        list.findViewHolderForAdapterPosition(6).itemView.performClick();
        // Lets the main looper run so the button label reflects the picks before it is read.
        idle(200);
        assertEquals("Avançar", text(select, R.id.layoutButton));
        select.findViewById(R.id.layoutButton).performClick();

        Intent next = shadowOf(select).getNextStartedActivity();
        assertEquals(CreateExpenseOnboardingActivity.class.getName(), next.getComponent().getClassName());
        // FLAG_ACTIVITY_FORWARD_RESULT sends the amount screen's result past this screen to
        // whoever started it, which fits with this screen finishing below.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_FORWARD_RESULT) != 0);
        // The array travels as a Serializable extra and comes back as Object[], so each element is
        // cast; the order follows the list order, position 2 before 6.
        Object[] picked = (Object[]) next.getSerializableExtra("expenses");
        assertEquals(2, picked.length);
        assertEquals("Aluguel", ((OnboardingExpenses) picked[0]).getDescription());
        // Compared in lower case, so either casing of this entry's description passes.
        assertEquals("internet", ((OnboardingExpenses) picked[1]).getDescription().toLowerCase());
        assertTrue(select.isFinishing());
    }

    @Test
    public void eachBillsAmountAndDayAreSavedWithTheIncome() throws Exception {
        // 450000 stands for R$ 4.500,00; it reappears below as the amount of the income entry
        // appended to the saved list.
        onboardingPrefs().edit().putLong("income", 450000L).apply();
        // Only id, description and category are set; the other fields are left at 0 and empty, so
        // any amount saved must come from the typed text.
        OnboardingExpenses[] bills = {
                new OnboardingExpenses(2, "Aluguel", "home", 0, 0, ""),
                new OnboardingExpenses(6, "Internet", "subscriptions_and_services", 0, 0, ""),
        };
        Intent intent = new Intent().putExtra("expenses", bills);
        Activity screen = Robolectric.buildActivity(CreateExpenseOnboardingActivity.class, intent).setup().get();

        RecyclerView list = laidOut(screen, R.id.recyclerView);
        ((EditText) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.amount)).setText("150000");
        // Each step click confirms the current row; the first row then shows its amount as text,
        // which the next assert checks.
        screen.findViewById(R.id.layoutButtonStep).performClick();
        // Looked up again after the step, because the holders from before the click may no longer
        // be the ones shown.
        list = laidOut(screen, R.id.recyclerView);
        assertEquals(View.VISIBLE, list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.textAmount).getVisibility());
        ((EditText) list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.amount)).setText("12990");
        screen.findViewById(R.id.layoutButtonStep).performClick();
        // Once the last bill has an amount, the step button turns into "Concluir". A click on it
        // hides the step button and leaves layoutButton to save.
        assertEquals("Concluir", text(screen, R.id.layoutButtonStep));
        screen.findViewById(R.id.layoutButtonStep).performClick();
        assertEquals(View.GONE, screen.findViewById(R.id.layoutButtonStep).getVisibility());
        screen.findViewById(R.id.layoutButton).performClick();

        // The "" default makes fromJson return null if nothing was saved, so a missing save fails
        // here as a NullPointerException on length.
        OnboardingExpenses[] saved = new Gson().fromJson(onboardingPrefs().getString("transactions", ""), OnboardingExpenses[].class);
        // Three entries: the two bills in their order, then the income appended as "Salário" with
        // activity type 1.
        assertEquals(3, saved.length);
        assertEquals(150000L, saved[0].getAmount());
        assertEquals(12990L, saved[1].getAmount());
        // Both the bill and the income entry are dated on the first day of the current month, in
        // yyyy-MM-dd form.
        String firstDay = DateTime.now().withDayOfMonth(1).toString("yyyy-MM-dd");
        assertEquals(firstDay, saved[1].getDate());
        assertEquals("Salário", saved[2].getDescription());
        assertEquals(1L, saved[2].getActivity_type());
        assertEquals(450000L, saved[2].getAmount());
        assertEquals(firstDay, saved[2].getDate());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }

    @Test
    public void theResultShowsTheShareOfTheIncomeAndLeadsToTheSignUp() throws Exception {
        // 120000 of 300000 is 0.4, the "40%" expected in the description below.
        Intent intent = new Intent().putExtra("value_income", 300000L).putExtra("value_expense", 120000L);
        Activity finish = Robolectric.buildActivity(FinishOnboardingActivity.class, intent).setup().get();
        // Formatted as Brazilian reais: dot for thousands, comma for decimals, two decimal places.
        assertEquals("R$ 3.000,00", text(finish, R.id.valueIncome));
        assertEquals("R$ 1.200,00", text(finish, R.id.valueExpense));
        assertEquals("Parabéns, você está no azul!", text(finish, R.id.textResult));
        assertEquals("Suas contas fixas levam 40% da sua renda", text(finish, R.id.textDescResult));
        finish.findViewById(R.id.layoutButton).performClick();
        assertEquals(RegisterActivity.class.getName(), shadowOf(finish).getNextStartedActivity().getComponent().getClassName());

        // Spending above the income: no share is shown.
        intent = new Intent().putExtra("value_income", 100000L).putExtra("value_expense", 250000L);
        // Expense 250000 above income 100000 selects the red result and the text with no
        // percentage.
        finish = Robolectric.buildActivity(FinishOnboardingActivity.class, intent).setup().get();
        assertEquals("Cuidado, você está no vermelho!", text(finish, R.id.textResult));
        assertEquals("Suas contas fixas passam da sua renda", text(finish, R.id.textDescResult));

        // Bills entered but no income: the result opens and says the bills pass the income.
        intent = new Intent().putExtra("value_income", 0L).putExtra("value_expense", 120000L);
        // With income 0, no share of the income can be formed; the expected texts are those of
        // spending above the income.
        finish = Robolectric.buildActivity(FinishOnboardingActivity.class, intent).setup().get();
        assertEquals("R$ 0,00", text(finish, R.id.valueIncome));
        assertEquals("R$ 1.200,00", text(finish, R.id.valueExpense));
        assertEquals("Cuidado, você está no vermelho!", text(finish, R.id.textResult));
        assertEquals("Suas contas fixas passam da sua renda", text(finish, R.id.textDescResult));
    }
}
