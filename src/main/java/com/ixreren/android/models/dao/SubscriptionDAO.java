/*
 * Keeps purchase subscription records per user account in the "subscriptions" table.
 * createSingleSubscription clears the account's rows and writes the new one through update, and
 * doneSubscription sets the done flag in place. retrieve loads the row back through
 * cursorToStructure, whose indexes follow COLUMNS. Deletion routes through delete, and
 * SQLException is printed and swallowed throughout.
 */
package com.ixreren.android.models.dao;

import database.BaseDao;

import android.content.ContentValues;
import android.database.Cursor;

import com.ixreren.android.models.Subscription;

import java.sql.SQLException;

public class SubscriptionDAO extends BaseDao {

    private static final String[] COLUMNS = new String[] {"user_account_id",
        "order_id", "package_name", "subscription_id", "token", "price_amount_micros",
            "price_currency_code", "done"};

    /**
     * Deleting first leaves the account with at most the one row just written, whatever keys the
     * table defines. It returns true in every case, because update reports no failure.
     */
    public boolean createSingleSubscription(Subscription subscription) {
        deleteByUserAccount(subscription.getUserAccountId());
        update(subscription);

        return true;
    }

    public void deleteAll() {
        delete(null, null);
    }

    public void deleteByUserAccount(long userAccountIt) {
        String whereClause = "user_account_id = ?";
        String[] whereArgs = new String[] {String.valueOf(userAccountIt)};

        delete(whereClause, whereArgs);
    }

    public void update(Subscription subscription) {
        try {
            ContentValues values = new ContentValues();

            values.put("user_account_id", subscription.getUserAccountId());
            values.put("order_id", subscription.getOrderId());
            values.put("package_name", subscription.getPackageName());
            values.put("subscription_id", subscription.getSubscriptionId());
            values.put("token", subscription.getToken());
            values.put("price_amount_micros", subscription.getPriceAmountMicros());
            values.put("price_currency_code", subscription.getPriceCurrencyCode());
            // SQLite stores done as 1 or 0, and cursorToStructure reads it back with the == 1
            // test.
            values.put("done", subscription.isDone());

            getDatabase().replace("subscriptions", null, values);
            closeDatabase();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets only the done column, on every row of the given account; the other fields stay as
     * stored. With no matching row, nothing changes.
     */
    public void doneSubscription(long userAccountId) {
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put("done", 1);

            String whereClause = "user_account_id = ?";
            String[] whereArgs = new String[] {String.valueOf(userAccountId)};

            getDatabase().update("subscriptions", contentValues, whereClause, whereArgs);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public Subscription retrieve(long userAccountId) {
        // A missing row yields this default Subscription rather than null.
        Subscription subscription = new Subscription();

        try {
            String selection = "user_account_id = ?";
            String[] selectionArgs = new String[]{String.valueOf(userAccountId)};

            Cursor cursor = getDatabase().query("subscriptions", COLUMNS, selection, selectionArgs,
                    null, null, null);

            cursor.moveToFirst();
            if (!cursor.isAfterLast()) {
                subscription = cursorToStructure(cursor);
            }

            cursor.close();
            closeDatabase();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return subscription;
    }

    private Subscription cursorToStructure(Cursor cursor) {
        Subscription subscription = new Subscription();

        subscription.setUserAccountId(cursor.getLong(0));
        subscription.setOrderId(cursor.getString(1));
        subscription.setPackageName(cursor.getString(2));
        subscription.setSubscriptionId(cursor.getString(3));
        subscription.setToken(cursor.getString(4));
        subscription.setPriceAmountMicros(cursor.getInt(5));
        subscription.setPriceCurrencyCode(cursor.getString(6));
        subscription.setDone((cursor.getInt(7) == 1));

        return subscription;
    }

    public void delete(String whereClause, String[] whereArgs) {
        try {
            getDatabase().delete("subscriptions", whereClause, whereArgs);
            closeDatabase();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
