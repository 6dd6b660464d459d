/*
 * Holds alert lists for one user, stored in transactions_alerts with the user account id as
 * primary key, so each user has at most one row. The next expenses, next earnings and overdue
 * transactions are each kept as raw JSON array text. For each list there is a getter for the raw
 * string, one that parses it into a JSONArray and one that returns its length. Text that fails to
 * parse yields an empty array or zero.
 */
package com.ixreren.android.models;

import android.database.sqlite.SQLiteDatabase;

import org.json.JSONArray;
import org.json.JSONException;

public class TransactionsAlert extends Model
{

    // Table name
    public static final String TABLE_NAME = "transactions_alerts";

    // Column names
    public static final String COLUMN_USER_ACCOUNT_ID = "user_account_id";
    public static final String COLUMN_NEXT_EXPENSES = "next_expenses";
    public static final String COLUMN_NEXT_EARNINGS = "next_earnings";
    public static final String COLUMN_OVERDUE_TRANSACTIONS = "overdue_transactions";

    // Create table statement
    public static final String CREATE_TABLE = "create table " + TransactionsAlert.TABLE_NAME + "(" +
            TransactionsAlert.COLUMN_USER_ACCOUNT_ID + " INTEGER PRIMARY KEY," +
            TransactionsAlert.COLUMN_NEXT_EXPENSES + " TEXT," +
            TransactionsAlert.COLUMN_NEXT_EARNINGS + " TEXT," +
            TransactionsAlert.COLUMN_OVERDUE_TRANSACTIONS + " TEXT" +
            ");";

    /**
     * CREATE_TABLE has no IF NOT EXISTS clause, so this only works when the table is absent, which
     * is the case for databases older than version 4.
     */
    public static void upgradeDB(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        if (oldVersion < 4) {
            db.execSQL(TransactionsAlert.CREATE_TABLE);
        }
    }

    private long userAccountId;
    /**
     * Each list starts as the empty string. org.json rejects "" as array text, so before any
     * setter runs, the count getters return 0 and the JSON getters return empty arrays through
     * their catch blocks.
     */
    private String nextExpenses = "";
    private String nextEarnings = "";
    private String overdueTransactions = "";

    public String getNextEarnings()
    {
        return nextEarnings;
    }

    /**
     * Parses the whole string on every call. For example, "[{},{}]" gives 2, while malformed or
     * empty text gives 0.
     */
    public int getNextEarningsCount()
    {
        int nextEarningsCount = 0;

        try {
            nextEarningsCount = new JSONArray(nextEarnings).length();
        }
        catch (JSONException e) {
            // keep zero
        }

        return nextEarningsCount;
    }

    /**
     * Returns a newly parsed array on each call, so changes to it are not written back to the
     * stored string. Use the setter to change the list.
     */
    public JSONArray getNextEarningsJSON()
    {
        JSONArray nextEarningsJSON = new JSONArray();

        try {
            nextEarningsJSON = new JSONArray(nextEarnings);
        }
        catch (JSONException e) {
            // keep empty array
        }

        return nextEarningsJSON;
    }

    public String getNextExpenses()
    {
        return nextExpenses;
    }

    public int getNextExpensesCount()
    {
        int nextExpensesCount = 0;

        try {
            nextExpensesCount = new JSONArray(nextExpenses).length();
        }
        catch (JSONException e) {
            // keep zero
        }

        return nextExpensesCount;
    }

    public JSONArray getNextExpensesJSON()
    {
        JSONArray nextExpensesJSON = new JSONArray();

        try {
            nextExpensesJSON = new JSONArray(nextExpenses);
        }
        catch (JSONException e) {
            // keep empty array
        }

        return nextExpensesJSON;
    }

    public String getOverdueTransactions()
    {
        return overdueTransactions;
    }

    public int getOverdueTransactionsCount()
    {
        int overdueTransactionsCount = 0;

        try {
            overdueTransactionsCount = new JSONArray(overdueTransactions).length();
        }
        catch (JSONException e) {
            // keep zero
        }

        return overdueTransactionsCount;
    }

    public JSONArray getOverdueTransactionsJSON()
    {
        JSONArray overdueTransactionsJSON = new JSONArray();

        try {
            overdueTransactionsJSON = new JSONArray(overdueTransactions);
        }
        catch (JSONException e) {
            // keep empty array
        }

        return overdueTransactionsJSON;
    }

    public long getUserAccountId()
    {
        return userAccountId;
    }

    public void setNextEarnings(String nextEarnings)
    {
        this.nextEarnings = nextEarnings;
    }

    public void setNextExpenses(String nextExpenses)
    {
        this.nextExpenses = nextExpenses;
    }

    public void setOverdueTransactions(String overdueTransactions)
    {
        this.overdueTransactions = overdueTransactions;
    }

    public void setUserAccountId(long id)
    {
        this.userAccountId = id;
    }
}
