/*
 * Stores and reads per-account overview rows (earnings, expenses, their predicted values and three
 * balances) in the "overview" table, keyed by user account, account and a date. Writes go through
 * update, which flattens an Overview into ContentValues and replaces the row. retrieve queries by
 * the three keys and maps the matching row back through cursorToStructure. The deletes all funnel
 * into delete, and every operation pairs getDatabase with closeDatabase and prints, then swallows,
 * any SQLException.
 */
package com.ixreren.android.models.dao;

import database.BaseDao;

import android.content.ContentValues;
import android.database.Cursor;

import com.ixreren.android.models.Overview;

import java.sql.SQLException;

import org.joda.time.DateTime;

public class OverviewDAO extends BaseDao {

    /**
     * cursorToStructure reads each value by index in this order, so adding or reordering a name
     * here means changing those indexes too.
     */
    private static final String[] COLUMNS = new String[] {"user_account_id",
            "account_id", "date", "earnings", "expenses", "predicted_earnings",
            "predicted_expenses", "previous_balance", "current_balance", "predicted_balance"};

    public void deleteAll() {
        delete(null, null);
    }

    public void deleteByUserAccount(long userAccountId) {
        String whereClause = "user_account_id = ?";
        String[] whereArgs = new String[] {String.valueOf(userAccountId)};

        delete(whereClause, whereArgs);
    }

    /**
     * Stamps the owner, account and date onto the passed overview before writing it, so the
     * caller's object is changed as well.
     */
    public void update(Overview overview, long userAccountid, long accountid, String date) {
        overview.setUserAccountId(userAccountid);
        overview.setAccountId(accountid);
        overview.setDateTime(date);

        update(overview);
    }

    public void update(Overview overview) {
        try {
            ContentValues values = new ContentValues();

            values.put("user_account_id", overview.getUserAccountId());
            values.put("account_id", overview.getAccountId());
            // Only the day part is kept, as yyyy-MM-dd text, and retrieve matches on this text
            // exactly.
            values.put("date", overview.getDateTime().toString("yyyy-MM-dd"));
            values.put("earnings", overview.getEarnings());
            values.put("expenses", overview.getExpenses());
            values.put("predicted_earnings", overview.getPredictedEarnings());
            values.put("predicted_expenses", overview.getPredictedExpenses());
            values.put("previous_balance", overview.getPreviousBalance());
            values.put("current_balance", overview.getCurrentBalance());
            values.put("predicted_balance", overview.getPredictedBalance());

            // replace inserts the row; if it breaks a unique constraint of the table, the
            // conflicting row is removed first, so the stored values are overwritten as a whole.
            getDatabase().replace("overview", null, values);
            closeDatabase();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public Overview retrieve(long userAccountId, long accountId, DateTime datetime) {
        Overview overview = new Overview();

        try {
            String selection = "user_account_id = ? AND account_id = ? and date = ?";
            String[] selectionArgs = new String[]{
                    String.valueOf(userAccountId),
                    String.valueOf(accountId),
                    datetime.dayOfMonth().withMinimumValue().toString("yyyy-MM-dd")
            };

            Cursor cursor = getDatabase().query("overview", COLUMNS,
                    selection, selectionArgs, null, null, null);

            // When nothing matches, the empty Overview created above is returned rather than null.
            cursor.moveToFirst();
            if (!cursor.isAfterLast()) {
                overview = cursorToStructure(cursor);
            }

            cursor.close();
            closeDatabase();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return overview;
    }

    private Overview cursorToStructure(Cursor cursor) {
        Overview overview = new Overview();

        overview.setUserAccountId(cursor.getLong(0));
        overview.setAccountId(cursor.getLong(1));
        overview.setDateTime(cursor.getString(2));
        overview.setEarnings(cursor.getLong(3));
        overview.setExpenses(cursor.getLong(4));
        overview.setPredictedEarnings(cursor.getLong(5));
        overview.setPredictedExpenses(cursor.getLong(6));
        overview.setPreviousBalance(cursor.getLong(7));
        overview.setCurrentBalance(cursor.getLong(8));
        overview.setPredictedBalance(cursor.getLong(9));

        return overview;
    }

    public void delete(String whereClause, String[] whereArgs) {
        try {
            getDatabase().delete("overview", whereClause, whereArgs);
            closeDatabase();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
