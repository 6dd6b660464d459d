/*
 * Tests the reports tab in the bottom bar. It creates expenses and an earning on the server across
 * two months and then opens the tab on the current month. It checks the totals shown, the slices
 * given to the pie chart and the line chart of one category's details. It then moves the period
 * back one month and checks that the totals and slices follow.
 */
package com.ixreren.android.budgets;

import static com.ixreren.android.budgets.Flows.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieDataSet;
import com.ixreren.android.R;
import com.ixreren.android.TestSession;
import com.ixreren.android.features.charts.ChartsFragment;
import com.ixreren.android.features.charts.CategoryDetailsChartFragment;
import com.github.mikephil.charting.charts.LineChart;

import org.joda.time.DateTime;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The reports (bottom bar): totals per category that the charts are given, and the period chips. */
@RunWith(RobolectricTestRunner.class)
public class ReportsTest {
    private TestSession session;
    private FragmentActivity main;

    /**
     * Each test starts signed in on the main activity, with the server's categories stored on the
     * device.
     */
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

    private ChartsFragment screen() {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) if (f instanceof ChartsFragment) return (ChartsFragment) f;
        throw new AssertionError("the reports screen is not shown");
    }

    /**
     * Writes each slice as label=value#RRGGBB, with the alpha byte masked off the color, and
     * separates slices with spaces, trimming the last one. A chart without data gives an empty
     * string.
     */
    private static String pie(PieChart chart) {
        if (chart.getData() == null) return "";
        PieDataSet set = chart.getData().getDataSetByIndex(0);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < set.getEntryCount(); i++) {
            out.append(set.getEntryForIndex(i).getLabel()).append('=').append(set.getEntryForIndex(i).getValue())
                    .append(String.format("#%06X ", 0xFFFFFF & set.getColor(i)));
        }
        return out.toString().trim();
    }

    @Test
    public void monthTotalsPerCategoryAndPeriodChange() throws Exception {
        DateTime now = DateTime.now();
        // The first day of this month, and the last day of the previous month, so one expense
        // falls just outside the current period.
        String thisMonth = now.dayOfMonth().withMinimumValue().toString("yyyy-MM-dd");
        String lastMonth = now.minusMonths(1).dayOfMonth().withMaximumValue().toString("yyyy-MM-dd");
        // Alimentação gets 50,00 + 25,50 = 75,50 this month and 20,00 last month. Casa gets 120,00
        // on the last day of this month, and Salário 1.000,00 of earnings.
        long food = category(session, "Alimentação"), home = category(session, "Casa");
        transaction(session, food, thisMonth, 5000, 0);
        transaction(session, food, thisMonth, 2550, 0);
        transaction(session, home, now.dayOfMonth().withMaximumValue().toString("yyyy-MM-dd"), 12000, 0);
        transaction(session, category(session, "Salário"), thisMonth, 100000, 1);
        transaction(session, food, lastMonth, 2000, 0);

        main.findViewById(R.id.buttonReport).performClick();
        idle(40);
        // The reports open on the current month.
        for (int i = 0; i < 400 && !texts(screen().requireView()).contains("totalEarnings: 1.000,00"); i++) idle(1);
        String shown = texts(screen().requireView());
        // Expenses are 120,00 + 75,50 = 195,50. The asserted balance of 784,50 equals 1.000,00 −
        // 195,50 − 20,00, so it also includes last month's expense.
        assertTrue(shown, shown.contains("totalEarnings: 1.000,00") && shown.contains("totalExpenses: -195,50")
                && shown.contains("textBalance: 784,50"));
        // The slices are listed Casa first (120,00), then Alimentação (75,50).
        assertEquals("Casa=120.0#8976BF Alimentação=75.5#F2994A", pie(screen().requireView().findViewById(R.id.categoriesChart)));

        // A legend row opens the category's details: its line chart and transactions of the period.
        clickRow(screen().requireView().findViewById(R.id.categoriesLegend), 1);
        idle(30);
        Fragment details = child(screen(), CategoryDetailsChartFragment.class);
        shown = texts(details.requireView());
        assertTrue(shown, shown.contains("categoryNameEdit: Alimentação\nexpense: 75,50") && shown.contains("textAmount: 50,00")
                && shown.contains("textAmount: 25,50"));
        LineChart line = details.requireView().findViewById(R.id.chart);
        float sum = 0;
        for (com.github.mikephil.charting.data.Entry e : line.getData().getDataSetByIndex(0).getValues()) sum += e.getY();
        // The first point of the line chart holds the whole 75,50, and the sum over all points is
        // also 75,50.
        assertEquals(75.5f, line.getData().getDataSetByIndex(0).getEntryForIndex(0).getY(), 0.001f);
        assertEquals(75.5f, sum, 0.001f);
        details.requireView().findViewById(R.id.refreshImageButton).performClick();
        idle(10);

        // The left chip moves the period to the previous month, where only the 20,00 expense of
        // Alimentação falls.
        screen().requireView().findViewById(R.id.left).performClick();
        idle(40);
        shown = texts(screen().requireView());
        assertTrue(shown, shown.contains("totalEarnings: 0,00") && shown.contains("totalExpenses: -20,00"));
        assertEquals("Alimentação=20.0#F2994A", pie(screen().requireView().findViewById(R.id.categoriesChart)));
    }
}
