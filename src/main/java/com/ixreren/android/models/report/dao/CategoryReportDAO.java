/*
 * Loads and saves a category report, the top of a three-level tree of report row, category rows
 * and each category's period rows. Loading the report row triggers the category load, which in
 * turn loads periods; saving writes the report row first and then cascades down the same way.
 */
package com.ixreren.android.models.report.dao;

import database.BaseDao;

import android.content.ContentValues;
import android.database.Cursor;

import com.ixreren.android.models.report.CategoryReport;

import java.sql.SQLException;

public class CategoryReportDAO extends BaseDao {

    /**
     * Order must match the positional reads in cursorToStructure.
     */
    private static final String[] COLUMNS = {
            "user_account_id",
            "start_date",
            "end_date",
            "periodicity",
            "predicted"};

    private CategoryReport cursorToStructure(Cursor cursor) {
        CategoryReport categoryReport = new CategoryReport();
        int x = 0;
        categoryReport.setUserAccountId(cursor.getLong(x++));
        categoryReport.setStartDate(cursor.getString(x++));
        categoryReport.setEndDate(cursor.getString(x++));
        categoryReport.setPeriodicity(cursor.getString(x++));
        categoryReport.setPredicted(cursor.getInt(x) == 1);
        // Runs after all five key fields are set, because the category query filters on them.
        categoryReport.setCategories(new CategoryDataDAO().select(categoryReport));
        return categoryReport;
    }

    /**
     * Never returns null: with no matching row, or after an SQLException, the caller gets a
     * freshly constructed CategoryReport with that class's defaults. Only the first matching row
     * is used.
     */
    public CategoryReport retrieve(
            long userAccountId,
            String startDate,
            String endDate,
            String periodicity,
            boolean predicted) {
        CategoryReport result = new CategoryReport();
        try {
            Cursor cursor = getDatabase().query(
                    "category_report",
                    COLUMNS,
                    "user_account_id = ? AND start_date = ? AND end_date = ? AND periodicity = ? AND predicted = ?",
                    new String[]{
                            String.valueOf(userAccountId),
                            startDate,
                            endDate,
                            periodicity,
                            predicted ? "1" : "0"
                    },
                    null,
                    null,
                    null
            );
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
     * Replaces the report row, then saves all categories, which stamps the report key onto them
     * and saves their periods too.
     */
    public void update(CategoryReport categoryReport) {
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put("user_account_id", categoryReport.getUserAccountId());
            contentValues.put("start_date", categoryReport.getStartDate());
            contentValues.put("end_date", categoryReport.getEndDate());
            contentValues.put("periodicity", categoryReport.getPeriodicity());
            contentValues.put("predicted", categoryReport.isPredicted());
            getDatabase().replace("category_report", null, contentValues);
            new CategoryDataDAO().update(categoryReport);
            closeDatabase();
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
    }

}
