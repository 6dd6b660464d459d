/*
 * Describes a per-account balance summary for one date: previous, current and predicted balances
 * plus actual and predicted earnings and expenses, all as whole cent counts in longs. Gson fills
 * the amounts from keys ending in _in_cents, while the overview table stores them under shorter
 * column names without that suffix. The date is set from a string through DateUtils and kept as a
 * Joda DateTime, while the table keeps it as NOT NULL TEXT.
 */
package com.ixreren.android.models;

import android.provider.BaseColumns;

import app.ui.DateUtils;

import com.google.gson.annotations.SerializedName;

import org.joda.time.DateTime;

public class Overview implements BaseColumns {

    public static final String TABLE_NAME = "overview";

    public static final String COLUMN_USER_ACCOUNT_ID     = "user_account_id";
    public static final String COLUMN_ACCOUNT_ID          = "account_id";
    public static final String COLUMN_DATE                = "date";
    public static final String COLUMN_PREVIOUS_BALANCE    = "previous_balance";
    public static final String COLUMN_CURRENT_BALANCE     = "current_balance";
    public static final String COLUMN_PREDICTED_BALANCE   = "predicted_balance";
    public static final String COLUMN_EARNINGS            = "earnings";
    public static final String COLUMN_PREDICTED_EARNINGS  = "predicted_earnings";
    public static final String COLUMN_EXPENSES            = "expenses";
    public static final String COLUMN_PREDICTED_EXPENSES  = "predicted_expenses";

    /**
     * At most one row exists per user account, account and date: inserting the same triple makes
     * SQLite delete the old row and add the new one, so a refreshed summary overwrites the stale
     * one.
     */
    public static final String CREATE_TABLE = "create table " + TABLE_NAME + "("
            + BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
            + COLUMN_USER_ACCOUNT_ID + " INTEGER NOT NULL,"
            + COLUMN_ACCOUNT_ID + " INTEGER NOT NULL,"
            + COLUMN_DATE + " TEXT NOT NULL,"
            + COLUMN_PREVIOUS_BALANCE + " INTEGER,"
            + COLUMN_CURRENT_BALANCE + " INTEGER,"
            + COLUMN_PREDICTED_BALANCE + " INTEGER,"
            + COLUMN_EARNINGS + " INTEGER,"
            + COLUMN_PREDICTED_EARNINGS + " INTEGER,"
            + COLUMN_EXPENSES + " INTEGER,"
            + COLUMN_PREDICTED_EXPENSES + " INTEGER,"
            + "UNIQUE (" + COLUMN_USER_ACCOUNT_ID + ", " + COLUMN_ACCOUNT_ID + ", " + COLUMN_DATE + ") ON CONFLICT REPLACE"
            + ");";

    private long userAccountId;
    private long accountId;

    /**
     * Named dateTime while the column is date; the column holds text, the field a parsed DateTime.
     */
    private DateTime dateTime;

    /**
     * Plain long cent counts with no currency attached, unlike Invoice, which wraps its amounts in
     * Money.
     */
    @SerializedName("previous_balance_in_cents")
    private long previousBalance;
    @SerializedName("balance_in_cents")
    private long currentBalance;
    @SerializedName("predicted_balance_in_cents")
    private long predictedBalance;
    @SerializedName("earnings_in_cents")
    private long earnings;
    @SerializedName("predicted_earnings_in_cents")
    private long predictedEarnings;
    @SerializedName("expenses_in_cents")
    private long expenses;
    @SerializedName("predicted_expenses_in_cents")
    private long predictedExpenses;

    public long getAccountId() {
        return accountId;
    }

    public long getCurrentBalance() {
        return currentBalance;
    }

    public DateTime getDateTime() {
        return dateTime;
    }

    public long getEarnings() {
        return earnings;
    }

    public long getExpenses() {
        return expenses;
    }

    public long getPredictedBalance() {
        return predictedBalance;
    }

    public long getPredictedEarnings() {
        return predictedEarnings;
    }

    public long getPredictedExpenses() {
        return predictedExpenses;
    }

    public long getPreviousBalance() {
        return previousBalance;
    }

    public long getUserAccountId() {
        return userAccountId;
    }

    public void setAccountId(long accountId) {
        this.accountId = accountId;
    }

    public void setCurrentBalance(long currentBalance) {
        this.currentBalance = currentBalance;
    }

    /**
     * Takes the text form and parses it with DateUtils.parseDate; there is no setter taking a
     * DateTime, so every date set here goes through parsing.
     */
    public void setDateTime(String date) {
        dateTime = DateUtils.parseDate(date);
    }

    public void setEarnings(long earnings) {
        this.earnings = earnings;
    }

    public void setExpenses(long expenses) {
        this.expenses = expenses;
    }

    public void setPredictedBalance(long predictedBalance) {
        this.predictedBalance = predictedBalance;
    }

    public void setPredictedEarnings(long predictedEarnings) {
        this.predictedEarnings = predictedEarnings;
    }

    public void setPredictedExpenses(long predictedExpenses) {
        this.predictedExpenses = predictedExpenses;
    }

    public void setPreviousBalance(long previousBalance) {
        this.previousBalance = previousBalance;
    }

    public void setUserAccountId(long userAccountId) {
        this.userAccountId = userAccountId;
    }

}
