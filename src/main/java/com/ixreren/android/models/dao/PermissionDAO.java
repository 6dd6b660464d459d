/*
 * Saves and loads one row of permission values per user account in the "permissions" table. update
 * copies every field of a Permission into ContentValues and replaces the row. retrieve fetches the
 * row for a user account and rebuilds the object with cursorToStructure, whose indexes follow
 * COLUMNS. deleteAll and deleteByUserAccount both route through delete, and each operation pairs
 * getDatabase with closeDatabase and prints, then swallows, any SQLException.
 */
package com.ixreren.android.models.dao;

import database.BaseDao;

import android.content.ContentValues;
import android.database.Cursor;

import com.ixreren.android.models.Permission;

import java.sql.SQLException;

public class PermissionDAO extends BaseDao {

    /**
     * The order must match the indexes in cursorToStructure: index 0 is the account id read as a
     * long, and indexes 1 to 17 are string values in exactly this order. The column is spelled
     * transaction_ with a trailing underscore, and update writes it under the same name.
     */
    private static final String[] COLUMNS = new String[] {"user_account_id", "cost_center",
            "category", "user_account", "transaction_", "preference", "proposal", "credit_card",
            "entity", "calendar_event", "account", "feature", "contact", "goal", "cashflow",
            "balance", "report", "activities"};

    public void deleteAll() {
        delete(null, null);
    }

    public void deleteByUserAccount(long userAccountId) {
        String whereClause = "user_account_id = ?";
        String[] whereArgs = new String[] {String.valueOf(userAccountId)};

        delete(whereClause, whereArgs);
    }

    /**
     * All eighteen columns are written together, so each one receives whatever its getter returns
     * at the time of the call.
     */
    public void update(Permission permission) {
        try {
            ContentValues values = new ContentValues();

            values.put("user_account_id", permission.getUserAccountId());
            values.put("cost_center", permission.getCostCenter());
            values.put("category", permission.getCategory());
            values.put("user_account", permission.getUserAccount());
            values.put("transaction_", permission.getTransaction());
            values.put("preference", permission.getPreference());
            values.put("proposal", permission.getProposal());
            values.put("credit_card", permission.getCreditCard());
            values.put("entity", permission.getEntity());
            values.put("calendar_event", permission.getCalendarEvent());
            values.put("account", permission.getAccount());
            values.put("feature", permission.getFeature());
            values.put("contact", permission.getContact());
            values.put("goal", permission.getGoal());
            values.put("cashflow", permission.getCashflow());
            values.put("balance", permission.getBalance());
            values.put("report", permission.getReport());
            values.put("activities", permission.getActivities());

            // replace inserts the row; if it breaks a unique constraint of the table, the
            // conflicting row is removed first, so fields are overwritten as a whole rather than
            // merged.
            getDatabase().replace("permissions", null, values);
            closeDatabase();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public Permission retrieve(long userAccountId) {
        // Unlike the lookups in OverviewDAO, SettingDAO and SubscriptionDAO, this one starts from
        // null. Callers get null when the account has no row or when the query throws.
        Permission permission = null;

        try {
            String selection = "user_account_id = ?";
            String[] selectionArgs = new String[]{String.valueOf(userAccountId)};

            Cursor cursor = getDatabase().query("permissions", COLUMNS, selection, selectionArgs,
                    null, null, null);

            cursor.moveToFirst();
            if (!cursor.isAfterLast()) {
                permission = cursorToStructure(cursor);
            }

            cursor.close();
            closeDatabase();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return permission;
    }

    private Permission cursorToStructure(Cursor cursor) {
        Permission permission = new Permission();

        // Only the first column is read as a number. Every permission value stays a string, as
        // stored.
        permission.setUserAccountId(cursor.getLong(0));
        permission.setCostCenter(cursor.getString(1));
        permission.setCategory(cursor.getString(2));
        permission.setUserAccount(cursor.getString(3));
        permission.setTransaction(cursor.getString(4));
        permission.setPreference(cursor.getString(5));
        permission.setProposal(cursor.getString(6));
        permission.setCreditCard(cursor.getString(7));
        permission.setEntity(cursor.getString(8));
        permission.setCalendarEvent(cursor.getString(9));
        permission.setAccount(cursor.getString(10));
        permission.setFeature(cursor.getString(11));
        permission.setContact(cursor.getString(12));
        permission.setGoal(cursor.getString(13));
        permission.setCashflow(cursor.getString(14));
        permission.setBalance(cursor.getString(15));
        permission.setReport(cursor.getString(16));
        permission.setActivities(cursor.getString(17));

        return permission;
    }

    public void delete(String whereClause, String[] whereArgs) {
        try {
            getDatabase().delete("permissions", whereClause, whereArgs);
            closeDatabase();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
