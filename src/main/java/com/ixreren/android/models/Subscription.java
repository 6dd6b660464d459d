/*
 * Records one purchased subscription per account and order and maps it to the subscriptions table.
 * The constructors fill the identifying fields, and the short form defaults the price to zero and
 * the currency code to empty text. done starts false and changes only through setDone. upgradeDB
 * either builds the table or adds columns step by step, depending on the version the database is
 * upgrading from.
 */
package com.ixreren.android.models;

import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

public class Subscription extends Model {
    public static final String TABLE_NAME = "subscriptions";
    public static final String COLUMN_USER_ACCOUNT_ID = "user_account_id";
    public static final String COLUMN_ORDER_ID = "order_id";
    public static final String COLUMN_PACKAGE_NAME = "package_name";
    public static final String COLUMN_SUBSCRIPTION_ID = "subscription_id";
    public static final String COLUMN_TOKEN = "token";
    public static final String COLUMN_PRICE_AMOUNT_MICROS = "price_amount_micros";
    public static final String COLUMN_PRICE_CURRENCY_CODE = "price_currency_code";
    public static final String COLUMN_DONE = "done";

    /**
     * Because the key is composite, the same order id may appear once per user account, and a
     * second row with the same account and order pair conflicts with the key. Price micros and
     * done default to 0 in the database, matching the field defaults.
     */
    public static final String CREATE_TABLE = "create table " + TABLE_NAME + "("
            + COLUMN_USER_ACCOUNT_ID + " INTEGER,"
            + COLUMN_ORDER_ID + " TEXT,"
            + COLUMN_PACKAGE_NAME + " TEXT,"
            + COLUMN_SUBSCRIPTION_ID + " TEXT,"
            + COLUMN_TOKEN + " TEXT,"
            + COLUMN_PRICE_AMOUNT_MICROS + " INTEGER NOT NULL DEFAULT 0,"
            + COLUMN_PRICE_CURRENCY_CODE + " TEXT,"
            + COLUMN_DONE + " INTEGER NOT NULL DEFAULT 0,"
            + "PRIMARY KEY (" + COLUMN_USER_ACCOUNT_ID + ", " + COLUMN_ORDER_ID + ")"
            + ");";

    private long userAccountId;
    private String orderId;
    private String packageName;
    private String subscriptionId;
    private String token;
    private long priceAmountMicros;
    private String priceCurrencyCode;
    /**
     * Mirrors the done column, whose database default is also 0.
     */
    private boolean done = false;

    public Subscription() { }

    public Subscription(long userAccountId,
                        String orderId,
                        String packageName,
                        String subscriptionId,
                        String token) {
        // Delegates with priceAmountMicros 0 and priceCurrencyCode "" rather than null, so objects
        // built this way never carry a null currency code.
        this(userAccountId, orderId, packageName, subscriptionId, token, 0, "");
    }

    public Subscription(long userAccountId,
                        String orderId,
                        String packageName,
                        String subscriptionId,
                        String token,
                        long priceAmountMicros,
                        String priceCurrencyCode)
    {
        this.setUserAccountId(userAccountId);
        this.setOrderId(orderId);
        this.setPackageName(packageName);
        this.setSubscriptionId(subscriptionId);
        this.setToken(token);
        this.priceAmountMicros = priceAmountMicros;
        this.priceCurrencyCode = priceCurrencyCode;
    }

    /**
     * The steps are cumulative and run in version order, each behind its own threshold. For
     * example, an upgrade from version 8 runs CREATE_TABLE, which already contains done and both
     * price columns. The ALTERs for versions 11 and 29 then raise duplicate-column errors, which
     * the catches print and swallow so the upgrade goes on. An upgrade from version 28 skips the
     * first two steps and only adds the price columns.
     */
    public static void upgradeDB(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion < 9) {
            db.execSQL(CREATE_TABLE);
        }

        if (oldVersion < 11) {
            try {
                db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_DONE + " INTEGER NOT NULL DEFAULT 0;");
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        if (oldVersion < 29) {
            // Both ALTERs share one try, so if the first throws, the second is skipped and only
            // the exception is printed.
            try {
                db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_PRICE_AMOUNT_MICROS + " INTEGER NOT NULL DEFAULT 0;");
                db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_PRICE_CURRENCY_CODE + " TEXT;");
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPackageName() {
        return packageName;
    }

    public long getPriceAmountMicros() {
        return priceAmountMicros;
    }

    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }

    public String getSubscriptionId() {
        return subscriptionId;
    }

    public String getToken() {
        return token;
    }

    public long getUserAccountId() {
        return userAccountId;
    }

    public boolean isDone() {
        return done;
    }

    public void setDone(boolean done) {
        this.done = done;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setPriceAmountMicros(long priceAmountMicros) {
        this.priceAmountMicros = priceAmountMicros;
    }

    public void setPriceCurrencyCode(String priceCurrencyCode) {
        this.priceCurrencyCode = priceCurrencyCode;
    }

    public void setSubscriptionId(String subscriptionId) {
        this.subscriptionId = subscriptionId;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUserAccountId(long userAccountId) {
        this.userAccountId = userAccountId;
    }
}
