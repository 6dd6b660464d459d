/*
 * Robolectric tests of the reports' daily chart and of KeyboardActivity's keypad and calculator.
 * setUp starts a TestSession, signs in, keeps the dashboard as a FragmentActivity and syncs
 * categories; stop ends the session. The chart test seeds transactions on the server with the
 * Flows helpers, opens the reports from the dashboard, taps the month chart and reads the data
 * sets of the nested daily LineChart. The keypad tests press grid children by position and check
 * the amount fields and the Intent or result the keypad hands on, with the key each press stands
 * for written beside each loop.
 */
package com.ixreren.android.charts;

import static com.ixreren.android.budgets.Flows.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.LineDataSet;
import com.ixreren.android.R;
import com.ixreren.android.TestSession;
import com.ixreren.android.features.charts.ChartsFragment;
import com.ixreren.android.features.transactions.EditTransactionActivity;
import com.ixreren.android.features.keyboard.KeyboardActivity;
import com.ixreren.android.models.Transaction;

import org.joda.time.DateTime;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.charts.DailyGraphFragment;

/** The daily chart from the reports, and the keypad (KeyboardActivity). */
@RunWith(RobolectricTestRunner.class)
public class ChartsTest {
    private TestSession session;
    /**
     * Kept as a FragmentActivity so reports can search its fragment manager.
     */
    private FragmentActivity main;

    @Before
    public void signIn() throws Exception {
        session = TestSession.start();
        main = (FragmentActivity) session.signIn();
        syncCategories();
    }

    @After
    public void stop() {
        session.stop();
    }

    private static String day(int n) {
        // Day n of the current month as yyyy-MM-dd, the form the transaction helper takes; the
        // tests only use days 1 and 2, which every month has.
        return DateTime.now().withDayOfMonth(n).toString("yyyy-MM-dd");
    }

    /** "x=y" for each entry with a value, as the chart was given it. */
    private static String entries(LineDataSet set) {
        // Entries with y 0 are dropped, x is cast to int and y printed as a float, so a set with
        // 1000 at x 1 and zeros elsewhere gives 1=1000.0.
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < set.getEntryCount(); i++) {
            if (set.getEntryForIndex(i).getY() != 0) out.append((int) set.getEntryForIndex(i).getX()).append('=').append(set.getEntryForIndex(i).getY()).append(' ');
        }
        return out.toString().trim();
    }

    private ChartsFragment reports() {
        // Returns the first ChartsFragment attached to main, or null while there is none, which
        // the wait conditions below allow for.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) if (f instanceof ChartsFragment) return (ChartsFragment) f;
        return null;
    }

    @Test
    public void dailyChartGetsTheDayTotals() throws Exception {
        // Amounts are in cents; the last argument is 0 for the expenses and 1 for the earning,
        // matching the totals checked below.
        long food = category(session, "Alimentação");
        transaction(session, food, day(1), 5000, 0);
        transaction(session, food, day(1), 2550, 0);
        transaction(session, category(session, "Casa"), day(2), 12000, 0);
        transaction(session, category(session, "Salário"), day(2), 100000, 1);

        // The wait ends once the ChartsFragment has a view whose combined chart has data.
        main.findViewById(R.id.buttonReport).performClick();
        idleUntil(() -> reports() != null && reports().getView() != null
                && ((CombinedChart) reports().getView().findViewById(R.id.chart)).getData() != null);
        ChartsFragment reports = reports();
        // A tap on the month chart opens the daily chart of the period.
        View chart = reports.requireView().findViewById(R.id.chart);
        // A down and an up at the same point, 40 ms apart, sent straight to the chart, make a tap.
        long t = SystemClock.uptimeMillis();
        chart.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        chart.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 5, 5, 0));
        // Waits for the DailyGraphFragment nested in reports to show the expense total: 50,00 +
        // 25,50 + 120,00 gives 195,50.
        idleUntil(() -> child(reports, DailyGraphFragment.class) != null && child(reports, DailyGraphFragment.class).getView() != null
                && texts(child(reports, DailyGraphFragment.class).getView()).contains("R$ -195,50"));
        Fragment daily = child(reports, DailyGraphFragment.class);
        LineChart line = daily.requireView().findViewById(R.id.chart);
        // Set 0 has one entry per day of the current month, for example 31 in a 31-day month.
        assertEquals(DateTime.now().dayOfMonth().getMaximumValue(), line.getData().getDataSetByIndex(0).getEntryCount());
        // Set 1 holds the earnings: 100000 cents on day 2 show as 1000 at x 1, so x is the day
        // minus one.
        assertEquals("1=1000.0", entries(line.getData().getDataSetByIndex(1)));
        // Set 2 holds the daily expenses: 5000 + 2550 cents on day 1 give 75.5 at x 0, and 12000
        // on day 2 give 120 at x 1.
        assertEquals("0=75.5 1=120.0", entries(line.getData().getDataSetByIndex(2)));
        String shown = texts(daily.requireView());
        // The totals use dots for thousands and a comma for cents.
        assertTrue(shown, shown.contains("totalEarnings: R$ 1.000,00") && shown.contains("totalExpenses: R$ -195,50"));
    }

    @Test
    public void keypadAmountOpensTheEditorAndTheCalculatorComputes() throws Exception {
        // Presses at grid positions 0, 1, 4 and 10 type the digits 1 2 5 0.
        Activity keypad = Robolectric.buildActivity(KeyboardActivity.class, new Intent("ADD_EXPENSE")).setup().get();
        android.widget.GridLayout keys = keypad.findViewById(R.id.gridLayout);
        for (int key : new int[]{0, 1, 4, 10}) keys.getChildAt(key).performClick();   // 1 2 5 0
        idle(2);
        // The four digits read as 12,50, the last two being the cents.
        assertTrue(((android.widget.TextView) keypad.findViewById(R.id.amountInput)).getText().toString().endsWith("12,50"));
        keypad.findViewById(R.id.okButton).performClick();
        // OK starts EditTransactionActivity with the draft transaction as a serializable extra of
        // 1250 cents.
        Intent next = shadowOf(keypad).getNextStartedActivity();
        assertEquals(EditTransactionActivity.class.getName(), next.getComponent().getClassName());
        Transaction draft = (Transaction) next.getSerializableExtra("transaction");
        assertEquals(1250L, draft.getAmount().getCents());
        // The editor built from that same Intent shows the amount again.
        Activity editor = Robolectric.buildActivity(EditTransactionActivity.class, next).setup().get();
        idle(10);
        assertTrue(((android.widget.TextView) editor.findViewById(R.id.inputAmount)).getText().toString().contains("12,50"));

        // The calculator: 12 + 3,5 = 15,50, handed back to the editor that asked for it.
        Intent edit = new Intent("ADD_EARNING").putExtra("transaction", new Transaction());
        // This keypad gets the ADD_EARNING action and an empty Transaction extra, and its OK below
        // sets RESULT_OK with the amount in the result Intent.
        keypad = Robolectric.buildActivity(KeyboardActivity.class, edit).setup().get();
        keypad.findViewById(R.id.calculator).performClick();
        android.widget.GridLayout calc = keypad.findViewById(R.id.gridLayoutCalc);
        for (int key : new int[]{8, 9, 15, 10, 12, 5, 14}) calc.getChildAt(key).performClick();   // 1 2 + 3 , 5 =
        assertEquals("15,50", ((android.widget.TextView) keypad.findViewById(R.id.calculatorInput)).getText().toString());
        keypad.findViewById(R.id.okButton).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(keypad).getResultCode());
        // 15,50 comes back as 1550 cents.
        assertEquals(1550L, ((Transaction) shadowOf(keypad).getResultIntent().getSerializableExtra("transaction")).getAmount().getCents());

        // A million or more keeps its cents: 1234567,89 + 1 = 1234568,89, handed back as such.
        keypad = Robolectric.buildActivity(KeyboardActivity.class, edit).setup().get();
        keypad.findViewById(R.id.calculator).performClick();
        calc = keypad.findViewById(R.id.gridLayoutCalc);
        for (int key : new int[]{8, 9, 10, 4, 5, 6, 0, 12, 1, 2, 15, 8, 14}) calc.getChildAt(key).performClick();   // 1 2 3 4 5 6 7 , 8 9 + 1 =
        assertEquals("1234568,89", ((android.widget.TextView) keypad.findViewById(R.id.calculatorInput)).getText().toString());
        keypad.findViewById(R.id.okButton).performClick();
        // 1234568,89 comes back as 123456889 cents, its cents kept.
        assertEquals(123456889L, ((Transaction) shadowOf(keypad).getResultIntent().getSerializableExtra("transaction")).getAmount().getCents());
    }

    /** In the calculator the user types 1 2 3 and taps delete once: 12 stays, and 12 + 3 makes 15,00. */
    @Test
    public void calculatorDeleteTakesOffOneDigit() throws Exception {
        Activity keypad = Robolectric.buildActivity(KeyboardActivity.class, new Intent("ADD_EXPENSE")).setup().get();
        keypad.findViewById(R.id.calculator).performClick();
        android.widget.GridLayout calc = keypad.findViewById(R.id.gridLayoutCalc);
        for (int key : new int[]{8, 9, 10}) calc.getChildAt(key).performClick();   // 1 2 3
        keypad.findViewById(R.id.deleteNumberCalculator).performClick();
        // One delete takes off the last digit typed, the 3, leaving 12 with no cents shown.
        assertEquals("12", ((android.widget.TextView) keypad.findViewById(R.id.calculatorInput)).getText().toString());
        for (int key : new int[]{15, 10, 14}) calc.getChildAt(key).performClick();   // + 3 =
        // The result has two cent digits, 15,00, unlike the 12 shown while typing.
        assertEquals("15,00", ((android.widget.TextView) keypad.findViewById(R.id.calculatorInput)).getText().toString());
    }
}
