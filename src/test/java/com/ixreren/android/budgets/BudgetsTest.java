/*
 * Tests the budgets tab for an account with fixed categories, driven through its toolbar, category
 * sheet, budget dialog and details fragment. Each test starts from a fresh sign-in with the
 * server's categories stored on the device. Expenses and budgets are created on the server, and
 * the screen is then refreshed by a pull. The assertions read the amounts, colors and labels the
 * rows show, and check the plan limit that turns a fourth budget into a premium screen.
 */
package com.ixreren.android.budgets;

import static com.ixreren.android.budgets.Flows.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.ixreren.android.Ixreren;
import com.ixreren.android.R;
import com.ixreren.android.TestSession;
import com.ixreren.android.StartApp;
import com.ixreren.android.features.login.LoadDataActivity;
import org.robolectric.Robolectric;
import com.ixreren.android.features.new_budgets.NewBudgetsDetailsFragment;
import com.ixreren.android.models.Category;

import org.joda.time.DateTime;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.ixreren.android.api.bodies.NewBudgets;
import com.ixreren.android.models.NewBudget;
import com.ixreren.android.models.dao.CategoryDAO;
import api.BudgetApi;
import api.ServiceFactory;
import app.budget4.BudgetDialog;
import app.budget4.BudgetsFragment;
import app.budget4.CategoryPickerSheet;

/** The budgets of accounts with fixed categories: the bottom bar's budgets screen (budget4). */
@RunWith(RobolectricTestRunner.class)
public class BudgetsTest {
    private TestSession session;
    private FragmentActivity main;

    /**
     * Starts a session, stores the server's categories on the device, and then runs the loading
     * activity so the main screen loads as it would after a new sign-in. Finally it taps the
     * budgets button in the bottom bar.
     */
    @Before
    public void openBudgets() throws Exception {
        session = TestSession.start();
        session.signIn();
        // An account with fixed categories (as the server makes them), loaded as at a new sign-in.
        syncCategories();
        // The activity reached from the fully set-up loading activity, as StartApp.follow returns
        // it.
        main = (FragmentActivity) StartApp.follow(Robolectric.buildActivity(LoadDataActivity.class).setup().get());
        main.findViewById(R.id.buttonBudgets).performClick();
        idle(30);
    }

    @After
    public void stop() {
        session.stop();
    }

    /**
     * Searches the main activity's fragments for the budgets fragment and fails when that tab is
     * not showing.
     */
    private BudgetsFragment screen() {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) if (f instanceof BudgetsFragment) return (BudgetsFragment) f;
        throw new AssertionError("the budgets screen is not shown");
    }

    /** Toolbar +, the category in that row of the sheet, amount, save. */
    private void createBudget(int row, String amount) throws Exception {
        // The sheet and the dialog are looked up by tag in the budgets fragment's child manager,
        // so each must have opened before its lookup. The row argument picks the sheet's category
        // by its position.
        BudgetsFragment screen = screen();
        screen.requireView().findViewById(R.id.toolbarItemAdd).performClick();
        idle(10);
        CategoryPickerSheet sheet = (CategoryPickerSheet) screen.getChildFragmentManager().findFragmentByTag("budgetCategoriesDialog");
        clickRow(sheet.requireView().findViewById(R.id.recyclerView), row);
        BudgetDialog dialog = (BudgetDialog) screen.getChildFragmentManager().findFragmentByTag("budgetDialog");
        EditText field = dialog.requireView().findViewById(R.id.budgetAmount);
        field.setText(amount);
        dialog.requireView().findViewById(R.id.buttonSave).performClick();
        // Saving goes through the app to the server; 30 idles give the list time to show the new
        // budget.
        idle(30);
    }

    @Test
    public void createdBudgetFollowsNewExpenseAndIsDeleted() throws Exception {
        // The text "10000" typed into the field is shown below as R$ 100,00.
        createBudget(0, "10000");
        String shown = texts(screen().requireView());
        assertTrue(shown, shown.contains("categoryName: Alimentação") && shown.contains("amountAvailable: R$ 100,00"));

        long food = 0;
        // Finds the server id of the category by the name it shows, from the device's grouped
        // category list.
        for (Category c : new CategoryDAO().retrieveGroupedList(Ixreren.getUserAccount().getRemoteID())) if (c.getName(main).equals("Alimentação")) food = c.getRemoteId();
        transaction(session, food, DateTime.now().toString("yyyy-MM-dd"), 3000, 0);
        // The pull refreshes the screen, so the 30,00 expense is counted: 100,00 − 30,00 leaves
        // 70,00 available.
        pull(screen().requireView().findViewById(R.id.swipeLayout));
        shown = texts(screen().requireView());
        assertTrue(shown, shown.contains("amountAvailable: R$ 70,00") && shown.contains("budgetAmount: /R$ 100,00"));

        // Over the budget: the rest turns negative, in red, and the row says so.
        transaction(session, food, DateTime.now().toString("yyyy-MM-dd"), 8000, 0);
        // A second expense of 80,00 brings the total spent to 110,00, and 100,00 − 110,00 gives
        // the −10,00 checked below.
        pull(screen().requireView().findViewById(R.id.swipeLayout));
        RecyclerView list = screen().requireView().findViewById(R.id.recyclerView);
        TextView rest = list.getChildAt(0).findViewById(R.id.amountAvailable);
        assertEquals("R$ -10,00", rest.getText().toString());
        assertEquals(main.getColor(R.color.budgets_red_dark), rest.getCurrentTextColor());
        assertEquals(main.getString(R.string.new_budgets_exceeded), ((TextView) list.getChildAt(0).findViewById(R.id.labelAvailable)).getText().toString());

        // Tapping the first row opens the budget's details fragment inside the budgets fragment,
        // listing both expenses as negative amounts.
        clickRow(list, 0);
        Fragment details = child(screen(), NewBudgetsDetailsFragment.class);
        shown = texts(details.requireView());
        assertTrue(shown, shown.contains("transactionAmount: R$ -30,00") && shown.contains("transactionAmount: R$ -80,00"));
        details.requireView().findViewById(R.id.toolbarItemDelete).performClick();
        idle(5);
        // The delete confirmation is a dialog fragment tagged messageDialog in the details
        // fragment's child manager; its positive button confirms the deletion.
        DialogFragment confirm = (DialogFragment) details.getChildFragmentManager().findFragmentByTag("messageDialog");
        ((AlertDialog) confirm.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(30);
        // With its only budget deleted, the screen shows the empty state and the list adapter has
        // no items.
        assertEquals(View.VISIBLE, screen().requireView().findViewById(R.id.emptyStateLayout).getVisibility());
        assertEquals(0, ((RecyclerView) screen().requireView().findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }

    @Test
    public void freePlanFourthBudgetOpensTrial() throws Exception {
        // Three budgets, each on a different category, are created before the fourth tap.
        createBudget(0, "1000");
        createBudget(1, "1000");
        createBudget(2, "1000");
        // Discards any activity start recorded so far, so the read after the next tap sees only
        // what that tap started.
        org.robolectric.Shadows.shadowOf(main).getNextStartedActivity();
        screen().requireView().findViewById(R.id.toolbarItemAdd).performClick();
        idle(5);
        android.content.Intent next = org.robolectric.Shadows.shadowOf(main).getNextStartedActivity();
        // The fourth tap starts an activity whose class is in the premium features package, and no
        // budget dialog is opened.
        assertTrue(String.valueOf(next), next != null && next.getComponent().getClassName().contains(".features.premium."));
        assertEquals(null, screen().getChildFragmentManager().findFragmentByTag("budgetDialog"));
    }

    /** Budgets kept from a paid plan: the locked category's row shows the upgrade label and is dimmed, the archived one's is not. */
    @Test
    public void onlyLockedBudgetRowIsDimmed() throws Exception {
        // Academia is created with available true and Viagens with available false. Each gets a
        // budget of 5000 for the first day of the current month, sent through the app's own budget
        // API and waited on with blockingGet.
        for (String[] c : new String[][]{{"Academia", "true"}, {"Viagens", "false"}}) {
            NewBudget budget = new NewBudget();
            budget.setCategoryId(send(session, "POST", "categories", "{\"category\":{\"name\":\"" + c[0] + "\",\"available\":" + c[1] + "}}")
                    .getAsJsonObject().get("id").getAsLong());
            budget.setDate(DateTime.now().toString("yyyy-MM-01"));
            budget.setAmount(5000);
            ServiceFactory.createService(BudgetApi.class).createBudget(ServiceFactory.buildHeaders(), new NewBudgets(budget)).blockingGet();
        }
        // Stores the two new categories on the device before the refresh.
        syncCategories();
        pull(screen().requireView().findViewById(R.id.swipeLayout));
        RecyclerView locked = screen().requireView().findViewById(R.id.recyclerBudgetsPremium);
        RecyclerView archived = screen().requireView().findViewById(R.id.recyclerBudgetsArchive);
        // Waits, for up to about 36 s, until both lists have bound at least one row, because the
        // assertions read each list's first child.
        idleUntil(() -> locked.getChildCount() > 0 && archived.getChildCount() > 0);
        assertTrue(texts(locked), texts(locked).contains("categoryName: Academia"));
        assertEquals(View.VISIBLE, locked.getChildAt(0).findViewById(R.id.layoutPremium).getVisibility());
        // The locked row's category name is drawn at alpha 0.5, and the archived row's name at 1,
        // each within 0.01.
        assertEquals(0.5f, locked.getChildAt(0).findViewById(R.id.categoryName).getAlpha(), 0.01f);
        assertTrue(texts(archived), texts(archived).contains("categoryName: Viagens"));
        assertEquals(View.GONE, archived.getChildAt(0).findViewById(R.id.layoutPremium).getVisibility());
        assertEquals(1f, archived.getChildAt(0).findViewById(R.id.categoryName).getAlpha(), 0.01f);
    }
}
