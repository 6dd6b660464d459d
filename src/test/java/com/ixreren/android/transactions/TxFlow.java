package com.ixreren.android.transactions;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.ixreren.android.Ixreren;
import com.ixreren.android.R;
import com.ixreren.android.StartApp;
import com.ixreren.android.TestSession;
import com.ixreren.android.models.Account;
import com.ixreren.android.models.AccountType;
import com.ixreren.android.models.Transaction;
import com.ixreren.android.models.dao.AccountDAO;

import org.junit.After;
import org.junit.Before;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.List;

import api.AccountService;
import api.ServiceFactory;
import api.SyncFlags;
import api.TransactionService;
import app.transactions2.TransactionsListFragment;

/**
 * A signed-in user with one account, on the main screen; the transaction editor driven as a user does.
 * The screen is a phone's 360 dp wide, where the list's bar has room for its three buttons.
 */
@Config(qualifiers = "w360dp-h640dp")
public abstract class TxFlow {
    protected TestSession session;
    protected Activity main;
    protected Account account;

    @Before
    public void signIn() throws Exception {
        session = TestSession.start();
        SyncFlags.markAllNeedSync();  // as the login presenter does, so the first load fetches the categories
        main = session.signIn();
        account = createAccount("Nubank");
    }

    @After
    public void stop() {
        session.stop();
    }

    /** An account as the accounts screen stores it: POSTed, then kept in the local database. */
    static Account createAccount(String name) {
        Account a = new Account();
        a.setName(name);
        a.setType(AccountType.values()[0]);
        a.setColor("#8A05BE");
        a = ServiceFactory.retrofit.create(AccountService.class).createAccount(ServiceFactory.buildHeaders(), a).blockingFirst();
        a.setUserAccountId(Ixreren.getUserAccount().getRemoteID());
        new AccountDAO().update(a);
        return a;
    }

    /** The view showing this text, under view. */
    static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    static View laidOut(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.AT_MOST));
        v.layout(0, 0, 1080, v.getMeasuredHeight());
        return v;
    }

    /** Taps the button with this menu id on the list's bar (the activity's action bar while the list shows). */
    static void tapBarButton(TransactionsListFragment list, int id) throws InterruptedException {
        View button = laidOut(list.getView().findViewById(R.id.tool_bar)).findViewById(id);
        button.performClick();
        idle(5);
    }

    /** The bottom bar's transactions button; with listMode, the list mode picked in the mode dialog of the list's bar. */
    TransactionsListFragment openList(boolean listMode) throws Exception {
        main.findViewById(R.id.buttonTransactions).performClick();
        idle(5);
        TransactionsListFragment list = (TransactionsListFragment) ((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag("AllTransactionFragment");
        if (listMode) {
            tapBarButton(list, R.id.action_view);
            Dialog modes = ((DialogFragment) list.getChildFragmentManager().findFragmentByTag("choose_list")).getDialog();
            modes.findViewById(R.id.buttonAll).performClick();
            idle(5);
            modes.findViewById(R.id.buttonApply).performClick();
            idle(10);
        }
        return list;
    }

    /** The row of a transaction in the list (its clickable body). */
    static View row(TransactionsListFragment list, String description) throws Exception {
        View row = null;
        for (int i = 0; i < 40 && row == null; i++) {
            idle(2);
            row = find(laidOut(list.getView().findViewById(R.id.transactionsList)), description);
        }
        while (row.getId() != R.id.main) row = (View) row.getParent();
        return row;
    }

    /** Taps the row of a list that shows this text. */
    static void tapRow(RecyclerView rows, String text) throws Exception {
        View row = null;
        for (int i = 0; i < 200 && row == null; i++) {
            idle(1);
            row = find(laidOut(rows), text);
        }
        while (row.getParent() != rows) row = (View) row.getParent();
        row.performClick();
        idle(10);
    }

    static void idle(int steps) throws InterruptedException {
        for (int i = 0; i < steps; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(25);
        }
    }

    /** The main screen's new-transaction button: the editor, with its account and category loaded. */
    Activity newTransaction() throws Exception {
        main.findViewById(R.id.buttonNewTransaction).performClick();
        Activity editor = StartApp.follow(main);
        idle(10);
        return editor;
    }

    static void type(Activity screen, int field, String text) {
        ((EditText) screen.findViewById(field)).setText(text);
    }

    /** Taps save; when the editor takes the input (its button turns off while it sends), waits until it closes. */
    static void save(Activity editor) throws InterruptedException {
        View button = editor.findViewById(R.id.buttonSave);
        button.performClick();
        boolean sending = !button.isEnabled();
        idle(20);
        // The editor closes once the server has the transaction (and an imported notification's record): a busy machine takes longer.
        for (int i = 0; sending && i < 400 && !editor.isFinishing(); i++) idle(1);
    }

    /** What the server holds for this year and the next. */
    static List<Transaction> serverTransactions() {
        int year = org.joda.time.LocalDate.now().getYear();
        return ServiceFactory.retrofit.create(TransactionService.class)
                .listTransactions(ServiceFactory.buildHeaders(), null, (year - 1) + "-01-01", (year + 1) + "-12-31")
                .blockingFirst().body();
    }

    static Transaction onServer(String description) {
        for (Transaction t : serverTransactions()) {
            if (description.equals(t.getDescription())) return t;
        }
        return null;
    }
}
