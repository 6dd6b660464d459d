/*
 * Stores per-period totals of a category in category_period, where report_start_date and
 * report_end_date carry the owning report's range while start_date and end_date carry the period's
 * own range. Periods are written through their category: the category-level update copies the
 * report key, category id and parent id onto every period before replacing its row, and select
 * finds them again with those same values.
 */
package com.ixreren.android.models.report.dao;

import database.BaseDao;

import android.content.ContentValues;
import android.database.Cursor;

import com.ixreren.android.models.report.CategoryData;
import com.ixreren.android.models.report.CategoryPeriod;

import java.sql.SQLException;
import java.util.LinkedList;
import java.util.List;

public class CategoryPeriodDAO extends BaseDao {

    /**
     * Read positionally by cursorToStructure; the two must stay in the same order.
     */
    private static final String[] COLUMNS = {
            "user_account_id",
            "report_start_date",
            "report_end_date",
            "periodicity",
            "predicted",
            "id",
            "parent_id",
            "start_date",
            "end_date",
            "label",
            "total"};

    private CategoryPeriod cursorToStructure(Cursor cursor) {
        CategoryPeriod categoryPeriod = new CategoryPeriod();
        int x = 0;
        categoryPeriod.setUserAccountId(cursor.getLong(x++));
        categoryPeriod.setReportStartDate(cursor.getString(x++));
        categoryPeriod.setReportEndDate(cursor.getString(x++));
        categoryPeriod.setPeriodicity(cursor.getString(x++));
        categoryPeriod.setPredicted(cursor.getInt(x++) == 1);
        categoryPeriod.setId(cursor.getLong(x++));
        // A NULL parent_id becomes null rather than a number, so a top-level category's periods
        // keep no parent.
        categoryPeriod.setParentId(cursor.isNull(x) ? null : cursor.getLong(x));
        x++;
        categoryPeriod.setStartDate(cursor.getString(x++));
        categoryPeriod.setEndDate(cursor.getString(x++));
        categoryPeriod.setLabel(cursor.getString(x++));
        categoryPeriod.setTotal(cursor.getFloat(x));
        return categoryPeriod;
    }

    /**
     * Finds the periods of one category within one report, in no set order. The parent filter also
     * accepts NULL: for a category with parent 7, rows with parent_id 7 or NULL match. A null
     * parent id is bound as the text "null" by String.valueOf, and rows stored without a parent
     * are picked up by the IS NULL alternative.
     */
    public List<CategoryPeriod> select(CategoryData categoryData) {
        List<CategoryPeriod> result = new LinkedList<>();
        try {
            Cursor cursor = getDatabase().query(
                    "category_period",
                    COLUMNS,
                    "user_account_id = ? AND report_start_date = ? AND report_end_date = ? AND periodicity = ? AND predicted = ? AND id = ? AND (parent_id = ? OR parent_id IS NULL)",
                    new String[]{
                            String.valueOf(categoryData.getUserAccountId()),
                            categoryData.getStartDate(),
                            categoryData.getEndDate(),
                            categoryData.getPeriodicity(),
                            categoryData.isPredicted() ? "1" : "0",
                            String.valueOf(categoryData.getId()),
                            String.valueOf(categoryData.getParentId())},
                    null,
                    null,
                    null
            );
            // An empty result leaves the cursor after the last row, so the loop adds nothing and
            // an empty list is returned.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                result.add(cursorToStructure(cursor));
                cursor.moveToNext();
            }
            cursor.close();
            closeDatabase();
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
        return result;
    }

    /**
     * Writes one period with replace, so a row clashing with it on the table's unique constraints
     * is dropped before this one goes in. No key is stamped here; the fields must already be set,
     * as the category-level update does.
     */
    public void update(CategoryPeriod categoryPeriod) {
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put("user_account_id", categoryPeriod.getUserAccountId());
            contentValues.put("report_start_date", categoryPeriod.getReportStartDate());
            contentValues.put("report_end_date", categoryPeriod.getReportEndDate());
            contentValues.put("periodicity", categoryPeriod.getPeriodicity());
            contentValues.put("predicted", categoryPeriod.isPredicted());
            contentValues.put("id", categoryPeriod.getId());
            contentValues.put("parent_id", categoryPeriod.getParentId());
            contentValues.put("start_date", categoryPeriod.getStartDate());
            contentValues.put("end_date", categoryPeriod.getEndDate());
            contentValues.put("label", categoryPeriod.getLabel());
            contentValues.put("total", categoryPeriod.getTotal());
            getDatabase().replace("category_period", null, contentValues);
            closeDatabase();
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Stamps each period with the category's report key, id and parent id, so the id column holds
     * the category's id rather than one of the period's own, then saves it.
     */
    public void update(CategoryData categoryData) {
        for (CategoryPeriod categoryPeriod : categoryData.getPeriods()) {
            categoryPeriod.setUserAccountId(categoryData.getUserAccountId());
            categoryPeriod.setReportStartDate(categoryData.getStartDate());
            categoryPeriod.setReportEndDate(categoryData.getEndDate());
            categoryPeriod.setPeriodicity(categoryData.getPeriodicity());
            categoryPeriod.setPredicted(categoryData.isPredicted());
            categoryPeriod.setId(categoryData.getId());
            categoryPeriod.setParentId(categoryData.getParentId());
            update(categoryPeriod);
        }
    }

}
