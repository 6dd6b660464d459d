/*
 * Holds one account's preferences, maps them to the settings table and to Gson keys, and returns
 * fallback values from the getters when data is missing. The country, currency and
 * transaction-order getters each substitute a fixed default. getCurrencyObj takes the effective
 * currency code, looks it up once through CurrencyDAO and caches the result on the instance.
 */
package com.ixreren.android.models;

import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.ixreren.android.models.dao.CurrencyDAO;

import ed.a_2;

import com.google.gson.annotations.SerializedName;

public class Setting extends Model {
    public static final String TABLE_NAME = "settings";
    public static final String COLUMN_CURRENCY = "currency";
    public static final String COLUMN_COUNTRY_CODE = "country_code";
    public static final String COLUMN_USER_ACCOUNT_ID = "user_account_id";
    public static final String COLUMN_TRANSACTIONS_ORDER = "transactions_order";
    public static final String COLUMN_HIDE_SAVING_ACCOUNTS = "hide_saving_accounts";
    /**
     * The account id is the primary key, so the table holds at most one settings row per account.
     * The hide_saving_accounts INTEGER column backs the boolean field.
     */
    public static final String CREATE_TABLE = "create table " + TABLE_NAME + "("
            + COLUMN_USER_ACCOUNT_ID + " INTEGER PRIMARY KEY,"
            + COLUMN_COUNTRY_CODE + " TEXT,"
            + COLUMN_CURRENCY + " TEXT,"
            + COLUMN_TRANSACTIONS_ORDER + " TEXT,"
            + COLUMN_HIDE_SAVING_ACCOUNTS + " INTEGER"
            + ");";

    @a_2
    private long userAccountId;
    @SerializedName(COLUMN_COUNTRY_CODE)
    private String countryCode;
    private String currency;
    /**
     * getCurrencyObj fills this cache. setCurrency does not clear it, so the old object stays
     * until setCurrencyObj replaces it.
     */
    @a_2
    private Currency currencyObj;
    @SerializedName(COLUMN_TRANSACTIONS_ORDER)
    private String transactionsOrder;
    @SerializedName(COLUMN_HIDE_SAVING_ACCOUNTS)
    private boolean hideSavingAccounts;

    /**
     * Databases below version 22 gain the country_code column. An SQLException from the ALTER is
     * printed and swallowed.
     */
    public static void upgradeDB(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion < 22) {
            try {
                db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_COUNTRY_CODE + " TEXT;");
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    public String getCountryCode() {
        return countryCode == null ? "BR" : countryCode;
    }

    public String getCurrency() {
        // Null, the literal text "null" and blank text all give "BRL", so "  " yields "BRL". " USD
        // " is returned untrimmed.
        if (currency == null || currency.equals("null") || currency.trim().isEmpty()) {
            return "BRL";
        }

        return currency;
    }

    public Currency getCurrencyObj() {
        // The lookup goes through getCurrency, so an unset code queries "BRL". A null result is
        // not cached, so the query repeats on the next call.
        if (currencyObj == null) {
            CurrencyDAO currencyDAO = new CurrencyDAO();
            currencyObj = currencyDAO.selectByCode(getCurrency());
        }

        return currencyObj;
    }

    public String getTransactionsOrder() {
        // Unlike getCurrency, blank text is returned as it is. Only null or the text "null"
        // becomes "asc".
        if (transactionsOrder == null || transactionsOrder.equals("null")) {
            return "asc";
        }

        return transactionsOrder;
    }

    public long getUserAccountId() {
        return userAccountId;
    }

    public boolean isHideSavingAccounts() {
        return hideSavingAccounts;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setCurrencyObj(Currency currencyObj) {
        this.currencyObj = currencyObj;
    }

    public void setHideSavingAccounts(boolean hideSavingAccounts) {
        this.hideSavingAccounts = hideSavingAccounts;
    }

    public void setTransactionsOrder(String transactionsOrder) {
        this.transactionsOrder = transactionsOrder;
    }

    public void setUserAccountId(long userAccountId) {
        this.userAccountId = userAccountId;
    }
}
