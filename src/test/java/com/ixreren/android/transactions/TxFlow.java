package com.ixreren.android.transactions;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;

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

import java.time.Duration;
import java.util.List;

import api.AccountService;
import api.ServiceFactory;
import api.SyncFlags;
import api.TransactionService;

/** A signed-in user with one account, on the main screen; the transaction editor driven as a user does. */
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

    static void save(Activity editor) throws InterruptedException {
        editor.findViewById(R.id.buttonSave).performClick();
        idle(20);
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
