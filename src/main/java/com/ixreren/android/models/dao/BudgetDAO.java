/*
 * Stores monthly budgets per category and activity type in the "budgets" table and measures their
 * progress from the "transactions" table. For a budget with a positive amount, cursorToStructure
 * calls retrieveProgress twice, once for settled transactions and once including predicted ones,
 * and it loads the category through CategoryDAO, so every row read runs several extra queries.
 * Writes go through update(Budget) as a REPLACE; the overloads that take a user account id set
 * sync to true first, and retrieveBudgetsForSync returns rows still at sync = 0. getDataDigest
 * condenses a month's budgets into a digest of their latest updated_at and their count.
 */
package com.ixreren.android.models.dao;

import database.BaseDao;

import android.content.ContentValues;
import android.database.Cursor;

import com.ixreren.android.models.Budget;
import com.ixreren.android.utils.TransactionType;

import app.ui.DateUtils;
import app.ui.DigestUtils;

import java.sql.SQLException;
import java.util.LinkedList;
import java.util.List;

import org.joda.time.DateTime;

public class BudgetDAO extends BaseDao {
    /**
     * cursorToStructure reads these by position 0 to 7, so the order must match its indices.
     */
    private static final String[] COLUMNS = {"id", "user_account_id", "date", "category_id", "activity_type", "amount", "updated_at", "sync"};

    private Budget cursorToStructure(Cursor cursor) {
        Budget budget = new Budget();
        budget.setId(cursor.getLong(0));
        budget.setUserAccountId(cursor.getLong(1));
        budget.setDate(cursor.getString(2));
        budget.setCategoryId(cursor.getLong(3));
        budget.setActivityType(TransactionType.getByValue(cursor.getInt(4)));
        budget.setAmount(cursor.getLong(5));
        budget.setUpdatedAt(cursor.getString(6));
        budget.setSync(cursor.getInt(7) == 1);

        // A budget amount of 0 or less skips both progress queries and leaves current and
        // predicted amounts unset.
        if (budget.getAmount() > 0) {
            budget.setCurrentAmount(retrieveProgress(budget.getUserAccountId(), DateUtils.toDateTime(budget.getDate()), budget.getCategoryId(), budget.getActivityType(), false));
            budget.setPredictedAmount(retrieveProgress(budget.getUserAccountId(), DateUtils.toDateTime(budget.getDate()), budget.getCategoryId(), budget.getActivityType(), true));
        }
        budget.setCategory(new CategoryDAO().retrieve(budget.getCategoryId()));
        return budget;
    }

    public void delete(Budget budget) {
        delete("id = ?", new String[]{String.valueOf(budget.getId())});
    }

    public void deleteAll() {
        delete(null, null);
    }

    /**
     * The range runs from the given date itself, not from the month's first day, through the last
     * day of that month, inclusive, compared as yyyy-MM-dd text; a date on the 10th of a 30-day
     * month deletes the 10th to the 30th.
     */
    public void deleteByMonth(long userAccountId, DateTime date) {
        DateTime dateTo = date.dayOfMonth().withMaximumValue();
        delete("user_account_id = ? AND date between ? AND ? ", new String[]{String.valueOf(userAccountId), date.toString("yyyy-MM-dd"), dateTo.toString("yyyy-MM-dd")});
    }

    public void deleteByUserAccount(long userAccountId) {
        delete("user_account_id = ?", new String[]{String.valueOf(userAccountId)});
    }

    /**
     * Removes a budget by its user, date, category and activity type rather than by id; type must
     * not be null.
     */
    public void deleteWithoutId(long userAccountId, String date, long categoryId, TransactionType type) {
        delete("user_account_id = ? AND date = ? AND category_id = ? AND activity_type = ?", new String[]{String.valueOf(userAccountId), date, String.valueOf(categoryId), String.valueOf(type.getValue())});
    }

    /**
     * The digested text is "updatedAt:count". With no matching rows max(updated_at) is NULL, so
     * the text becomes "null:0"; if a SQLException is caught, both parts stay empty and ":" is
     * digested.
     */
    public String getDataDigest(long userAccountId, String date) {
        String updatedAt = "";
        String count = "";
        try {
            Cursor cursor = getDatabase().query("budgets", new String[]{"max(updated_at)", "count(*)"}, "user_account_id = ? AND date = ?", new String[]{String.valueOf(userAccountId), date}, null, null, null);
            cursor.moveToFirst();
            if (!cursor.isAfterLast()) {
                updatedAt = cursor.getString(0);
                count = String.valueOf(cursor.getInt(1));
            }
            cursor.close();
            closeDatabase();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return DigestUtils.digest((updatedAt + ":" + count).getBytes());
    }

    /**
     * When no row matches, the result is a new Budget holding only the key fields and the loaded
     * category, with no id and no amount, ready to be filled and saved.
     */
    public Budget retrieve(long userAccountId, String date, long categoryId, TransactionType activityType) {
        Budget budget = new Budget();
        try {
            Cursor cursor = getDatabase().query("budgets", COLUMNS, "user_account_id = ? AND date = ? AND category_id = ? AND activity_type = ?", new String[]{String.valueOf(userAccountId), date, String.valueOf(categoryId), String.valueOf(activityType.getValue())}, null, null, null);
            cursor.moveToFirst();
            if (!cursor.isAfterLast()) {
                budget = cursorToStructure(cursor);
            } else {
                budget.setUserAccountId(userAccountId);
                budget.setDate(date);
                budget.setCategoryId(categoryId);
                budget.setCategory(new CategoryDAO().retrieve(categoryId));
                budget.setActivityType(activityType);
            }
            cursor.close();
            closeDatabase();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return budget;
    }

    public List<Budget> retrieveBudgetsForSync(long userAccountId) {
        return select("user_account_id = ? AND sync = 0", new String[]{String.valueOf(userAccountId)}, null);
    }

    public List<Budget> retrieveByUserAccount(long userAccountId, String date) {
        return select("user_account_id = ? AND date = ?", new String[]{String.valueOf(userAccountId), date}, null);
    }

    /**
     * Sums the absolute amounts of undeleted transactions with the given activity type, dated from
     * date through the end of its month, tagged with the category or any category whose parent_id
     * is it. For category 4 with a child 9, transactions tagged 4 or 9 both count. Returns 0 if a
     * SQLException is caught.
     */
    public long retrieveProgress(long userAccountId, DateTime date, long categoryId, TransactionType activityType, boolean includePredicted) {
        long progress = 0;
        DateTime dateTo = date.dayOfMonth().withMaximumValue();
        try {
            String where = "user_account_id = ? AND date between ? AND ? AND type = 'Transaction' AND deleted = 0 AND tag_id IN (SELECT remote_id FROM categories WHERE remote_id = ? OR parent_id = ?) AND activity_type = ? ";
            // Without predicted amounts, only credit card transactions or non-card transactions
            // marked done are counted; with them, pending non-card transactions count too.
            if (!includePredicted) {
                where += " AND (credit_card_id > 0 OR (credit_card_id = 0 AND done = 1))";
            }

            Cursor cursor = getDatabase().query("transactions", new String[]{"sum(abs(amount))"}, where, new String[]{String.valueOf(userAccountId), date.toString("yyyy-MM-dd"), dateTo.toString("yyyy-MM-dd"), String.valueOf(categoryId), String.valueOf(categoryId), String.valueOf(activityType.getValue())}, null, null, null);
            cursor.moveToFirst();
            if (!cursor.isAfterLast()) {
                progress = cursor.getLong(0);
            }
            cursor.close();
            closeDatabase();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return progress;
    }

    /**
     * orderBy is passed as given, so null means no ORDER BY clause and rows come back in the
     * query's own order.
     */
    public List<Budget> select(String selection, String[] selectionArgs, String orderBy) {
        List<Budget> budgets = new LinkedList<>();
        try {
            Cursor cursor = getDatabase().query("budgets", COLUMNS, selection, selectionArgs, null, null, orderBy);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                budgets.add(cursorToStructure(cursor));
                cursor.moveToNext();
            }
            cursor.close();
            closeDatabase();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return budgets;
    }

    /**
     * Marks the budget as synced before saving it, so retrieveBudgetsForSync no longer returns it.
     */
    public void update(long userAccountId, Budget budget) {
        budget.setUserAccountId(userAccountId);
        budget.setSync(true);
        update(budget);
    }

    public void delete(String selection, String[] selectionArgs) {
        try {
            getDatabase().delete("budgets", selection, selectionArgs);
            closeDatabase();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * The id is written only when positive, so a budget with id 0 is saved without an id column.
     * The activity type must not be null. With REPLACE, a row that conflicts on a unique
     * constraint is replaced by these values.
     */
    public void update(Budget budget) {
        try {
            ContentValues values = new ContentValues();
            if (budget.getId() > 0) {
                values.put("id", budget.getId());
            }
            values.put("user_account_id", budget.getUserAccountId());
            values.put("date", budget.getDate());
            values.put("category_id", budget.getCategoryId());
            values.put("activity_type", budget.getActivityType().getValue());
            values.put("amount", budget.getAmount());
            values.put("updated_at", budget.getUpdatedAt());
            values.put("sync", budget.isSync());
            getDatabase().replace("budgets", null, values);
            closeDatabase();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Assigns the user account and marks each budget as synced before saving it, one REPLACE per
     * budget.
     */
    public void update(long userAccountId, List<Budget> budgets) {
        for (Budget item : budgets) {
            item.setUserAccountId(userAccountId);
            item.setSync(true);
            update(item);
        }
    }
}
