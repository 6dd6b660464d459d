/*
 * Holds the header of a category report: account, date range, periodicity and predicted flag. It
 * is stored in category_report with those five values as the key. CategoryData rows repeat the
 * same values, and CategoryPeriod rows repeat them under report_start_date and report_end_date, to
 * belong to a report. start_date and end_date come from JSON by annotation. The categories list is
 * in memory only and has no column here.
 */
package com.ixreren.android.models.report;

import android.database.sqlite.SQLiteDatabase;

import com.ixreren.android.models.Model;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.SerializedName;

public class CategoryReport extends Model {

    public static final String TABLE_NAME = "category_report";
    public static final String COLUMN_USER_ACCOUNT_ID = "user_account_id";
    public static final String COLUMN_START_DATE = "start_date";
    public static final String COLUMN_END_DATE = "end_date";
    public static final String COLUMN_PERIODICITY = "periodicity";
    public static final String COLUMN_PREDICTED = "predicted";
    /**
     * The five-column key allows at most one row per combination of account, range, periodicity
     * and predicted flag. For example, a predicted and a non-predicted report over the same dates
     * are two rows.
     */
    public static final String CREATE_TABLE = "create table " + TABLE_NAME + "("
            + COLUMN_USER_ACCOUNT_ID + " INTEGER NOT NULL,"
            + COLUMN_START_DATE + " TEXT NOT NULL," + COLUMN_END_DATE + " TEXT NOT NULL,"
            + COLUMN_PERIODICITY + " TEXT NOT NULL," + COLUMN_PREDICTED + " INTEGER NOT NULL,"
            + "PRIMARY KEY"
            + "(" + COLUMN_USER_ACCOUNT_ID + "," + COLUMN_START_DATE + "," + COLUMN_END_DATE + ","
            + COLUMN_PERIODICITY + ","
            + COLUMN_PREDICTED
            + ")"
            + ");";

    /**
     * Starts empty rather than null, and is filled with CategoryData outside the table.
     */
    private List<CategoryData> categories = new ArrayList<>();
    @SerializedName("end_date")
    private String endDate;
    private String periodicity;
    private boolean predicted;
    @SerializedName("start_date")
    private String startDate;
    private Long userAccountId;

    /**
     * Creates the table below version 14. CategoryData's version 15 step later empties it but
     * keeps its structure.
     */
    public static void upgradeDB(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion < 14) {
            db.execSQL(CREATE_TABLE);
        }
    }

    public List<CategoryData> getCategories() {
        return categories;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getPeriodicity() {
        return periodicity;
    }

    public String getStartDate() {
        return startDate;
    }

    public Long getUserAccountId() {
        return userAccountId;
    }

    public boolean isPredicted() {
        return predicted;
    }

    public void setCategories(List<CategoryData> categories) {
        this.categories = categories;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setPeriodicity(String periodicity) {
        this.periodicity = periodicity;
    }

    public void setPredicted(boolean predicted) {
        this.predicted = predicted;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setUserAccountId(Long userAccountId) {
        this.userAccountId = userAccountId;
    }
}
