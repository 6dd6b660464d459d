package com.ixreren.android.accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.ixreren.android.R;
import com.ixreren.android.StartApp;
import com.ixreren.android.features.creditcards.CardsEditActivity;
import com.ixreren.android.features.creditcards.CardsListActivity;
import com.ixreren.android.features.institutions.InstitutionsListActivity;
import com.ixreren.android.features.main.MainActivity;
import com.ixreren.android.models.CreditCard;
import com.ixreren.android.models.Transaction;
import com.ixreren.android.utils.AppUtils;
import com.ixreren.android.utils.TransactionType;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import api.CreditCardInvoiceService;
import api.CreditCardService;
import api.ServiceFactory;
import api.TransactionService;
import app.creditcard.CreditCardRepository;
import app.invoice.InvoiceFragment;
import app.ui.Money;

/** Credit cards and their invoices, from the cards list that the "credit_cards" section opens. */
@RunWith(RobolectricTestRunner.class)
public class CardsTest extends Screens {

    static CreditCard seed(String name, long paymentAccount) {
        return seed(name, paymentAccount, 1);
    }

    static CreditCard seed(String name, long paymentAccount, int closingDay) {
        CreditCard card = new CreditCard();
        card.setName(name);
        card.setInstitutionId("nubank");
        card.setColor("d5d5d5");
        card.setLimit(300000);
        card.setBillingCycleDay(closingDay);
        card.setBillingDueDay(10);
        card.setPaymentAccountId(paymentAccount);
        return new CreditCardRepository().updateCard(user(), card).blockingFirst();
    }

    static CreditCard onServer(String name) {
        for (CreditCard card : ServiceFactory.retrofit.create(CreditCardService.class).listCreditCards(ServiceFactory.headers()).blockingFirst())
            if (name.equals(card.getName())) return card;
        return null;
    }

    static Activity openCards() throws Exception {
        Activity list = Robolectric.buildActivity(CardsListActivity.class).setup().get();
        idle();
        return list;
    }

    static Activity editFirstCard() throws Exception {
        Activity list = openCards();
        clickIn(list(list.getWindow().getDecorView(), R.id.listCards), R.id.editAction, false);
        return StartApp.follow(list);
    }

    static void positive(Fragment dialog) throws InterruptedException {
        android.app.Dialog shown = ((DialogFragment) dialog).getDialog();
        (shown instanceof AlertDialog ? ((AlertDialog) shown).getButton(DialogInterface.BUTTON_POSITIVE)
                : ((android.app.AlertDialog) shown).getButton(DialogInterface.BUTTON_POSITIVE)).performClick();
        idle();
    }

    static boolean shows(Fragment invoice, String text) {
        return texts(list(invoice.requireView(), R.id.transactionsList)).contains(text);
    }

    @Test
    public void createsACardThroughTheInstitutionGrid() throws Exception {
        Activity list = openCards();
        shadowOf(list).clickMenuItem(R.id.newCardButton);
        Activity grid = StartApp.follow(list);
        idle();
        clickRow(grid, R.id.grid, 0);
        Activity edit = StartApp.follow(grid);
        assertTrue(edit instanceof CardsEditActivity);
        ((EditText) edit.findViewById(R.id.cardName)).setText("Roxinho");
        ((EditText) edit.findViewById(R.id.cardLimit)).setText("250000");
        click(edit.getWindow().getDecorView(), R.id.btn_save);
        assertTrue(edit.isFinishing());
        assertEquals(250000L, onServer("Roxinho").getLimit());
        assertEquals("nubank", onServer("Roxinho").getInstitutionId());
    }

    @Test
    public void editsACardFromItsRowAndKeepsFreeUsersToOneCard() throws Exception {
        seed("Azul", 0);
        Activity list = openCards();
        shadowOf(list).clickMenuItem(R.id.newCardButton);
        idle();
        Intent next = shadowOf(list).getNextStartedActivity();
        assertFalse(next.getComponent().getClassName().contains("Institutions"));

        Activity edit = editFirstCard();
        assertEquals("Azul", ((EditText) edit.findViewById(R.id.cardName)).getText().toString());
        ((EditText) edit.findViewById(R.id.cardName)).setText("Azul Infinite");
        click(edit.getWindow().getDecorView(), R.id.btn_save);
        assertEquals(300000L, onServer("Azul Infinite").getLimit());
    }

    @Test
    public void picksTheCardsInstitutionBySearchingTheList() throws Exception {
        seed("Azul", 0);
        Activity edit = editFirstCard();
        click(edit.getWindow().getDecorView(), R.id.institutionName);
        Intent pick = shadowOf(edit).getNextStartedActivityForResult().intent;
        Activity banks = Robolectric.buildActivity(InstitutionsListActivity.class, pick).setup().get();
        idle();
        ((EditText) banks.findViewById(R.id.searchInput)).setText("Itaú");
        idle();
        // Row 0 offers the typed text as another institution; row 1 is the bank found.
        clickRow(banks, R.id.itemList, 1);
        assertTrue(banks.isFinishing());
        shadowOf(edit).receiveResult(pick, shadowOf(banks).getResultCode(), shadowOf(banks).getResultIntent());
        assertEquals("Itaú", ((TextView) edit.findViewById(R.id.institutionName)).getText().toString());
        click(edit.getWindow().getDecorView(), R.id.btn_save);
        assertEquals("itau", onServer("Azul").getInstitutionId());
    }

    @Test
    public void opensTheInvoicePaysItAndUndoesThePayment() throws Exception {
        CreditCard card = seed("Roxo", AccountsTest.seed("Corrente", 100000, false).getRemoteId());
        Transaction expense = new Transaction();
        expense.setDescription("Mercado");
        expense.setActivityType(TransactionType.DESPESA);
        expense.setAmount(new Money(-12000));
        expense.setDate(DateTime.now());
        expense.setCreditCardId(card.getRemoteId());
        expense.setDone(true);
        expense.generateUUID();
        ServiceFactory.retrofit.create(TransactionService.class).createTransaction(ServiceFactory.headers(), expense).blockingFirst();

        Activity list = openCards();
        clickIn(list(list.getWindow().getDecorView(), R.id.listCards), R.id.details, false);
        Activity home = StartApp.follow(list);
        assertTrue(home instanceof MainActivity);
        idle();
        Fragment transactions = ((FragmentActivity) home).getSupportFragmentManager().findFragmentByTag("AllTransactionFragment");
        InvoiceFragment invoice = null;
        for (Fragment child : transactions.getChildFragmentManager().getFragments())
            if (child instanceof InvoiceFragment) invoice = (InvoiceFragment) child;
        assertNotNull(invoice);
        idle();
        assertTrue(shows(invoice, "Mercado"));
        clickIn(list(invoice.requireView(), R.id.transactionsList), R.id.layoutPayment, false);
        positive(invoice.getChildFragmentManager().findFragmentByTag("payment"));
        long invoiceId = 0;
        for (CreditCard stored : new CreditCardRepository().loadCards(user(), false).blockingFirst())
            if (stored.getRemoteId() == card.getRemoteId()) invoiceId = stored.getCurrentInvoiceId();
        CreditCardInvoiceService invoices = ServiceFactory.retrofit.create(CreditCardInvoiceService.class);
        assertEquals(12000L, invoices.getInvoice(ServiceFactory.headers(), card.getRemoteId(), invoiceId).blockingFirst().getPaymentAmount().getAbsoluteCents());

        clickIn(list(invoice.requireView(), R.id.transactionsList), R.id.invoicePaymentAmount, true);
        positive(invoice.getChildFragmentManager().findFragmentByTag("deletePaymentDialog"));
        assertEquals(0L, invoices.getInvoice(ServiceFactory.headers(), card.getRemoteId(), invoiceId).blockingFirst().getPaymentAmount().getAbsoluteCents());

        // The month chips step to the previous invoice, without the purchase, and back.
        click(invoice.requireView(), R.id.left);
        assertFalse(shows(invoice, "Mercado"));
        click(invoice.requireView(), R.id.right);
        assertTrue(shows(invoice, "Mercado"));
    }

    @Test
    public void instalmentsLandEachOnItsOwnMonthsInvoice() throws Exception {
        // Closing on the 30th (due the 10th): a purchase on 31 January is on March's invoice; its
        // instalments, dated 28 February and 31 March, on April's and May's.
        CreditCard card = seed("Roxo", AccountsTest.seed("Corrente", 100000, false).getRemoteId(), 30);
        Activity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        home.findViewById(R.id.buttonNewTransaction).performClick();
        Activity editor = StartApp.follow(home);
        idle();
        // The card, from the editor's accounts and cards sheet.
        click(editor.getWindow().getDecorView(), R.id.layoutAccount);
        RecyclerView sources = list(((DialogFragment) fragment(editor, "accountsPicker")).getDialog().getWindow().getDecorView(), R.id.recyclerView);
        for (int i = 0; i < sources.getChildCount(); i++) if (texts(sources.getChildAt(i)).contains("Roxo|")) sources.getChildAt(i).performClick();
        idle();
        ((EditText) editor.findViewById(R.id.inputAmount)).setText("500,00");
        ((EditText) editor.findViewById(R.id.inputDescription)).setText("Geladeira");
        int year = DateTime.now().getYear() + 1;
        click(editor.getWindow().getDecorView(), R.id.layoutDate);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(year, 0, 31);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ((Spinner) editor.findViewById(R.id.spinnerRecurrence)).setSelection(2);
        idle();
        ((EditText) editor.findViewById(R.id.inputInstallments)).setText("3");
        click(editor.getWindow().getDecorView(), R.id.buttonSave);
        assertTrue(editor.isFinishing());

        long first = 0;
        for (Transaction t : ServiceFactory.retrofit.create(TransactionService.class)
                .listTransactions(ServiceFactory.headers(), null, year + "-01-01", year + "-12-31").blockingFirst().body())
            if ("Geladeira".equals(t.getDescription()) && t.getRepeatIndex() == 1) first = t.getCreditCardInvoiceId();
        assertEquals(AppUtils.Companion.getMonthIndex(new DateTime(year, 3, 1, 0, 0)), first);
        CreditCardInvoiceService invoices = ServiceFactory.retrofit.create(CreditCardInvoiceService.class);
        for (int k = 0; k < 3; k++) {
            List<Transaction> on = new ArrayList<>();
            for (Transaction t : invoices.getInvoice(ServiceFactory.headers(), card.getRemoteId(), first + k).blockingFirst().getTransactions())
                if ("Geladeira".equals(t.getDescription())) on.add(t);
            // The amount typed is each instalment's (the editor shows and sends the transaction's own amount).
            assertEquals(1, on.size());
            assertEquals(k + 1, on.get(0).getRepeatIndex());
            assertEquals(-50000L, on.get(0).getAmount().getCents());
        }
    }

    @Test
    public void archivesEnablesAndDeletesACard() throws Exception {
        seed("Verde", 0);
        Activity list = openCards();
        clickIn(list(list.getWindow().getDecorView(), R.id.listCards), R.id.disableAction, false);
        positive(fragment(list, "archiveDialog"));
        assertTrue(onServer("Verde").isArchived());
        clickIn(list(list.getWindow().getDecorView(), R.id.listCards), R.id.editAction, false);
        assertFalse(onServer("Verde").isArchived());
        clickIn(list(list.getWindow().getDecorView(), R.id.listCards), R.id.disableAction, false);
        positive(fragment(list, "archiveDialog"));
        clickIn(list(list.getWindow().getDecorView(), R.id.listCards), R.id.disableAction, false);
        positive(fragment(list, "deleteDialog"));
        assertEquals(null, onServer("Verde"));
        assertTrue(texts(list.getWindow().getDecorView()).contains("Nenhum cartão cadastrado"));
    }
}
