/*
 * Persists the per-user-account settings row in the "settings" table and keeps the settings digest
 * in step with it. update writes the row and then recomputes the digest through DigestGenerator.
 * retrieve reads the row back, and cursorToStructure also resolves the currency code to a currency
 * object with CurrencyDAO. Deletes route through delete, which closes the database after use and
 * swallows SQLException.
 */
package com.ixreren.android.models.dao;

import database.BaseDao;

import android.content.ContentValues;
import android.database.Cursor;

import com.ixreren.android.Ixreren;
import com.ixreren.android.models.Setting;

import java.sql.SQLException;

public class SettingDAO extends BaseDao {

    private static final String[] COLUMNS = new String[] {"user_account_id",
            "country_code", "currency", "transactions_order", "hide_saving_accounts"};

    public void deleteAll() {
        delete(null, null);
    }

    public void deleteByUserAccount(long userAccountId) {
        String whereClause = "user_account_id = ?";
        String[] whereArgs = new String[] {String.valueOf(userAccountId)};

        delete(whereClause, whereArgs);
    }

    public void update(Setting setting) {
        try {
            ContentValues values = new ContentValues();

            values.put("user_account_id", setting.getUserAccountId());
            values.put("country_code", setting.getCountryCode());
            values.put("currency", setting.getCurrency());
            values.put("transactions_order", setting.getTransactionsOrder());
            // SQLite stores the boolean as 1 or 0, and cursorToStructure turns it back with the ==
            // 1 test.
            values.put("hide_saving_accounts", setting.isHideSavingAccounts());

            getDatabase().replace("settings", null, values);
            closeDatabase();

            // This runs only after replace and closeDatabase have returned without an exception,
            // so a failed write leaves the previous digest in place.
            Ixreren.getCurrentDigest().setSettingsDigest(DigestGenerator.getSettingsDigest());
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public Setting retrieve(long userAccountId) {
        // A missing row yields this default Setting rather than null.
        Setting setting = new Setting();

        try {
            String selection = "user_account_id = ?";
            String[] selectionArgs = new String[]{String.valueOf(userAccountId)};

            Cursor cursor = getDatabase().query("settings", COLUMNS, selection, selectionArgs,
                    null, null, null);

            cursor.moveToFirst();
            if (!cursor.isAfterLast()) {
                setting = cursorToStructure(cursor);
            }

            cursor.close();
            closeDatabase();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return setting;
    }

    private Setting cursorToStructure(Cursor cursor) {
        Setting setting = new Setting();

        setting.setUserAccountId(cursor.getLong(0));
        setting.setCountryCode(cursor.getString(1));
        setting.setCurrency(cursor.getString(2));
        setting.setTransactionsOrder(cursor.getString(3));
        setting.setHideSavingAccounts((cursor.getInt(4) == 1));
        // Each read also does a CurrencyDAO lookup by the stored currency code, so the returned
        // Setting carries both the code and whatever object selectByCode returns for it.
        setting.setCurrencyObj(new CurrencyDAO().selectByCode(setting.getCurrency()));

        return setting;
    }

    public void delete(String whereClause, String[] whereArgs) {
        try {
            getDatabase().delete("settings", whereClause, whereArgs);
            closeDatabase();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
