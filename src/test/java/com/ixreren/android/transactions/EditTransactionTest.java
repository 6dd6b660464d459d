/*
 * Exercises EditTransactionActivity as the main screen's add button opens it: type an amount and a
 * description, save, then read the result from the server and from the local TransactionDAO.
 * Amounts are typed in Brazilian format and stored as signed cents, negative for expenses and
 * positive for earnings. Other tests cover validation errors that keep the editor open, monthly
 * installments, the transfer type on the free plan, and editing a saved transaction passed in the
 * transaction extra.
 */
package com.ixreren.android.transactions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;

import com.ixreren.android.R;
import com.ixreren.android.StartApp;
import com.ixreren.android.features.transactions.EditTransactionActivity;
import com.ixreren.android.models.Transaction;
import com.ixreren.android.models.dao.TransactionDAO;

import org.joda.time.LocalDate;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Adding and editing transactions from the main screen's button. */
@RunWith(RobolectricTestRunner.class)
public class EditTransactionTest extends TxFlow {

    @Test
    public void addsAnExpenseFromTheMainScreen() throws Exception {
        Activity editor = newTransaction();
        assertEquals(EditTransactionActivity.class, editor.getClass());
        type(editor, R.id.inputAmount, "12,50");
        type(editor, R.id.inputDescription, "Padaria");
        save(editor);

        // Saving finishes the editor. On the server, 12,50 typed as an expense becomes -1250 cents
        // on the account from TxFlow with some tag assigned, and exactly one local row exists.
        assertTrue(editor.isFinishing());
        Transaction saved = onServer("Padaria");
        assertNotNull(saved);
        assertEquals(-1250L, saved.getAmount().getCents());
        assertEquals(account.getRemoteId(), saved.getAccountId());
        assertTrue(saved.getTagId() > 0);
        assertEquals(1, new TransactionDAO().select("description = ?", new String[]{"Padaria"}).size());
    }

    @Test
    public void addsAnEarning() throws Exception {
        Activity editor = newTransaction();
        // With the earning type chosen before typing, 1.500,00 comes out positive as 150000 cents.
        editor.findViewById(R.id.typeEarning).performClick();
        idle(5);
        type(editor, R.id.inputAmount, "1.500,00");
        type(editor, R.id.inputDescription, "Salário");
        save(editor);

        assertEquals(150000L, onServer("Salário").getAmount().getCents());
    }

    @Test
    public void requiresAmountDescriptionAndInstallments() throws Exception {
        Activity editor = newTransaction();
        type(editor, R.id.inputDescription, "Sem valor");
        // Each save below fails on one field: first no amount, then a blank description, then
        // installments of 1. The error is read from that field.
        save(editor);
        assertNotNull(((EditText) editor.findViewById(R.id.inputAmount)).getError());

        type(editor, R.id.inputAmount, "10,00");
        type(editor, R.id.inputDescription, " ");
        save(editor);
        assertNotNull(((EditText) editor.findViewById(R.id.inputDescription)).getError());

        type(editor, R.id.inputDescription, "Parcelado");
        ((Spinner) editor.findViewById(R.id.spinnerRecurrence)).setSelection(2);
        type(editor, R.id.inputInstallments, "1");
        save(editor);
        assertNotNull(((EditText) editor.findViewById(R.id.inputInstallments)).getError());
        // After three failed saves the editor is still open and nothing has reached the server.
        assertFalse(editor.isFinishing());
        assertTrue(serverTransactions().isEmpty());
    }

    @Test
    public void instalmentsFallOnTheSameDayOfTheFollowingMonths() throws Exception {
        Activity editor = newTransaction();
        type(editor, R.id.inputAmount, "100,00");
        type(editor, R.id.inputDescription, "Geladeira");
        ((Spinner) editor.findViewById(R.id.spinnerRecurrence)).setSelection(2);
        // Recurrence index 2 is the installments option, as the installments input used next
        // implies.
        idle(2);
        type(editor, R.id.inputInstallments, "3");
        save(editor);

        // Each of the three installments must be limited with a total of 3. Their dates are today
        // and the same day one and two months later.
        List<LocalDate> dates = new ArrayList<>();
        for (Transaction t : serverTransactions()) {
            if ("Geladeira".equals(t.getDescription())) {
                assertTrue(t.isLimited());
                assertEquals(3, t.getRepeatTotal());
                dates.add(t.getDate().toLocalDate());
            }
        }
        LocalDate today = LocalDate.now();
        assertEquals(3, dates.size());
        assertTrue(dates.contains(today));
        assertTrue(dates.contains(today.plusMonths(1)));
        assertTrue(dates.contains(today.plusMonths(2)));
    }

    @Test
    public void transferOnTheFreePlanOpensTheTrialScreen() throws Exception {
        Activity editor = newTransaction();
        editor.findViewById(R.id.typeTransfer).performClick();
        // follow returns the next started activity; on the free plan it must not be the editor.
        Activity next = StartApp.follow(editor);
        assertFalse(next instanceof EditTransactionActivity);
    }

    @Test
    public void editsASavedTransaction() throws Exception {
        Activity editor = newTransaction();
        type(editor, R.id.inputAmount, "30,00");
        type(editor, R.id.inputDescription, "Mercado");
        save(editor);
        Transaction saved = new TransactionDAO().select("description = ?", new String[]{"Mercado"}).get(0);

        // As the list's options sheet opens it: the saved transaction in the "transaction" extra.
        Activity edit = Robolectric.buildActivity(EditTransactionActivity.class,
                new Intent(main, EditTransactionActivity.class).putExtra("transaction", saved)).setup().get();
        // The editor opened with the saved row shows its amount, 30,00, before the edit.
        idle(10);
        assertEquals("30,00", ((EditText) edit.findViewById(R.id.inputAmount)).getText().toString());
        type(edit, R.id.inputDescription, "Mercado do mês");
        type(edit, R.id.inputAmount, "45,00");
        save(edit);

        // If the editor did not finish, the latest toast text becomes the failure message.
        assertTrue(ShadowToast.getTextOfLatestToast() + "", edit.isFinishing());
        assertNull(onServer("Mercado"));
        Transaction edited = onServer("Mercado do mês");
        // The same uuid with the new description and -4500 cents shows the edit updated the
        // transaction rather than adding one. The old description is gone from the server.
        assertEquals(saved.getUuid(), edited.getUuid());
        assertEquals(-4500L, edited.getAmount().getCents());
    }
}
