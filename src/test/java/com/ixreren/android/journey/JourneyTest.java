/*
 * Drives the journey screens under Robolectric against a live server session opened by
 * TestSession, then checks the results on both the server and the device database. Static helpers
 * advance the main looper in small steps while also sleeping in real time, so background network
 * work can finish between UI steps. A screen's started intent is built into the next activity, and
 * that activity's result is handed back with receiveResult, which chains the screens together.
 * State is compared as sorted text lines, which makes the checks independent of the order in which
 * the server or the database return rows. The later tests cover linking a bank account through the
 * slide screen, a refused institution, closing the screen while a link is in progress, and the
 * list of transactions still to sync.
 */
package com.ixreren.android.journey;

import static com.ixreren.android.budgets.Flows.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.ixreren.android.Ixreren;
import com.ixreren.android.R;
import com.ixreren.android.StartApp;
import com.ixreren.android.TestSession;
import com.ixreren.android.features.accounts.AccountsListActivity;
import com.ixreren.android.features.accounts.SwipeToConnectActivity;
import com.ixreren.android.features.institutions.InstitutionsListActivity;
import com.ixreren.android.features.integration.WalletConnectionActivity;
import com.ixreren.android.features.login.LoadDataActivity;
import com.ixreren.android.features.new_onboarding.AdjustBalanceAccountActivity;
import com.ixreren.android.features.new_onboarding.CreateAccountOnboardinActivity;
import com.ixreren.android.features.new_onboarding.FinishJourneyActivity;
import com.ixreren.android.features.new_onboarding.StartJourneyActivity;
import com.ixreren.android.features.onboarding.transactions.CreateExpenseOnboardingActivity;
import com.ixreren.android.features.onboarding.transactions.CreateIncomeOnboardingActivity;
import com.ixreren.android.features.onboarding.transactions.SelectedExpensesMonthlyActivity;
import com.ixreren.android.features.transactions.syncronize.TransactionsSyncronizeActivity;
import com.ixreren.android.models.Account;
import com.ixreren.android.models.AccountType;
import com.ixreren.android.models.Institution;
import com.ixreren.android.models.Transaction;
import com.ixreren.android.models.WalletLink;
import com.ixreren.android.models.dao.TransactionDAO;
import com.ixreren.android.models.dao.WalletLinkDAO;
import com.ixreren.android.utils.TransactionType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.joda.time.DateTime;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import accounts2.AccountRepository;
import api.AccountService;
import api.InstitutionService;
import api.ServiceFactory;
import api.TransactionService;
import api.WalletLinkApi;
import app.ui.Money;

/** The new journey (first account, its balance, the end) and the bank connection, against the server's replacement. */
@RunWith(RobolectricTestRunner.class)
public class JourneyTest {
    /**
     * Opened before each test and stopped after it, so each test runs in its own signed-in
     * session.
     */
    private TestSession session;

    @Before
    public void signIn() throws Exception {
        session = TestSession.start();
        session.signIn();
    }

    @After
    public void stop() {
        session.stop();
    }

    /**
     * The signed-in user's remote ID, used both in the server calls and in the device database
     * queries.
     */
    private static long user() {
        return Ixreren.getUserAccount().getRemoteID();
    }

    /**
     * Each step advances the main looper by 100 ms of virtual time and then sleeps 30 ms of real
     * time, which gives network threads a chance to post their results. For example, idle(15)
     * covers 1.5 s on the looper and about 450 ms of wall time.
     */
    private static void idle(int steps) throws InterruptedException {
        for (int i = 0; i < steps; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(30);
        }
    }

    /**
     * After the click, the looper is advanced 15 steps so that whatever the click started can
     * settle before the next check.
     */
    private static void click(View root, int id) throws InterruptedException {
        root.findViewById(id).performClick();
        idle(15);
    }

    private static void click(Activity screen, int id) throws InterruptedException {
        click(screen.getWindow().getDecorView(), id);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Idling first lets the pending fragment transaction commit, so the dialog can be found by its
     * tag. The tag is also the assertion message. Returning the dialog window's decor view lets
     * later findViewById calls search inside the sheet rather than the activity.
     */
    private static View dialog(Activity screen, String tag) throws InterruptedException {
        idle(10);
        DialogFragment dialog = (DialogFragment) ((FragmentActivity) screen).getSupportFragmentManager().findFragmentByTag(tag);
        assertNotNull(tag, dialog);
        return dialog.getDialog().getWindow().getDecorView();
    }

    /**
     * Depth-first search for a TextView with exactly this text. isShown requires the view and all
     * of its ancestors to be visible, so rows that exist but are hidden do not count.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) return true;
        if (view instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++)
                if (shows(((android.view.ViewGroup) view).getChildAt(i), text)) return true;
        return false;
    }

    /**
     * Creates a checking account on the server through the repository. blockingFirst waits for the
     * first account emitted, and callers read its remote ID from it.
     */
    private static Account seed(String name, long cents) {
        Account account = new Account();
        account.setName(name);
        account.setType(AccountType.CHECKING_ACCOUNT);
        account.setInstitutionId("default");
        account.setInstitutionName("Banco do bairro");
        account.setColor("d5d5d5");
        // A zero amount leaves the initial amount unset instead of storing a zero Money value.
        if (cents != 0) account.setInitialAmount(new Money(cents));
        return new AccountRepository().updateAccount(user(), account).blockingFirst();
    }

    /**
     * Returns the first account on the server with this exact name, or null when there is none, so
     * a later getRemoteId call on the result fails with an exception.
     */
    private static Account onServer(String name) {
        for (Account account : ServiceFactory.retrofit.create(AccountService.class).listAccountsWithBalances(ServiceFactory.headers(), true).blockingFirst())
            if (name.equals(account.getName())) return account;
        return null;
    }

    private static Intent intent(Class<?> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }

    /**
     * getNextStartedActivity takes the intent off the queue, so each started screen can be checked
     * only once. The result is null when the intent names no component.
     */
    private static Class<?> next(Activity screen) {
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertNotNull(next);
        return next.getComponent() == null ? null : classOf(next);
    }

    /**
     * A class name that cannot be loaded becomes an AssertionError, so the test fails instead of
     * propagating a checked exception.
     */
    private static Class<?> classOf(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Measuring 1080 pixels wide and up to 4000 tall, then laying out, gives the list a size so
     * that it binds its rows. Without this, findViewHolderForAdapterPosition and getChildAt find
     * no rows.
     */
    private static RecyclerView rows(Activity screen, int id) {
        RecyclerView rows = screen.findViewById(id);
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        rows.layout(0, 0, 1080, 4000);
        return rows;
    }

    /** The first two cards as a user fills them: the income, then two bills picked on the list and their amounts. */
    private static void earningsAndBills(Activity start) throws Exception {
        click(start, R.id.buttonMyEarnings);
        // The intent is kept in step because receiveResult needs the same intent to route the
        // income screen's result back to the journey.
        Intent step = shadowOf(start).getNextStartedActivity();
        Activity income = Robolectric.buildActivity(CreateIncomeOnboardingActivity.class, step).setup().get();
        ((EditText) income.findViewById(R.id.amountIncome)).setText("910050");
        click(income, R.id.saveButton);
        // Hands the income screen's result code and data to the journey's onActivityResult, just
        // as a real return from that screen would.
        shadowOf(start).receiveResult(step, shadowOf(income).getResultCode(), shadowOf(income).getResultIntent());
        idle(5);
        click(start, R.id.buttonMyExpenses);
        step = shadowOf(start).getNextStartedActivity();
        Activity bills = Robolectric.buildActivity(SelectedExpensesMonthlyActivity.class, step).setup().get();
        // Selects the rows at positions 2 and 6. The expected entries in monthly() name these
        // bills Aluguel and Internet.
        for (int row : new int[]{2, 6}) rows(bills, R.id.recyclerView).findViewHolderForAdapterPosition(row).itemView.performClick();
        click(bills, R.id.layoutButton);
        // The bills' amounts, one at a time (the list forwards the result to the journey).
        Activity amounts = Robolectric.buildActivity(CreateExpenseOnboardingActivity.class, shadowOf(bills).getNextStartedActivity()).setup().get();
        // The amounts follow the order in which the rows were picked: 210000 for the first bill
        // and 11990 for the second.
        String[] typed = {"210000", "11990"};
        for (int i = 0; i < typed.length; i++) {
            ((EditText) rows(amounts, R.id.recyclerView).findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.amount)).setText(typed[i]);
            click(amounts, R.id.layoutButtonStep);
        }
        // One more step after the last amount, then the finish button, closes the amounts screen
        // with its result.
        click(amounts, R.id.layoutButtonStep);
        click(amounts, R.id.layoutButton);
        // The result is delivered against step, the list's request intent, because the amounts
        // screen's result stands in for the list's own.
        shadowOf(start).receiveResult(step, shadowOf(amounts).getResultCode(), shadowOf(amounts).getResultIntent());
        idle(20);
    }

    /** The bills and the income, each as this month's and next month's entry on the account. */
    private static String monthly(long account) {
        StringBuilder entries = new StringBuilder();
        // Each entry is added twice, once for this month and once for the next, and "true" stands
        // for recurring. For account 5 this gives two "Aluguel -210000 5 true" lines, then two
        // Internet lines, then two Salário lines. That order is already sorted, so it can be
        // compared directly with the sorted onServer output.
        for (String entry : new String[]{"Aluguel -210000", "Internet -11990", "Salário 910050"})
            entries.append(entry + " " + account + " true\n").append(entry + " " + account + " true\n");
        return entries.toString();
    }

    /** The server's entries on the account from today to a month ahead, sorted. */
    private static String onServer(long account) {
        List<String> entries = new ArrayList<>();
        // Asks for entries dated from today up to one month ahead, then keeps only those on this
        // account.
        for (Transaction t : ServiceFactory.retrofit.create(TransactionService.class).listTransactions(ServiceFactory.headers(), null,
                DateTime.now().toString("yyyy-MM-dd"), DateTime.now().plusMonths(1).toString("yyyy-MM-dd")).blockingFirst().body())
            if (t.getAccountId() == account) entries.add(t.getDescription() + " " + t.getAmount().value() + " " + account + " " + t.isRecurring() + "\n");
        Collections.sort(entries);
        return String.join("", entries);
    }

    /** The device's entries on the account, sorted: description, amount, frequency, whether sent. */
    private static String onDevice(long account) {
        List<String> entries = new ArrayList<>();
        // Reads the rows stored on the device, not the server. The final field is isSync, which
        // tells whether the row has already been sent.
        for (Transaction t : new TransactionDAO().select("user_account_id = ? AND account_id = ?", new String[]{String.valueOf(user()), String.valueOf(account)}))
            entries.add(t.getDescription() + " " + t.getAmount().value() + " " + t.getPeriodicityFrequency() + " " + t.isSync() + "\n");
        Collections.sort(entries);
        return String.join("", entries);
    }

    /** Waits until the server holds the bills and the income, monthly on the account, once each. */
    private static void assertMonthlyOnServer(long account) throws InterruptedException {
        // The equality check comes after the wait so that, if the two sides still differ, the
        // failure message shows both texts.
        idleUntil(() -> monthly(account).equals(onServer(account)));
        assertEquals(monthly(account), onServer(account));
    }

    @Test
    public void walksTheThreeCardsSavesTheBillsAndTheIncomeOnceAndFinishes() throws Exception {
        // A zero amount gives the seeded account no initial amount, so the only entries on it are
        // the ones the journey creates.
        Account checking = seed("Conta do dia a dia", 0);
        Activity start = Robolectric.buildActivity(StartJourneyActivity.class).setup().get();
        idle(20);
        // One card at a time: expenses and accounts wait for the earnings.
        assertFalse(start.findViewById(R.id.buttonMyExpenses).isEnabled());
        assertFalse(start.findViewById(R.id.buttonMyAccounts).isEnabled());
        earningsAndBills(start);
        // The bills and the income are on the server as soon as the first two cards are done,
        // before the accounts card is opened.
        assertMonthlyOnServer(checking.getRemoteId());

        click(start, R.id.buttonMyAccounts);
        Activity screen = Robolectric.buildActivity(CreateAccountOnboardinActivity.class, shadowOf(start).getNextStartedActivity()).setup().get();
        idle(20);
        // With an account already on the server, the accounts card shows that account's name.
        assertEquals("Conta do dia a dia", text(screen.getWindow().getDecorView(), R.id.accountName));
        // The account card's "Editar": the account's form sheet, saved, renames the card's account.
        click(screen, R.id.buttonEditAccount);
        View form = dialog(screen, "CreateAccountDialog");
        ((EditText) form.findViewById(R.id.accountName)).setText("Conta salário");
        click(form, R.id.buttonSave);
        idleUntil(() -> "Conta salário".equals(text(screen.getWindow().getDecorView(), R.id.accountName)));
        // After the save the card's edit button is turned off, so the account is edited once.
        assertFalse(screen.findViewById(R.id.buttonEditAccount).isEnabled());
        // The remote ID is unchanged, which shows the form renamed the seeded account rather than
        // creating a second one.
        assertEquals(checking.getRemoteId(), onServer("Conta salário").getRemoteId());
        click(screen, R.id.buttonNext);
        assertTrue(StartApp.follow(screen) instanceof FinishJourneyActivity);
        // Sent at the bills' step: the accounts step keeps no second copy to send.
        assertTrue(new TransactionDAO().select("account_id = ? AND sync = 0", new String[]{String.valueOf(checking.getRemoteId())}).isEmpty());
    }

    @Test
    public void createsTheAccountThroughEditarAndTheWalletSavesTheBillsOnTheAccountAndFinishes() throws Exception {
        Activity start = Robolectric.buildActivity(StartJourneyActivity.class).setup().get();
        idle(20);
        earningsAndBills(start);
        click(start, R.id.buttonMyAccounts);
        Activity screen = Robolectric.buildActivity(CreateAccountOnboardinActivity.class, shadowOf(start).getNextStartedActivity()).setup().get();
        idle(20);
        click(screen, R.id.buttonEditWallet);
        View wallet = dialog(screen, "editWalletDialog");
        // No balance typed yet: nothing to save.
        assertFalse(wallet.findViewById(R.id.buttonSave).isEnabled());
        ((EditText) wallet.findViewById(R.id.amountWallet)).setText("15000");
        click(wallet, R.id.buttonSave);
        // The expected text comes from Money.format, so the check does not depend on a fixed
        // currency format.
        assertEquals(Money.format(15000L, true), text(screen.getWindow().getDecorView(), R.id.accountWalletValue));
        assertFalse(screen.findViewById(R.id.buttonEditWallet).isEnabled());

        // No account yet: the account card's "Editar" opens the form of a new account, whose bank is picked from the list.
        click(screen, R.id.buttonEditAccount);
        View form = dialog(screen, "CreateAccountDialog");
        ((EditText) form.findViewById(R.id.accountName)).setText("Conta salário");
        click(form, R.id.layoutInstitution);
        // The institution picker's intent is kept so that its result can be delivered back to the
        // account form.
        Intent pick = shadowOf(screen).getNextStartedActivity();
        Activity banks = Robolectric.buildActivity(InstitutionsListActivity.class, pick).setup().get();
        ((EditText) banks.findViewById(R.id.searchInput)).setText("Itaú");
        // Row 0 offers the typed text as another institution; row 1 is the bank found.
        idleUntil(() -> rows(banks, R.id.itemList).findViewHolderForAdapterPosition(1) != null);
        rows(banks, R.id.itemList).findViewHolderForAdapterPosition(1).itemView.performClick();
        // Delivers the picked institution to the form before it is saved.
        shadowOf(screen).receiveResult(pick, shadowOf(banks).getResultCode(), shadowOf(banks).getResultIntent());
        click(form, R.id.buttonSave);
        idleUntil(() -> "Conta salário".equals(text(screen.getWindow().getDecorView(), R.id.accountName)));
        assertEquals("Conta salário", text(screen.getWindow().getDecorView(), R.id.accountName));
        assertFalse(screen.findViewById(R.id.buttonEditAccount).isEnabled());
        long account = onServer("Conta salário").getRemoteId();

        click(screen, R.id.buttonNext);
        Activity finish = StartApp.follow(screen);
        assertTrue(finish instanceof FinishJourneyActivity);
        // The wallet whose balance was typed first is stored on the server as an account named
        // Carteira with that balance.
        assertEquals(15000L, onServer("Carteira").getBalance());
        // In this run the bills and the income are stored on the device under the new account,
        // monthly and not yet sent. The false in each line is isSync.
        assertEquals("Aluguel -210000 MONTHLY false\nInternet -11990 MONTHLY false\nSalário 910050 MONTHLY false\n", onDevice(account));

        click(finish, R.id.buttonNext);
        // peek leaves the intent in the queue, so next() can still consume it below. load is kept
        // to build the data-loading screen.
        Intent load = shadowOf(finish).peekNextStartedActivity();
        assertEquals(LoadDataActivity.class, next(finish));
        assertTrue(finish.isFinishing());
        // The main screen lists the new wallet (drawn in its colour) beside the account; the transactions tab sends the bills and the income.
        Activity main = StartApp.follow(Robolectric.buildActivity(LoadDataActivity.class, load).setup().get());
        idle(30);
        assertTrue(shows(main.findViewById(R.id.listAccounts), "Carteira"));
        click(main, R.id.buttonTransactions);
        // The entries reach the server only once the transactions tab has been opened.
        assertMonthlyOnServer(account);
    }

    @Test
    public void adjustsAnAccountsBalanceWithAnAdjustingTransaction() throws Exception {
        // The account starts with 10000.
        seed("Poupança", 10000);
        // What the app's own sync does on the dashboard: the accounts with balances, into the database.
        new AccountRepository().loadAccounts(user(), false).blockingFirst();
        Activity screen = Robolectric.buildActivity(AdjustBalanceAccountActivity.class).setup().get();
        idle(20);
        RecyclerView rows = rows(screen, R.id.recyclerViewAccounts);
        // Opens every laid-out row whose name is Poupança.
        for (int i = 0; i < rows.getChildCount(); i++)
            if ("Poupança".equals(text(rows.getChildAt(i), R.id.accountName))) rows.getChildAt(i).performClick();
        View dialog = dialog(screen, "editwallet");
        ((EditText) dialog.findViewById(R.id.amountWallet)).setText("4000");
        click(dialog, R.id.buttonSave);
        idle(20);
        assertEquals(4000L, onServer("Poupança").getBalance());
        Transaction adjusting = null;
        // The adjustment is the difference between the two balances, 4000 − 10000 = −6000, stored
        // as an InitialAmount entry.
        for (Transaction t : new TransactionDAO().select("user_account_id = ? AND type = ?", new String[]{String.valueOf(user()), "InitialAmount"}))
            if (t.getAmount().value() == -6000L) adjusting = t;
        assertNotNull(adjusting);
    }

    private static Institution institution(String id) {
        // Fails with the missing ID as the message when the server does not list the institution.
        for (Institution institution : ServiceFactory.retrofit.create(InstitutionService.class).listInstitutions(0).blockingFirst().body())
            if (id.equals(institution.getId())) return institution;
        throw new AssertionError(id);
    }

    /** Fills the bank's form and connects: returns the slide screen it opens. */
    private static Activity connect(String institution, String... values) throws Exception {
        return connecting(institution, values).get();
    }

    /** As connect, with the slide screen's controller (for the host to close it). */
    private static ActivityController<SwipeToConnectActivity> connecting(String institution, String... values) throws Exception {
        // The form is opened with the institution fetched from the server and a checking account
        // type, passed as intent extras.
        Activity form = Robolectric.buildActivity(WalletConnectionActivity.class, intent(WalletConnectionActivity.class)
                .putExtra("institution", institution(institution)).putExtra("account_type", AccountType.CHECKING_ACCOUNT)).setup().get();
        LinearLayout fields = form.findViewById(R.id.fieldsContainer);
        // The form must show exactly one field per value given. A call with no values, as in
        // connect("carteira"), therefore asserts that the form has no fields.
        assertEquals(values.length, fields.getChildCount());
        for (int i = 0; i < values.length; i++) ((EditText) fields.getChildAt(i).findViewById(R.id.edit)).setText(values[i]);
        click(form, R.id.connectButton);
        Intent next = shadowOf(form).getNextStartedActivity();
        assertEquals(SwipeToConnectActivity.class, classOf(next));
        // Returns the controller after setup rather than just the activity, so the caller can
        // still drive the screen's lifecycle.
        return Robolectric.buildActivity(SwipeToConnectActivity.class, next).setup();
    }

    /** Drags the bank's icon down to the target, which starts the link; does not wait for it. */
    private static void drag(Activity swipe) throws Exception {
        idle(5);
        View icon = swipe.findViewById(R.id.iconSlider);
        // A down event at the origin, then a move and an up event 5000 pixels lower, at event
        // times 0, 10 and 20 ms.
        icon.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        icon.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 0, 5000, 0));
        icon.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 0, 5000, 0));
    }

    /** Drags the bank's icon down to the target, then waits for the link (the app polls it after 5 s). */
    private static void slide(Activity swipe) throws Exception {
        drag(swipe);
        // Up to 400 rounds of idle(1), each 100 ms on the looper and 30 ms of real time, so the
        // wait ends after about 40 s of looper time or as soon as the success or error layout
        // appears.
        for (int i = 0; i < 400 && swipe.findViewById(R.id.successLayout).getVisibility() != View.VISIBLE
                && swipe.findViewById(R.id.errorLayout).getVisibility() != View.VISIBLE; i++) idle(1);
        // A few more steps after either layout appears, so the screen's follow-up work can finish.
        idle(5);
    }

    @Test
    public void linksABankAccountAndOpensTheAccounts() throws Exception {
        // The two values fill the bank form's two fields in order.
        Activity swipe = connect("itau", "12345678909", "segredo");
        slide(swipe);
        // Uses the error message as the assertion message, so a failed link explains itself.
        assertEquals(text(swipe.getWindow().getDecorView(), R.id.errorMessage), View.VISIBLE, swipe.findViewById(R.id.successLayout).getVisibility());
        List<WalletLink> links = ServiceFactory.retrofit.create(WalletLinkApi.class).listWalletLinks(ServiceFactory.headers()).blockingGet().body();
        assertEquals(1, links.size());
        assertEquals("connected", links.get(0).getState());
        // The link points at the account created on the server, found here by the bank's name.
        assertEquals(onServer("Itaú").getRemoteId(), links.get(0).getLocalWalletId());
        // The device's copy of the link records the same connected state as the server.
        assertEquals("connected", new WalletLinkDAO().select(links.get(0).getId()).getState());
        click(swipe, R.id.continueButton);
        assertEquals(AccountsListActivity.class, next(swipe));
    }

    /** The user slides to link, then closes the screen while the app polls: the closed screen is told nothing and the link is not committed. */
    @Test
    public void closingTheScreenWhileLinkingStopsThePolling() throws Exception {
        ActivityController<SwipeToConnectActivity> screen = connecting("itau", "12345678909", "segredo");
        Activity swipe = screen.get();
        drag(swipe);
        WalletLinkApi api = ServiceFactory.retrofit.create(WalletLinkApi.class);
        // Waits until the server lists a link, which shows the slide started linking before the
        // screen is closed.
        idleUntil(() -> !api.listWalletLinks(ServiceFactory.headers()).blockingGet().body().isEmpty());
        idle(5);
        swipe.onBackPressed();
        // Runs the rest of the lifecycle through destroy, as happens when the user leaves the
        // screen.
        screen.pause().stop().destroy();
        // Past the app's poll (5 s of real time) and the commit it would send: about 9 s.
        idle(300);
        // Neither outcome layout is shown on the closed screen.
        assertEquals(View.GONE, swipe.findViewById(R.id.successLayout).getVisibility());
        assertEquals(View.GONE, swipe.findViewById(R.id.errorLayout).getVisibility());
        WalletLink link = api.listWalletLinks(ServiceFactory.headers()).blockingGet().body().get(0);
        assertEquals("", link.getSynchedAt());
        assertEquals(0L, link.getLocalWalletId());
    }

    @Test
    public void anInstitutionThatCantBeLinkedIsRefused() throws Exception {
        // No values are passed, so the form for this institution must have no fields.
        Activity swipe = connect("carteira");
        slide(swipe);
        assertEquals(View.VISIBLE, swipe.findViewById(R.id.errorLayout).getVisibility());
        assertEquals("Esta instituição não pode ser conectada.", text(swipe.getWindow().getDecorView(), R.id.errorMessage));
        // The refusal leaves no link on the server.
        assertTrue(ServiceFactory.retrofit.create(WalletLinkApi.class).listWalletLinks(ServiceFactory.headers()).blockingGet().body().isEmpty());
        click(swipe, R.id.closeButton);
        assertTrue(swipe.isFinishing());
    }

    @Test
    public void listsTheTransactionsStillToSyncAndOpensOne() throws Exception {
        // An expense saved only on the device through the DAO, with a generated UUID, that the
        // sync screen should list.
        Transaction open = new Transaction();
        open.setDescription("Mercado");
        open.setType("Transaction");
        open.setDate(DateTime.now());
        open.setAmount(new Money(-5000L));
        open.setActivityType(TransactionType.DESPESA);
        open.setUserAccountId(user());
        open.generateUUID();
        new TransactionDAO().update(user(), open);
        Activity screen = Robolectric.buildActivity(TransactionsSyncronizeActivity.class).setup().get();
        idle(10);
        // Hiding the empty-state layout shows that the list is not empty.
        assertEquals(View.GONE, screen.findViewById(R.id.layoutNoTransactions).getVisibility());
        RecyclerView rows = rows(screen, R.id.transactionsListAll);
        // Takes the last laid-out row, which is expected to be the new entry.
        View row = rows.getChildAt(rows.getChildCount() - 1);
        assertEquals("Mercado", text(row, R.id.transactionDescription));
        row.performClick();
        idle(5);
        assertTrue(ShadowDialog.getLatestDialog() instanceof bottomsheet.TransactionDetailsDialog);
    }
}
