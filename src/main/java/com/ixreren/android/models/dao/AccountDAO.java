/*
 * Maps rows of the local "accounts" table to Account objects and back, and answers the account
 * lookups built on that table. Reads run a query, then cursorToStructure turns each row into an
 * Account and, when an institution id is stored, loads its institution through InstitutionDAO.
 * Writes go through update(Account, boolean), which updates the row matched by user account and
 * remote id and inserts one when nothing matched. updateAll runs that over a whole list, deletes
 * the user's accounts missing from the list and stores a digest of the list on the current digest.
 */
package com.ixreren.android.models.dao;

import database.BaseDao;

import android.content.ContentValues;
import android.database.Cursor;

import com.ixreren.android.Ixreren;
import com.ixreren.android.models.Account;
import com.ixreren.android.models.AccountType;
import com.ixreren.android.models.Balance;
import com.ixreren.android.models.UserAccount;

import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.joda.time.DateTime;

public class AccountDAO extends BaseDao {
    /**
     * cursorToStructure reads these columns by position 0 to 14, so this order must match its
     * getInt/getString indices; a new column has to be appended here and read at the next index.
     */
    private static final String[] COLUMNS = {"user_account_id", "remote_id", "name", "type", "description", "archived", "balance", "flag", "bank_key", "institution_id", "color", "institution_name", "automatic", "updated_at", "is_have_payment_invoice"};

    /**
     * Reads only the cursor's current row and never moves the cursor. The flags archived,
     * automatic and is_have_payment_invoice become true only when stored as exactly 1.
     */
    private Account cursorToStructure(Cursor cursor) {
        Account account = new Account();
        account.setUserAccountId(cursor.getInt(0));
        account.setRemoteId(cursor.getLong(1));
        account.setName(cursor.getString(2));
        account.setType(AccountType.getByValue(cursor.getInt(3)));
        account.setDescription(cursor.getString(4));
        account.setArchived(cursor.getInt(5) == 1);
        account.setBalance(cursor.getLong(6));
        account.setFlag(cursor.getString(7));
        account.setBankKey(cursor.getString(8));
        account.setInstitutionId(cursor.getString(9));
        account.setColor(cursor.getString(10));
        account.setInstitutionName(cursor.getString(11));
        account.setAutomatic(cursor.getInt(12) == 1);
        account.setUpdatedAt(cursor.getString(13));
        account.setHaveInvoicePayment(cursor.getInt(14) == 1);

        // A null institution_id leaves the institution unset; otherwise InstitutionDAO runs one
        // more query for every row mapped, including each row of a select.
        if (account.getInstitutionId() != null) {
            account.setInstitution(new InstitutionDAO().retrieve(account.getInstitutionId()));
        }
        return account;
    }

    /**
     * A null selection with null arguments removes every row of the table, which is how deleteAll
     * works; a caught SQLException is only printed.
     */
    public void delete(String selection, String[] selectionArgs) {
        try {
            getDatabase().delete("accounts", selection, selectionArgs);
            closeDatabase();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void deleteAll() {
        delete(null, null);
    }

    /**
     * Matches on remote_id alone, not on the user account, so an id of 42 is bound as "42" and
     * removes that account for any user.
     */
    public void deleteByAccount(long accountId) {
        delete("remote_id = ?", new String[]{String.valueOf(accountId)});
    }

    public void deleteByUserAccount(long userAccountId) {
        delete("user_account_id = ?", new String[]{String.valueOf(userAccountId)});
    }

    /**
     * accountsId is a comma-separated list of remote ids written straight into the SQL text, so
     * "5,9" gives "remote_id not in(5,9)"; only the user account id is a bound argument. The
     * user's accounts whose ids are not listed are removed.
     */
    public void deleteWithList(long userAccountId, String accountsId) {
        try {
            getDatabase().delete("accounts", "user_account_id = ? and remote_id not in(" + accountsId + ")", new String[]{String.valueOf(userAccountId)});
            closeDatabase();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * With isFree, the result is the user's unarchived accounts in whatever order the query
     * returns them. Otherwise the subquery unions accounts used by transactions in the last three
     * months, with their usage count, with every account of the user at counter 1, ordered by
     * counter descending and then by name. An account used 4 times shows up as both (id, name, 4)
     * and (id, name, 1), and DISTINCT on account keeps one entry for it.
     */
    public List<Account> getMostUsedAccounts(long userAccountId, boolean isFree) {
        List<Account> accounts = new LinkedList<>();
        try {
            String query = "";
            if (isFree) {
                query = "SELECT remote_id FROM accounts WHERE user_account_id = " + userAccountId + " AND archived = 0";
            } else {
                // The cutoff is three months before now, formatted yyyy-MM-dd and compared as text
                // with date >; account_id > 0 leaves out transactions without an account.
                query = "SELECT DISTINCT account FROM (SELECT t.account_id AS account, a.name, count(account_id) AS counter FROM transactions t JOIN accounts a ON t.account_id = a.remote_id WHERE t.user_account_id = " + userAccountId + " AND account_id > 0 " + " AND date > '" + new DateTime().minusMonths(3).toString("yyyy-MM-dd") + "' GROUP BY account_id UNION SELECT remote_id AS account, name, 1 AS counter FROM accounts WHERE user_account_id = " + userAccountId + " ORDER BY counter DESC, name ASC)";
            }
            Cursor cursor = getDatabase().rawQuery(query, null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                // Each id is turned into an Account by retrieve, one query per id; an id with no
                // row comes back as null and is added as null.
                accounts.add(retrieve(cursor.getLong(0)));
                cursor.moveToNext();
            }
            cursor.close();
            closeDatabase();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        //REMOVE CONTAS PEGAS COMO EVENTUALMENTE UTILIZADAS MAS QUE NA VERDADE ESTAO ARQUIVADAS
        for (Iterator<Account> iterValue = accounts.iterator(); iterValue.hasNext(); ) {
            Account value = iterValue.next();
            // Null entries stay in the list; only non-null archived accounts are dropped. The
            // union branch selects archived accounts too, so this removal is needed.
            if (value != null && value.isArchived()) iterValue.remove();
        }

        return accounts;
    }

    /**
     * Maps each account_id to the sum of unsync_amount over its transactions with sync = 0. An
     * account with no unsynced transactions has no key, so callers must treat a missing key as
     * nothing pending.
     */
    public Hashtable<Long, Long> getUnsynchronizedAmountForAccounts() {
        Hashtable<Long, Long> allUnsyncTransactions = new Hashtable<>();
        try {
            Cursor cursor = getDatabase().rawQuery("SELECT account_id, SUM(unsync_amount) FROM transactions WHERE sync = 0 GROUP BY account_id;", null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                allUnsyncTransactions.put(cursor.getLong(0), cursor.getLong(1));
                cursor.moveToNext();
            }
            cursor.close();
            closeDatabase();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return allUnsyncTransactions;
    }

    /**
     * Looks up by remote_id only, not scoped to a user account. Returns null when no row matches
     * or when a SQLException is caught; if several rows match, the first one returned is used.
     */
    public Account retrieve(long accountId) {
        Account account = null;
        try {
            Cursor cursor = getDatabase().query("accounts", COLUMNS, "remote_id = ?", new String[]{String.valueOf(accountId)}, null, null, null);
            cursor.moveToFirst();
            if (!cursor.isAfterLast()) {
                account = cursorToStructure(cursor);
            }
            cursor.close();
            closeDatabase();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return account;
    }

    /**
     * Includes archived accounts; unarchived ones come first, each group sorted by name.
     */
    public List<Account> retrieveAllByUserAccount(long userAccountId) {
        return select("user_account_id = ?", new String[]{String.valueOf(userAccountId)}, "archived ASC, name ASC");
    }

    /**
     * searchFlag is wrapped as %flag% and matched against institution_id or, ignoring case,
     * against the name, among the user's unarchived accounts. For example, "sav" matches a name
     * "Savings". Returns the first match by name, or null. A % or _ inside searchFlag acts as a
     * wildcard.
     */
    public Account retrieveBySearchFlag(long userAccountId, String searchFlag) {
        Account account = null;
        try {
            Cursor cursor = getDatabase().query("accounts", COLUMNS, "user_account_id = ? AND archived = 0 AND (institution_id like ? OR UPPER(name) like UPPER(?))", new String[]{String.valueOf(userAccountId), "%" + searchFlag + "%", "%" + searchFlag + "%"}, null, null, "name ASC");
            cursor.moveToFirst();
            if (!cursor.isAfterLast()) {
                account = cursorToStructure(cursor);
            }
            cursor.close();
            closeDatabase();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return account;
    }

    /**
     * Keeps only unarchived, non-automatic accounts; the null orderBy makes select use its default
     * of archived and then name.
     */
    public List<Account> retrieveByUserAccount(long userAccountId) {
        return select("user_account_id = ? AND archived = 0 AND automatic = 0", new String[]{String.valueOf(userAccountId)}, null);
    }

    /**
     * AND binds tighter than OR, so this keeps every unarchived account plus archived accounts
     * whose balance is not 0. Free users get archived-then-remote_id order; the others get
     * select's default of archived-then-name.
     */
    public List<Account> retrieveVisibleAccountsByUserAccount(UserAccount userAccount) {
        return select("user_account_id = ? AND (archived = 0 OR archived = 1 and balance != 0)", new String[]{String.valueOf(userAccount.getRemoteID())}, userAccount.isFree() ? "archived ASC, remote_id ASC" : null);
    }

    /**
     * A null orderBy is replaced by "archived ASC, name ASC". The result is an empty list when
     * nothing matches or when a SQLException is caught.
     */
    public List<Account> select(String selection, String[] selectionArgs, String orderBy) {
        List<Account> accounts = new LinkedList<>();
        try {
            if (orderBy == null) {
                orderBy = "archived ASC, name ASC";
            }
            Cursor cursor = getDatabase().query("accounts", COLUMNS, selection, selectionArgs, null, null, orderBy);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                accounts.add(cursorToStructure(cursor));
                cursor.moveToNext();
            }
            cursor.close();
            closeDatabase();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return accounts;
    }

    /**
     * Passes saveBalance as false, so the balance column is left out of the write.
     */
    public void update(Account account) {
        update(account, false);
    }

    public void updateAll(long userAccountId, List<Account> accounts) {
        updateAll(userAccountId, accounts, false);
    }

    /**
     * Only updates rows, never inserts, so a Balance whose account has no row for this user
     * changes nothing. The balances digest is stored only after the whole loop; an exception stops
     * the loop and skips the digest.
     */
    public void updateBalances(long userAccountId, List<Balance> balances) {
        try {
            for (Balance balance : balances) {
                ContentValues values = new ContentValues();
                values.put("balance", balance.getBalanceInCents());
                getDatabase().update("accounts", values, "user_account_id = ? and remote_id = ?", new String[]{String.valueOf(userAccountId), String.valueOf(balance.getAccountId())});
                closeDatabase();
            }
            Ixreren.getCurrentDigest().setBalancesDigest(DigestGenerator.getBalancesDigest(balances));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Works as an upsert: update first, insert if no row matched. account.getType() must not be
     * null, because its value is read for the type column.
     */
    public void update(Account account, boolean saveBalance) {
        try {
            ContentValues values = new ContentValues();
            values.put("user_account_id", account.getUserAccountId());
            values.put("remote_id", account.getRemoteId());
            values.put("name", account.getName());
            values.put("type", account.getType().getValue());
            values.put("description", account.getDescription());
            values.put("archived", account.isArchived() ? 1 : 0);
            // Without saveBalance, an existing row keeps its stored balance and an inserted row
            // gets no balance value from this call.
            if (saveBalance) {
                values.put("balance", account.getBalance());
            }
            values.put("flag", account.getFlag());
            values.put("bank_key", account.getBankKey());
            values.put("institution_id", account.getInstitutionId());
            values.put("color", account.getColor());
            values.put("institution_name", account.getInstitutionName());
            values.put("automatic", account.isAutomatic() ? 1 : 0);
            values.put("updated_at", account.getUpdatedAt());
            values.put("is_have_payment_invoice", account.isHaveInvoicePayment() ? 1 : 0);

            // The row is matched on both the user account and the remote id, so the same remote id
            // under another user is a separate row.
            int linhasAfetadas = getDatabase().update("accounts", values, "user_account_id = ? AND remote_id = ?", new String[]{String.valueOf(account.getUserAccountId()), String.valueOf(account.getRemoteId())});

            // no existing row was updated, so insert a new one
            if (linhasAfetadas < 1) {
                getDatabase().insert("accounts", null, values);
            }
            closeDatabase();

            // The initial amount transaction is saved through TransactionDAO only after the
            // account row is written and the database is closed.
            if (account.getInitialAmountTransaction() != null) {
                TransactionDAO transactionDAO = new TransactionDAO();
                transactionDAO.update(account.getInitialAmountTransaction());
            }

        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Assigns userAccountId to every account and upserts it, then deletes that user's accounts
     * whose remote ids are not in the list. For ids 5 and 9 the builder holds "5,9," and the
     * trailing comma is cut to give "5,9". An empty list deletes nothing, but the accounts digest
     * is still set from the empty list.
     */
    public void updateAll(long userAccountId, List<Account> accounts, boolean saveBalance) {
        List<Account> allAccounts = new LinkedList<>();
        StringBuilder accountsId = new StringBuilder();
        for (Account account : accounts) {
            account.setUserAccountId(userAccountId);
            update(account, saveBalance);
            allAccounts.add(account);
            accountsId.append(account.getRemoteId()).append(",");
        }
        if (accountsId.length() > 0) {
            accountsId.deleteCharAt(accountsId.length() - 1);
            deleteWithList(userAccountId, accountsId.toString());
        }
        Ixreren.getCurrentDigest().setAccountsDigest(DigestGenerator.getDigestForModel(allAccounts));
    }
}
