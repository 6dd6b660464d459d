/*
 * Keeps one row per user account in "transactions_alerts" that lists upcoming expenses, upcoming
 * earnings and overdue transactions as JSON arrays of transaction UUIDs. updateAll turns the three
 * transaction lists of a TransactionsAlertFull into those arrays, saving through TransactionDAO
 * any transaction not yet stored, then writes the row with update. retrieve returns the stored
 * JSON strings as they are. Deletes route through delete, and SQLException is printed and
 * swallowed.
 */
package com.ixreren.android.models.dao;

import database.BaseDao;

import android.content.ContentValues;
import android.database.Cursor;

import com.ixreren.android.models.Transaction;
import com.ixreren.android.models.TransactionsAlert;
import com.ixreren.android.models.TransactionsAlertFull;

import java.sql.SQLException;
import java.util.List;

import org.json.JSONArray;

public class TransactionsAlertDAO extends BaseDao {

    /**
     * cursorToStructure reads by index in this order. Here next_expenses comes before
     * next_earnings, which is the reverse of the setter order in updateAll.
     */
    private static final String[] COLUMNS = new String[] {"user_account_id",
        "next_expenses", "next_earnings", "overdue_transactions"};

    public void deleteAll() {
        delete(null, null);
    }

    public void deleteByUserAccount(long userAccountId) {
        String whereClause = "user_account_id = ?";
        String[] whereArgs = new String[] {String.valueOf(userAccountId)};

        delete(whereClause, whereArgs);
    }

    public void update(TransactionsAlert transactionsAlert) {
        try {
            ContentValues values = new ContentValues();

            values.put("user_account_id", transactionsAlert.getUserAccountId());
            values.put("next_expenses", transactionsAlert.getNextExpenses());
            values.put("next_earnings", transactionsAlert.getNextEarnings());
            values.put("overdue_transactions", transactionsAlert.getOverdueTransactions());

            getDatabase().replace("transactions_alerts", null, values);
            closeDatabase();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only UUIDs go into the alert row; generateJsonArray first makes sure each listed transaction
     * has a row of its own through TransactionDAO.
     */
    public void updateAll(long userAccountId, TransactionsAlertFull transactionsAlertFull) {
        TransactionsAlert transactionsAlert = new TransactionsAlert();
        transactionsAlert.setUserAccountId(userAccountId);
        transactionsAlert.setNextEarnings(generateJsonArray(userAccountId, transactionsAlertFull.getNextEarnings()));
        transactionsAlert.setNextExpenses(generateJsonArray(userAccountId, transactionsAlertFull.getNextExpenses()));
        transactionsAlert.setOverdueTransactions(generateJsonArray(userAccountId, transactionsAlertFull.getOverdueTransactions()));

        update(transactionsAlert);
    }

    public TransactionsAlert retrieve(long userAccountId) {
        // A missing row yields this default TransactionsAlert rather than null.
        TransactionsAlert transactionsAlert = new TransactionsAlert();

        try {
            String selection = "user_account_id = ?";
            String[] selectionArgs = new String[]{String.valueOf(userAccountId)};

            Cursor cursor = getDatabase().query("transactions_alerts", COLUMNS, selection, selectionArgs,
                    null, null, null);

            cursor.moveToFirst();
            if (!cursor.isAfterLast()) {
                transactionsAlert = cursorToStructure(cursor);
            }

            cursor.close();
            closeDatabase();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return transactionsAlert;
    }

    private TransactionsAlert cursorToStructure(Cursor cursor) {
        TransactionsAlert transactionsAlert = new TransactionsAlert();

        transactionsAlert.setUserAccountId(cursor.getLong(0));
        transactionsAlert.setNextExpenses(cursor.getString(1));
        transactionsAlert.setNextEarnings(cursor.getString(2));
        transactionsAlert.setOverdueTransactions(cursor.getString(3));

        return transactionsAlert;
    }

    public void delete(String whereClause, String[] whereArgs) {
        try {
            getDatabase().delete("transactions_alerts", whereClause, whereArgs);
            closeDatabase();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * A transaction is written through TransactionDAO only when looking it up by its UUID returns
     * null, so local copies that already exist are not overwritten. Every UUID is added in list
     * order: UUIDs a and b give the string ["a","b"], and an empty list gives [].
     */
    private String generateJsonArray(long userAccountId, List<Transaction> transactions) {
        TransactionDAO transactionDAO = new TransactionDAO();
        JSONArray jsonArray = new JSONArray();

        for (Transaction transaction : transactions) {
            if (transactionDAO.retrieve(transaction.getUuid()) == null) {
                transactionDAO.update(userAccountId, transaction);
            }

            jsonArray.put(transaction.getUuid());
        }

        return jsonArray.toString();
    }
}
