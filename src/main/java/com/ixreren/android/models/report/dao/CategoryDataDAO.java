/*
 * Reads and writes category_data rows, each holding one category's totals inside a report keyed by
 * user account, start date, end date, periodicity and predicted flag. Loading a category also
 * loads its periods through CategoryPeriodDAO, and saving one saves its periods the same way. The
 * report-level update stamps the report key onto every category first, which is what lets the
 * report-level select find those rows again.
 */
package com.ixreren.android.models.report.dao;

import database.BaseDao;

import android.content.ContentValues;
import android.database.Cursor;

import com.ixreren.android.models.report.CategoryData;
import com.ixreren.android.models.report.CategoryReport;

import java.sql.SQLException;
import java.util.LinkedList;
import java.util.List;

public class CategoryDataDAO extends BaseDao {

    /**
     * cursorToStructure reads by position in exactly this order, so reordering or inserting a name
     * shifts every value read after it.
     */
    private static final String[] COLUMNS = {
            "user_account_id",
            "start_date",
            "end_date",
            "periodicity",
            "predicted",
            "id",
            "name",
            "parent_id",
            "color",
            "total"};

    /**
     * Each call runs one extra query, for the category's periods.
     */
    private CategoryData cursorToStructure(Cursor cursor) {
        CategoryData categoryData = new CategoryData();
        int x = 0;
        categoryData.setUserAccountId(cursor.getLong(x++));
        categoryData.setStartDate(cursor.getString(x++));
        categoryData.setEndDate(cursor.getString(x++));
        categoryData.setPeriodicity(cursor.getString(x++));
        // Stored as an integer; only 1 reads as true.
        categoryData.setPredicted(cursor.getInt(x++) == 1);
        categoryData.setId(cursor.getLong(x++));
        categoryData.setName(cursor.getString(x++));
        // isNull is checked first so a top-level category gets null instead of a number; the index
        // moves on its own line because the column is read twice.
        categoryData.setParentId(cursor.isNull(x) ? null : cursor.getLong(x));
        x++;
        categoryData.setColor(cursor.getString(x++));
        categoryData.setTotal(cursor.getFloat(x));
        // Must come after the key fields, id and parentId are set, since the period query filters
        // on all of them.
        categoryData.setPeriods(new CategoryPeriodDAO().select(categoryData));
        return categoryData;
    }

    /**
     * Returns the given report's categories ordered by total, smallest first. The predicted flag
     * is bound as "1" or "0" to match how it is stored.
     */
    public List<CategoryData> select(CategoryReport categoryReport) {
        List<CategoryData> result = new LinkedList<>();
        try {
            Cursor cursor = getDatabase().query(
                    "category_data",
                    COLUMNS,
                    "user_account_id = ? AND start_date = ? AND end_date = ? AND periodicity = ? AND predicted = ?",
                    new String[]{
                            String.valueOf(categoryReport.getUserAccountId()),
                            categoryReport.getStartDate(),
                            categoryReport.getEndDate(),
                            categoryReport.getPeriodicity(),
                            categoryReport.isPredicted() ? "1" : "0"
                    },
                    null,
                    null,
                    "total ASC"
            );
            // On an empty result moveToFirst leaves the cursor after the last row, so the loop
            // adds nothing and an empty list is returned.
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
     * replace inserts the row, first deleting any row it clashes with on the table's unique
     * constraints. The key fields must already be set, because the period update copies them onto
     * each period.
     */
    public void update(CategoryData categoryData) {
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put("user_account_id", categoryData.getUserAccountId());
            contentValues.put("start_date", categoryData.getStartDate());
            contentValues.put("end_date", categoryData.getEndDate());
            contentValues.put("periodicity", categoryData.getPeriodicity());
            contentValues.put("predicted", categoryData.isPredicted());
            contentValues.put("id", categoryData.getId());
            contentValues.put("name", categoryData.getName());
            contentValues.put("parent_id", categoryData.getParentId());
            contentValues.put("color", categoryData.getColor());
            contentValues.put("total", categoryData.getTotal());
            getDatabase().replace("category_data", null, contentValues);
            new CategoryPeriodDAO().update(categoryData);
            closeDatabase();
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Looks a category up by account and id only, ignoring dates, periodicity and predicted flag;
     * the query has no order, so if several reports hold that id, which one comes back is not
     * fixed. Returns null when none match.
     */
    public CategoryData select(long userAccountId, long categoryId) {
        CategoryData result = null;
        try {
            Cursor cursor = getDatabase().query(
                    "category_data",
                    COLUMNS,
                    "user_account_id = ? AND id = ?",
                    new String[]{String.valueOf(userAccountId), String.valueOf(categoryId)},
                    null,
                    null,
                    null);
            cursor.moveToFirst();
            if (!cursor.isAfterLast()) {
                result = cursorToStructure(cursor);
            }
            cursor.close();
            closeDatabase();
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
        return result;
    }

    /**
     * Copies the report key onto each category, changing the caller's objects, then saves it; an
     * empty category list writes nothing.
     */
    public void update(CategoryReport categoryReport) {
        for (CategoryData categoryData : categoryReport.getCategories()) {
            categoryData.setUserAccountId(categoryReport.getUserAccountId());
            categoryData.setStartDate(categoryReport.getStartDate());
            categoryData.setEndDate(categoryReport.getEndDate());
            categoryData.setPeriodicity(categoryReport.getPeriodicity());
            categoryData.setPredicted(categoryReport.isPredicted());
            update(categoryData);
        }
    }

}
