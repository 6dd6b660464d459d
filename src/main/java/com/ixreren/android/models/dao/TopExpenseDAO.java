/*
 * Stores top expense entries (value, label, color) per user account and start date in the
 * "top_expenses" table. deleteByUserAccount and retrieveByUserAccount both limit themselves to one
 * user account and start date. select takes any where clause and maps every row through
 * cursorToStructure. update replaces a single row and, unlike the other methods, rethrows
 * failures.
 */
package com.ixreren.android.models.dao;

import database.BaseDao;

import android.content.ContentValues;
import android.database.Cursor;

import com.ixreren.android.models.TopExpense;

import java.sql.SQLException;
import java.util.LinkedList;
import java.util.List;

public class TopExpenseDAO extends BaseDao {

    private static final String[] COLUMNS = new String[] {"user_account_id", "value",
            "label", "color", "start_date"};

    public void delete(String whereClause, String[] whereArgs) {
        try {
            getDatabase().delete("top_expenses", whereClause, whereArgs);
            closeDatabase();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void deleteAll() {
        delete(null, null);
    }

    /**
     * Removes only the rows whose start_date equals the given string exactly, so the date text
     * must match what update stored.
     */
    public void deleteByUserAccount(long userAccountId, String date) {
        delete("user_account_id = ? and start_date = ?", new String[]{String.valueOf(userAccountId), date});
    }

    public List<TopExpense> retrieveByUserAccount(long userAccountId, String date) {
        return select("user_account_id = ? and start_date = ?",
                new String[]{String.valueOf(userAccountId), date});
    }

    public void update(TopExpense topExpense) {
        try {
            ContentValues values = new ContentValues();

            values.put("user_account_id", topExpense.getUserAccountId());
            values.put("value", topExpense.getValue());
            values.put("label", topExpense.getLabel());
            values.put("color", topExpense.getColor());
            values.put("start_date", topExpense.getStartDate());

            getDatabase().replace("top_expenses", null, values);
            closeDatabase();
        } catch (SQLException e) {
            e.printStackTrace();
            // After printing, a write failure is rethrown as a RuntimeException, so callers of
            // update do see it.
            throw new RuntimeException(e);
        }
    }

    /**
     * The selection and its args go straight to the query, so a null selection returns every row
     * of the table. No match yields an empty list; if the query throws, the entries collected so
     * far are returned.
     */
    public List<TopExpense> select(String selection, String[] selectionArgs) {
        List<TopExpense> topExpenseList = new LinkedList<>();

        try {

            Cursor cursor = getDatabase().query("top_expenses", COLUMNS, selection, selectionArgs,
                    null, null, null);

            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                topExpenseList.add(cursorToStructure(cursor));
                cursor.moveToNext();
            }

            cursor.close();
            closeDatabase();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return topExpenseList;
    }

    private TopExpense cursorToStructure(Cursor cursor) {
        TopExpense topExpense = new TopExpense();

        topExpense.setUserAccountId(cursor.getLong(0));
        topExpense.setValue(cursor.getFloat(1));
        topExpense.setLabel(cursor.getString(2));
        topExpense.setColor(cursor.getString(3));
        topExpense.setStartDate(cursor.getString(4));

        return topExpense;
    }
}
