package com.ixreren.android.budgets;

import static com.ixreren.android.budgets.Flows.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.ixreren.android.Ixreren;
import com.ixreren.android.R;
import com.ixreren.android.StartApp;
import com.ixreren.android.TestSession;
import com.ixreren.android.features.budgets.BudgetsActivity;

import org.joda.time.DateTime;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The budgets of accounts without fixed categories: BudgetsActivity, opened by the bottom bar. */
@RunWith(RobolectricTestRunner.class)
public class BudgetsActivityTest {
    private TestSession session;

    @After
    public void stop() {
        session.stop();
    }

    @Test
    public void opensForAccountsWithoutFixedCategories() throws Exception {
        session = TestSession.start();
        Activity main = session.signIn();
        // An account without fixed categories, switched on the server (a new user's has them).
        send(session, "PUT", "user_accounts/" + Ixreren.getUserAccount().getRemoteID(), "{\"user_account\":{\"fixed_categories\":false}}");
        Ixreren.getUserAccount().setFixedCategories(false);
        // The categories the server gives such an account (as the user's own, group "none"): this screen lists those in both tabs.
        syncCategories();
        // 12,00 spent on it this month.
        transaction(session, category(session, "Alimentação"), DateTime.now().toString("yyyy-MM-dd"), 1200, 0);
        main.findViewById(R.id.buttonBudgets).performClick();
        FragmentActivity budgets = (FragmentActivity) StartApp.follow(main);
        assertTrue(budgets instanceof BudgetsActivity);
        idle(20);
        // A month with no budgets: the empty state with the two ways to fill it, expenses and earnings tabs.
        String shown = texts(budgets.getWindow().getDecorView());
        assertTrue(shown, shown.contains("textBudgetsEmpty: ") && shown.contains("DESPESAS") && shown.contains("RECEITAS"));
        budgets.findViewById(R.id.loadBudgetsButton).performClick();
        idle(20);
        View expenses = budgets.getSupportFragmentManager().getFragments().get(0).requireView();
        RecyclerView groups = expenses.findViewById(R.id.recyclerView);
        groups.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        groups.layout(0, 0, 1080, 1920);
        View food = null;
        for (int i = 0; i < groups.getChildCount(); i++) if (texts(groups.getChildAt(i)).contains("categoryName: Alimentação\n")) food = groups.getChildAt(i);
        assertNotNull(texts(groups), food);
        clickRow(nestedList(food), 0);
        DialogFragment dialog = (DialogFragment) budgets.getSupportFragmentManager().findFragmentByTag("BudgetCreateDialog");
        ((EditText) dialog.getDialog().findViewById(R.id.budgetAmount)).setText("5000");
        dialog.getDialog().findViewById(R.id.confirmButton).performClick();
        idle(30);
        shown = rows(groups);
        assertTrue(shown, shown.contains("categoryName: Alimentação") && shown.contains("progressAmount: 12,00") && shown.contains("budgetAmount: de 50,00"));
        assertTrue(send(session, "GET", "budgets?date=" + java.time.LocalDate.now().withDayOfMonth(1), null).toString()
                .contains("\"category_id\":" + category(session, "Alimentação")));

        // The month before has no budgets: its page shows the empty state and no rows.
        View selector = budgets.findViewById(R.id.monthChipSelector);
        View progress = expenses.findViewById(R.id.layoutProgress);
        selector.findViewById(R.id.left).performClick();
        View empty = budgets.findViewById(R.id.emptyStateLayout);
        for (int i = 0; i < 100 && !(empty.getVisibility() == View.VISIBLE && progress.getVisibility() == View.GONE); i++) idle(1);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(rows(groups), 0, groups.getAdapter().getItemCount());

        // Back to this month: its budget again.
        selector.findViewById(R.id.right).performClick();
        for (int i = 0; i < 100 && !rows(groups).contains("categoryName: Alimentação"); i++) idle(1);
        shown = rows(groups);
        assertTrue(shown, shown.contains("categoryName: Alimentação") && shown.contains("progressAmount: 12,00") && shown.contains("budgetAmount: de 50,00"));
        assertEquals(View.GONE, empty.getVisibility());
    }

    /** The rows of the list, laid out as the screen shows them. */
    private static String rows(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return texts(list);
    }

    private static RecyclerView nestedList(View v) {
        if (v instanceof RecyclerView) return (RecyclerView) v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            RecyclerView found = nestedList(((ViewGroup) v).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }
}
