/*
 * Drives the home-screen widget under Robolectric. It creates an AddWidgetProvider widget, taps
 * each of its buttons and checks the intent each one starts. It then runs the expense intent
 * through EditTransactionActivity as a user would, saves, and looks the transaction up on the
 * server.
 */
package com.ixreren.android.transactions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;

import com.ixreren.android.R;
import com.ixreren.android.features.main.MainActivity;
import com.ixreren.android.features.transactions.EditTransactionActivity;
import com.ixreren.android.widget.AddWidgetProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The home-screen widget's four buttons, and the editor each add button opens. */
@RunWith(RobolectricTestRunner.class)
public class WidgetTest extends TxFlow {

    /**
     * Robolectric records every activity the application starts, and getNextStartedActivity takes
     * them off that record one at a time. Each tap is therefore paired with the intent it
     * produced, as long as the taps are made one after another.
     */
    private Intent tap(View widget, int button) {
        widget.findViewById(button).performClick();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void buttonsOpenTheAppAndTheEditor() throws Exception {
        AppWidgetManager manager = AppWidgetManager.getInstance(RuntimeEnvironment.getApplication());
        int id = shadowOf(manager).createWidget(AddWidgetProvider.class, R.layout.add_widget);
        View widget = shadowOf(manager).getViewFor(id);

        assertEquals(MainActivity.class.getName(), tap(widget, R.id.openAppButton).getComponent().getClassName());
        assertEquals("ADD_EARNING", tap(widget, R.id.addEarningButton).getAction());
        Intent transfer = tap(widget, R.id.addTransferButton);
        assertEquals("ADD_TRANSFER", transfer.getAction());
        // On the free plan the transfer asks for the paid plan first.
        Activity refused = Robolectric.buildActivity(EditTransactionActivity.class, transfer).setup().get();
        // Only the refusal is asserted: the refused editor starts some screen other than itself,
        // and which screen that is goes unchecked.
        assertNotEquals(EditTransactionActivity.class.getName(), shadowOf(refused).getNextStartedActivity().getComponent().getClassName());
        Intent expense = tap(widget, R.id.addExpenseButton);
        assertEquals("ADD_EXPENSE", expense.getAction());

        // The expense intent from the widget, not the main screen's button, opens this editor. The
        // idle lets its account and category load before anything is typed.
        Activity editor = Robolectric.buildActivity(EditTransactionActivity.class, expense).setup().get();
        idle(10);
        type(editor, R.id.inputAmount, "7,00");
        type(editor, R.id.inputDescription, "Café");
        save(editor);
        // "7,00" is 700 cents, and an expense is stored as a negative amount, giving -700.
        assertEquals(-700L, onServer("Café").getAmount().getCents());
    }
}
