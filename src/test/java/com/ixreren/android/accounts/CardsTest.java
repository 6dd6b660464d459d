/*
 * Tests credit cards from the cards list and their invoices on the main screen. The flows covered
 * are creation through the institution grid, editing, the free one-card limit, picking an
 * institution by search, paying and unpaying an invoice, instalments spread over invoices, and
 * archiving followed by deletion. Cards and purchases are written straight to the server, and
 * screens are built with Robolectric and followed from one started activity to the next. Invoice
 * checks read the transaction list's text as one string with a bar after each piece. awaitShown
 * polls until the expected text appears, because invoice data arrives after the screen is built.
 */
package com.ixreren.android.accounts;

import static com.ixreren.android.budgets.Flows.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import androidx.recyclerview.widget.RecyclerView;

import com.ixreren.android.R;
import com.ixreren.android.StartApp;
import com.ixreren.android.features.creditcards.CardsEditActivity;
import com.ixreren.android.features.creditcards.CardsListActivity;
import com.ixreren.android.features.institutions.InstitutionsListActivity;
import com.ixreren.android.features.main.MainActivity;
import com.ixreren.android.features.splash.SplashActivity;
import com.ixreren.android.models.CreditCard;
import com.ixreren.android.models.Transaction;
import com.ixreren.android.utils.TransactionType;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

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

    /**
     * Closes the card's billing cycle on day 1.
     */
    static CreditCard seed(String name, long paymentAccount) {
        return seed(name, paymentAccount, 1);
    }

    /**
     * Builds a Nubank card with a limit of 300000 that is due on the 10th and closes on
     * closingDay. The tests pass 0 as paymentAccount when the card needs no account to pay from.
     */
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
        // Lists the cards on the server and returns the first one with this exact name, or null,
        // which is how deletion is asserted.
        for (CreditCard card : ServiceFactory.retrofit.create(CreditCardService.class).listCreditCards(ServiceFactory.headers()).blockingFirst())
            if (name.equals(card.getName())) return card;
        return null;
    }

    static Activity openCards() throws Exception {
        // Built directly, not reached from the dashboard, so each test starts on the list.
        Activity list = Robolectric.buildActivity(CardsListActivity.class).setup().get();
        idle();
        return list;
    }

    static Activity editFirstCard() throws Exception {
        Activity list = openCards();
        // Clicks the edit action on the first card row and returns the editor it starts.
        clickIn(list(list.getWindow().getDecorView(), R.id.listCards), R.id.editAction, false);
        return StartApp.follow(list);
    }

    static void positive(Fragment dialog) throws InterruptedException {
        // The dialog may be an AppCompat or a platform AlertDialog, which share no type with
        // getButton, so each one is cast to reach its positive button.
        android.app.Dialog shown = ((DialogFragment) dialog).getDialog();
        (shown instanceof AlertDialog ? ((AlertDialog) shown).getButton(DialogInterface.BUTTON_POSITIVE)
                : ((android.app.AlertDialog) shown).getButton(DialogInterface.BUTTON_POSITIVE)).performClick();
        idle();
    }

    static boolean shows(Fragment invoice, String text) {
        return texts(list(invoice.requireView(), R.id.transactionsList)).contains(text);
    }

    /** Waits until the invoice shows {@code text}; returns all that it shows. */
    static String awaitShown(Fragment invoice, String text) throws InterruptedException {
        // Polls instead of idling once, because the invoice fills in later. If the text never
        // arrives, the assert fails with everything that was shown.
        idleUntil(() -> texts(list(invoice.requireView(), R.id.transactionsList)).contains(text));
        String shown = texts(list(invoice.requireView(), R.id.transactionsList));
        assertTrue(shown, shown.contains(text));
        return shown;
    }

    static void purchase(CreditCard card, String description, long cents, DateTime date) {
        Transaction expense = new Transaction();
        expense.setDescription(description);
        expense.setActivityType(TransactionType.DESPESA);
        // Expenses carry negative money, so a purchase of 12000 cents is sent as -12000.
        expense.setAmount(new Money(-cents));
        expense.setDate(date);
        expense.setCreditCardId(card.getRemoteId());
        expense.setDone(true);
        expense.generateUUID();
        // Posted straight to the server through the transaction service, bypassing the app's
        // screens.
        ServiceFactory.retrofit.create(TransactionService.class).createTransaction(ServiceFactory.headers(), expense).blockingFirst();
    }

    static InvoiceFragment invoiceIn(Activity home) throws InterruptedException {
        // The invoice is a child of AllTransactionFragment, and the first InvoiceFragment found is
        // returned.
        for (Fragment child : fragment(home, "AllTransactionFragment").getChildFragmentManager().getFragments())
            if (child instanceof InvoiceFragment) return (InvoiceFragment) child;
        throw new AssertionError("no invoice shows");
    }

    /** Starts the app from the launcher and opens the card's invoice from its row on the main screen. */
    static InvoiceFragment openInvoice() throws Exception {
        // A fresh launch each time lets the instalment test see invoices that changed after an
        // earlier screen showed them.
        Activity home = StartApp.follow(Robolectric.buildActivity(SplashActivity.class).setup().get());
        clickIn(list(home.getWindow().getDecorView(), R.id.listCreditCards), R.id.creditCardName, true);
        return invoiceIn(home);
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
        // The limit typed as 250000 comes back from the server unchanged, and row 0 of the grid
        // must be Nubank.
        assertEquals(250000L, onServer("Roxinho").getLimit());
        assertEquals("nubank", onServer("Roxinho").getInstitutionId());
    }

    @Test
    public void editsACardFromItsRowAndKeepsFreeUsersToOneCard() throws Exception {
        seed("Azul", 0);
        Activity list = openCards();
        shadowOf(list).clickMenuItem(R.id.newCardButton);
        idle();
        // With one card already saved, the new-card button starts something other than the
        // institutions screen, which keeps free users to one card.
        Intent next = shadowOf(list).getNextStartedActivity();
        assertFalse(next.getComponent().getClassName().contains("Institutions"));

        Activity edit = editFirstCard();
        assertEquals("Azul", ((EditText) edit.findViewById(R.id.cardName)).getText().toString());
        ((EditText) edit.findViewById(R.id.cardName)).setText("Azul Infinite");
        click(edit.getWindow().getDecorView(), R.id.btn_save);
        // The limit of 300000 set by seed survives the rename.
        assertEquals(300000L, onServer("Azul Infinite").getLimit());
    }

    @Test
    public void picksTheCardsInstitutionBySearchingTheList() throws Exception {
        seed("Azul", 0);
        Activity edit = editFirstCard();
        click(edit.getWindow().getDecorView(), R.id.institutionName);
        // The institution row is started for a result, so the picker is built from that intent.
        Intent pick = shadowOf(edit).getNextStartedActivityForResult().intent;
        Activity banks = Robolectric.buildActivity(InstitutionsListActivity.class, pick).setup().get();
        idle();
        ((EditText) banks.findViewById(R.id.searchInput)).setText("Itaú");
        idle();
        // Row 0 offers the typed text as another institution; row 1 is the bank found.
        clickRow(banks, R.id.itemList, 1);
        assertTrue(banks.isFinishing());
        // The picker was built separately, so its result code and intent are handed back to the
        // editor with receiveResult.
        shadowOf(edit).receiveResult(pick, shadowOf(banks).getResultCode(), shadowOf(banks).getResultIntent());
        assertEquals("Itaú", ((TextView) edit.findViewById(R.id.institutionName)).getText().toString());
        click(edit.getWindow().getDecorView(), R.id.btn_save);
        // The editor shows the institution's name, Itaú, while the server stores its ID, itau.
        assertEquals("itau", onServer("Azul").getInstitutionId());
    }

    @Test
    public void opensTheInvoicePaysItAndUndoesThePayment() throws Exception {
        // The card pays from a checking account seeded with 100000, so the invoice payment has an
        // account to draw on.
        CreditCard card = seed("Roxo", AccountsTest.seed("Corrente", 100000, false).getRemoteId());
        purchase(card, "Mercado", 12000, DateTime.now());

        Activity list = openCards();
        // The details action opens main on this card's invoice, not a separate screen.
        clickIn(list(list.getWindow().getDecorView(), R.id.listCards), R.id.details, false);
        Activity home = StartApp.follow(list);
        assertTrue(home instanceof MainActivity);
        InvoiceFragment invoice = invoiceIn(home);
        idle();
        assertTrue(shows(invoice, "Mercado"));
        // The payment row asks for confirmation in a dialog tagged payment, and positive confirms
        // it.
        clickIn(list(invoice.requireView(), R.id.transactionsList), R.id.layoutPayment, false);
        positive(invoice.getChildFragmentManager().findFragmentByTag("payment"));
        // The current invoice ID comes from the cards as the repository loads them now, after the
        // purchase.
        long invoiceId = 0;
        for (CreditCard stored : new CreditCardRepository().loadCards(user(), false).blockingFirst())
            if (stored.getRemoteId() == card.getRemoteId()) invoiceId = stored.getCurrentInvoiceId();
        CreditCardInvoiceService invoices = ServiceFactory.retrofit.create(CreditCardInvoiceService.class);
        // Paying the invoice records a payment of 12000 cents, the purchase's amount.
        assertEquals(12000L, invoices.getInvoice(ServiceFactory.headers(), card.getRemoteId(), invoiceId).blockingFirst().getPaymentAmount().getAbsoluteCents());

        // Clicking the payment amount opens the dialog that deletes the payment, and confirming it
        // brings the payment back to 0.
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
        // Closing on the 5th: purchases on the 16th are on the next month's invoice, the one open now.
        DateTime day = DateTime.now().minusDays(5).withDayOfMonth(16);
        // Subtracting five days first picks the month whose 16th falls in the open invoice. On the
        // 3rd of a month, day is the 16th of the previous month. On the 20th, it is the 16th of
        // the same month.
        CreditCard card = seed("Nubank", AccountsTest.seed("Corrente", 100000, false).getRemoteId(), 5);
        // 18990 and 6450 cents add up to the R$ 254,40 that the invoice shows below.
        purchase(card, "Supermercado", 18990, day);
        purchase(card, "Livraria", 6450, day);
        // That invoice and the next one, looked at before the instalments are bought (the screen stores what it shows).
        InvoiceFragment invoice = openInvoice();
        awaitShown(invoice, "Gastos do mês|R$ -254,40|");
        click(invoice.requireView(), R.id.right);
        // One invoice later, the previous balance carries the unpaid 254,40, and that month has no
        // spending yet.
        awaitShown(invoice, "Saldo anterior|R$ -254,40|Gastos do mês|R$ 0,00|");

        Activity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        home.findViewById(R.id.buttonNewTransaction).performClick();
        Activity editor = StartApp.follow(home);
        idle();
        // The card, from the editor's accounts and cards sheet.
        click(editor.getWindow().getDecorView(), R.id.layoutAccount);
        RecyclerView sources = list(((DialogFragment) fragment(editor, "accountsPicker")).getDialog().getWindow().getDecorView(), R.id.recyclerView);
        // Clicks the source row whose text contains the card's name.
        for (int i = 0; i < sources.getChildCount(); i++) if (texts(sources.getChildAt(i)).contains("Nubank|")) sources.getChildAt(i).performClick();
        idle();
        // The amount typed is each instalment's (the editor shows and sends the transaction's own amount).
        ((EditText) editor.findViewById(R.id.inputAmount)).setText("1.500,00");
        ((EditText) editor.findViewById(R.id.inputDescription)).setText("Notebook");
        click(editor.getWindow().getDecorView(), R.id.layoutDate);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog counts months from 0 and Joda counts them from 1, hence the minus one.
        date.updateDate(day.getYear(), day.getMonthOfYear() - 1, 16);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ((Spinner) editor.findViewById(R.id.spinnerRecurrence)).setSelection(2);
        idle();
        ((EditText) editor.findViewById(R.id.inputInstallments)).setText("3");
        // Three instalments of 1.500,00 each are saved.
        click(editor.getWindow().getDecorView(), R.id.buttonSave);
        assertTrue(editor.isFinishing());

        // Each invoice lists its own instalment and counts it; each carries the one before unpaid.
        String[] totals = {"R$ 0,00|Gastos do mês|R$ -1.754,40|Total da fatura|R$ -1.754,40|",
                "R$ -1.754,40|Gastos do mês|R$ -1.500,00|Total da fatura|R$ -3.254,40|",
                "R$ -3.254,40|Gastos do mês|R$ -1.500,00|Total da fatura|R$ -4.754,40|"};
        // A new launch, so the invoice is read after the instalments exist.
        invoice = openInvoice();
        for (int k = 0; k < 3; k++) {
            // The first invoice is the one opened, and later ones are reached by stepping right.
            if (k > 0) click(invoice.requireView(), R.id.right);
            String shown = awaitShown(invoice, "Saldo anterior|" + totals[k]);
            // Splitting on Notebook gives exactly 2 parts when the name appears once, so each
            // invoice lists a single instalment, numbered k+1 of 3.
            assertTrue(shown, shown.contains("Notebook " + (k + 1) + "/3|") && shown.split("Notebook").length == 2);
            // The two earlier purchases must show on the first invoice and on no other.
            assertEquals(shown, k == 0, shown.contains("Supermercado|") && shown.contains("Livraria|"));
        }
    }

    @Test
    public void archivesEnablesAndDeletesACard() throws Exception {
        seed("Verde", 0);
        Activity list = openCards();
        clickIn(list(list.getWindow().getDecorView(), R.id.listCards), R.id.disableAction, false);
        positive(fragment(list, "archiveDialog"));
        assertTrue(onServer("Verde").isArchived());
        // On an archived card, the edit action re-enables the card.
        clickIn(list(list.getWindow().getDecorView(), R.id.listCards), R.id.editAction, false);
        assertFalse(onServer("Verde").isArchived());
        clickIn(list(list.getWindow().getDecorView(), R.id.listCards), R.id.disableAction, false);
        positive(fragment(list, "archiveDialog"));
        // On a card archived again, the disable action leads to deletion, which deleteDialog
        // confirms.
        clickIn(list(list.getWindow().getDecorView(), R.id.listCards), R.id.disableAction, false);
        positive(fragment(list, "deleteDialog"));
        assertEquals(null, onServer("Verde"));
        // The empty-list message shows once the only card is gone.
        assertTrue(texts(list.getWindow().getDecorView()).contains("Nenhum cartão cadastrado"));
    }
}
