/*
 * Checks the SQLite database that the DAOs share through BaseDao's helper: its version and tables,
 * DAO writes inside an outer transaction, what clearSession removes and keeps, and how the current
 * user account is picked. Tests reuse DaoTest.signIn and DaoTest.UA. The helpers open the writable
 * database, count a table's rows and build a checking account.
 */
package com.ixreren.android.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.ixreren.android.Ixreren;
import com.ixreren.android.models.Account;
import com.ixreren.android.models.AccountType;
import com.ixreren.android.models.UserAccount;
import com.ixreren.android.models.dao.AccountDAO;
import com.google.gson.reflect.TypeToken;
import com.ixreren.android.models.dao.DigestDAO;
import com.ixreren.android.models.dao.UserAccountDAO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import api.ServiceFactory;
import database.BaseDao;
import okhttp3.MediaType;
import okhttp3.ResponseBody;

/** The database under the DAOs, and the session state that rests on it. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {

    /**
     * Every call goes through the same helper, which returns its open database, so the transaction
     * and the checks below act on one connection.
     */
    private static SQLiteDatabase db() {
        return BaseDao.getHelper().getWritableDatabase();
    }

    private static long count(String table) {
        return DatabaseUtils.queryNumEntries(db(), table);
    }

    /**
     * The name is taken from the remote id: remote id 1 gives "Conta 1".
     */
    private static Account account(long remoteId) {
        Account a = new Account();
        a.setUserAccountId(DaoTest.UA);
        a.setRemoteId(remoteId);
        a.setName("Conta " + remoteId);
        a.setType(AccountType.CHECKING_ACCOUNT);
        return a;
    }

    @Test
    public void freshDatabaseIsAtItsVersionWithEveryTableTheDaosUse() {
        // A fresh database has to be at DATABASE_VERSION already, which means creation builds the
        // current schema.
        assertEquals(BaseDao.DATABASE_VERSION, db().getVersion());
        Set<String> tables = new HashSet<>();
        // sqlite_master lists every table, and the cursor is closed once it has been read.
        Cursor c = db().rawQuery("SELECT name FROM sqlite_master WHERE type = 'table'", null);
        while (c.moveToNext()) tables.add(c.getString(0));
        c.close();
        for (String name : Arrays.asList("users", "user_accounts", "settings", "permissions", "features",
                "onboarding_steps", "subscription_data", "subscription_payments", "subscriptions", "digests",
                "digests_period", "countries", "currencies", "institutions", "accounts", "credit_cards",
                "invoices", "categories", "transactions", "attachments", "tags", "transactions_tags",
                "transactions_alerts", "budgets", "new_budgets", "overview", "top_expenses", "author",
                "notification_messages", "notification_raw", "category_report", "category_data",
                "category_period", "wallet_links")) {
            // The message names the first table that is missing.
            assertTrue("missing table " + name, tables.contains(name));
        }
    }

    @Test
    public void daosNestInsideAnOpenTransactionThatRollsBackAsAWhole() {
        DaoTest.signIn(DaoTest.UA, "Casa");
        SQLiteDatabase db = db();
        // The test opens the transaction itself, and the DAO writes inside it see each other.
        // endTransaction without setTransactionSuccessful then rolls them all back.
        db.beginTransaction();
        try {
            new AccountDAO().update(account(1));
            assertEquals("Conta 1", new AccountDAO().retrieve(1).getName());
            assertEquals(1, new AccountDAO().retrieveAllByUserAccount(DaoTest.UA).size());
        } finally {
            db.endTransaction();
        }
        // After the rollback the database must still be open, and the account row must be gone.
        assertTrue(db.isOpen());
        assertNull(new AccountDAO().retrieve(1));
    }

    @Test
    public void clearSessionWipesUserRowsPrefsAndMemoryButKeepsReferenceData() {
        DaoTest.signIn(DaoTest.UA, "Casa");
        new AccountDAO().update(account(1));
        // The signed-in flag is saved so that clearSession has preference state to wipe.
        Ixreren.getSessionPrefs().setUserSignedIn(true);
        Ixreren.getSessionPrefs().save();
        // Currencies are reference data; their count is taken before the wipe so it can be
        // compared afterwards.
        long currencies = count("currencies");

        Ixreren.clearSession(Ixreren.getInstance());

        assertEquals(0, count("accounts"));
        assertEquals(0, count("user_accounts"));
        assertEquals(0, count("settings"));
        // A count above zero shows that signIn wrote currencies, so the equality that follows is
        // meaningful.
        assertTrue(currencies > 0);
        assertEquals(currencies, count("currencies"));
        assertFalse(Ixreren.isSessionActive());
        assertNull(Ixreren.getCurrentAccount());
        assertTrue(Ixreren.getUserAccounts().isEmpty());
    }

    @Test
    public void currentAccountFollowsTheServersFlagThenTheUsersSwitch() throws Exception {
        // Two accounts: the server marks the second one current and its plan expired.
        String json = "[{\"id\":1,\"name\":\"Casa\",\"plan_key\":\"free\",\"plan_status\":\"active\",\"current\":false},"
                + "{\"id\":2,\"name\":\"Escritório\",\"plan_key\":\"free\",\"plan_status\":\"expired\",\"current\":true}]";
        Type listType = new TypeToken<List<UserAccount>>() { }.getType();
        // The app's own Retrofit converter parses the JSON, so fields map exactly as they would in
        // a real response.
        List<UserAccount> accounts = ServiceFactory.getRetrofit().<List<UserAccount>>responseBodyConverter(listType, new Annotation[0])
                .convert(ResponseBody.create(MediaType.parse("application/json"), json));

        // After updateAll, account 2 is current both in the DAO and in Ixreren, its plan_status is
        // stored in the session prefs, and a digest exists for it.
        new UserAccountDAO().updateAll(accounts);

        assertEquals(2, new UserAccountDAO().current().getRemoteID());
        assertEquals(2, Ixreren.getCurrentAccount().getRemoteID());
        assertEquals("expired", Ixreren.getSessionPrefs().getExpired());
        String digest = Ixreren.getCurrentDigest().getUserAccountsDigest();
        assertNotNull(digest);
        assertEquals(digest, new DigestDAO().retrieve(2).getUserAccountsDigest());

        // After the switch exactly one row has current = 1. The in-memory account, the digest and
        // the stored plan status all follow account 1, while both accounts are still listed.
        Ixreren.switchAccount(new UserAccountDAO().select("remote_id = ?", new String[]{"1"}));

        assertEquals(1, new UserAccountDAO().current().getRemoteID());
        assertEquals(1, DatabaseUtils.longForQuery(db(), "SELECT count(*) FROM user_accounts WHERE current = 1", null));
        assertEquals(1, Ixreren.getCurrentAccount().getRemoteID());
        assertEquals(1, Ixreren.getCurrentDigest().getUserAccountId());
        assertEquals(2, Ixreren.getUserAccounts().size());
        assertEquals("active", Ixreren.getSessionPrefs().getExpired());
    }
}
