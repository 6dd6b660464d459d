/*
 * Models a credit card invoice both as a Gson-mapped object and as a row in the invoices SQLite
 * table, whose schema it defines. The four money setters take raw cent counts and wrap them in
 * Money tagged with the current account's currency code, so they need a current account with
 * loaded settings when called. The payment and transaction lists exist only on the object, since
 * the table has no columns for them. upgradeDB migrates older schemas in place.
 */
package com.ixreren.android.models;

import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.google.gson.annotations.SerializedName;
import com.ixreren.android.Ixreren;

import app.ui.DateUtils;
import app.ui.LocaleHelper;
import app.ui.Money;

import java.util.List;

import org.joda.time.DateTime;

public class Invoice extends Model {

    public static final String TABLE_NAME = "invoices";

    public static final String COLUMN_USER_ACCOUNT_ID        = "user_account_id";
    public static final String COLUMN_INVOICE_ID             = "invoice_id";
    public static final String COLUMN_CREDIT_CARD_ID         = "credit_card_id";
    public static final String COLUMN_CLOSING_DATE           = "closing_date";
    public static final String COLUMN_DATE                   = "date";
    public static final String COLUMN_AMOUNT                 = "amount_cents";
    public static final String COLUMN_PAYMENT_AMOUNT         = "payment_amount_cents";
    public static final String COLUMN_BALANCE                = "balance_cents";
    public static final String COLUMN_PREVIOUS_BALANCE_CENTS = "previous_balance_cents";
    public static final String COLUMN_PAID                   = "paid";
    public static final String COLUMN_AUTOMATIC              = "automatic";

    /**
     * A second row with the same invoice_id and credit_card_id pair makes SQLite delete the old
     * row and insert the new one, so re-storing an invoice replaces its copy, with a fresh _ID,
     * instead of duplicating it.
     */
    public static final String CREATE_TABLE = "create table invoices("
            + BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
            + COLUMN_USER_ACCOUNT_ID + " INTEGER,"
            + COLUMN_INVOICE_ID + " INTEGER,"
            + COLUMN_CREDIT_CARD_ID + " INTEGER,"
            + COLUMN_CLOSING_DATE + " TEXT,"
            + COLUMN_DATE + " TEXT,"
            + COLUMN_AMOUNT + " INTEGER,"
            + COLUMN_PAYMENT_AMOUNT + " INTEGER,"
            + COLUMN_BALANCE + " INTEGER,"
            + COLUMN_PREVIOUS_BALANCE_CENTS + " INTEGER,"
            + COLUMN_PAID + " INTEGER,"
            + COLUMN_AUTOMATIC + " INTEGER NOT NULL DEFAULT 0,"
            + "UNIQUE(" + COLUMN_INVOICE_ID + ", " + COLUMN_CREDIT_CARD_ID + ") ON CONFLICT REPLACE"
            + ");";

    @SerializedName("invoice_id")
    private long invoiceId;
    @SerializedName("credit_card_id")
    private long creditCardId;
    private long userAccountId;

    @SerializedName("closing_date")
    private DateTime closingDate;
    private DateTime date;

    /**
     * Held as Money; the long-taking setters below build it from a cent count, e.g.
     * setAmount(1999) stores 1999 cents in the current account's currency.
     */
    @SerializedName("amount_cents")
    private Money amount;
    @SerializedName("payment_amount_cents")
    private Money paymentAmount;
    @SerializedName("balance_cents")
    private Money balance;
    @SerializedName("previous_balance_cents")
    private Money previousBalance;

    private boolean paid;
    private boolean automatic;

    /**
     * No column in CREATE_TABLE holds these lists; they live only on the object.
     */
    private List<Transaction> payments;
    private List<Transaction> transactions;

    /**
     * Applies each schema step whose version is above oldVersion; newVersion is not consulted.
     */
    public static void upgradeDB(SQLiteDatabase db, int oldVersion, int newVersion) {

        // Databases created before version 33 lack the automatic column. SQLite only accepts an
        // added NOT NULL column when it has a non-null default, and the default of 0 also marks
        // every existing invoice as not automatic.
        if (oldVersion < 33) {
            db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_AUTOMATIC + " INTEGER NOT NULL DEFAULT 0;");
        }

    }

    public Money getAmount() {
        return amount;
    }

    public Money getBalance() {
        return balance;
    }

    public DateTime getClosingDate() {
        return closingDate;
    }

    public long getCreditCardId() {
        return creditCardId;
    }

    public DateTime getDate() {
        return date;
    }

    public long getInvoiceId() {
        return invoiceId;
    }

    /**
     * Formats date, not closingDate, with the app's current locale; the pattern comes from
     * DateUtils.
     */
    public String getInvoiceLabel() {
        return DateUtils.formatDate(getDate(), LocaleHelper.getLocale());
    }

    public Money getPaymentAmount() {
        return paymentAmount;
    }

    public List<Transaction> getPayments() {
        return payments;
    }

    public Money getPreviousBalance() {
        return previousBalance;
    }

    public List<Transaction> getTransactions() {
        return transactions;
    }

    public long getUserAccountId() {
        return userAccountId;
    }

    public boolean isAutomatic() {
        return automatic;
    }

    public boolean isPaid() {
        return paid;
    }

    public void setAmount(long amount) {
        // Reads the currency code from the current account at call time, so the same cent count
        // set while different accounts are current gives Money in different currencies.
        this.amount = new Money(amount, Ixreren.getCurrentAccount().getSettings().getCurrencyObj().getCode());
    }

    public void setAutomatic(boolean automatic) {
        this.automatic = automatic;
    }

    public void setBalance(long balance) {
        // Same currency lookup as setAmount; a current account with settings must be available.
        this.balance = new Money(balance, Ixreren.getCurrentAccount().getSettings().getCurrencyObj().getCode());
    }

    public void setClosingDate(DateTime closingDate) {
        this.closingDate = closingDate;
    }

    public void setCreditCardId(long creditCardId) {
        this.creditCardId = creditCardId;
    }

    public void setDate(DateTime date) {
        this.date = date;
    }

    public void setInvoiceId(long invoiceId) {
        this.invoiceId = invoiceId;
    }

    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    public void setPaymentAmount(long paymentAmount) {
        // Same currency lookup as setAmount.
        this.paymentAmount = new Money(paymentAmount, Ixreren.getCurrentAccount().getSettings().getCurrencyObj().getCode());
    }

    public void setPayments(List<Transaction> payments) {
        this.payments = payments;
    }

    public void setPreviousBalance(long previousBalance) {
        // Same currency lookup as setAmount, applied to the balance carried over from before this
        // invoice.
        this.previousBalance = new Money(previousBalance, Ixreren.getCurrentAccount().getSettings().getCurrencyObj().getCode());
    }

    public void setTransactions(List<Transaction> transactions) {
        this.transactions = transactions;
    }

    public void setUserAccountId(long userAccountId) {
        this.userAccountId = userAccountId;
    }
}
