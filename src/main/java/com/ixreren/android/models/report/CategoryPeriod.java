/*
 * Holds one period of a category's breakdown within a report; it is stored in category_period and
 * read through Gson, with start_date and end_date mapped by annotation. Each row carries two date
 * ranges. reportStartDate and reportEndDate match the owning report's key, while startDate and
 * endDate bound the period itself. The key spans account, report range, periodicity, predicted,
 * category id, parent id and period range, so a category gets one row per period. upgradeDB only
 * creates the table for databases below version 14, and CategoryData's version 15 step empties it.
 */
package com.ixreren.android.models.report;

import android.database.sqlite.SQLiteDatabase;

import com.google.gson.annotations.SerializedName;

public class CategoryPeriod {
    public static final String TABLE_NAME = "category_period";
    public static final String COLUMN_USER_ACCOUNT_ID = "user_account_id";
    public static final String COLUMN_REPORT_START_DATE = "report_start_date";
    public static final String COLUMN_REPORT_END_DATE = "report_end_date";
    public static final String COLUMN_PERIODICITY = "periodicity";
    public static final String COLUMN_PREDICTED = "predicted";
    public static final String COLUMN_ID = "id";
    public static final String COLUMN_START_DATE = "start_date";
    public static final String COLUMN_END_DATE = "end_date";
    public static final String COLUMN_LABEL = "label";
    public static final String COLUMN_PARENT_ID = "parent_id";
    public static final String COLUMN_TOTAL = "total";
    /**
     * Here id is NOT NULL, unlike CategoryData's id. parent_id and the period start and end are
     * part of the key but may be null.
     */
    public static final String CREATE_TABLE = "create table " + TABLE_NAME + "("
            + COLUMN_USER_ACCOUNT_ID + " INTEGER NOT NULL,"
            + COLUMN_REPORT_START_DATE + " TEXT NOT NULL," + COLUMN_REPORT_END_DATE + " TEXT NOT NULL,"
            + COLUMN_PERIODICITY + " TEXT NOT NULL," + COLUMN_PREDICTED + " INTEGER NOT NULL,"
            + COLUMN_ID + " INTEGER NOT NULL," + COLUMN_PARENT_ID + " INTEGER,"
            + COLUMN_START_DATE + " TEXT,"
            + COLUMN_END_DATE + " TEXT," + COLUMN_LABEL + " TEXT," + COLUMN_TOTAL + " NUMBER"
            + ",PRIMARY KEY"
            + "(" + COLUMN_USER_ACCOUNT_ID + "," + COLUMN_REPORT_START_DATE + ","
            + COLUMN_REPORT_END_DATE + "," + COLUMN_PERIODICITY + "," + COLUMN_PREDICTED + ","
            + COLUMN_ID + "," + COLUMN_PARENT_ID + "," + COLUMN_START_DATE + "," + COLUMN_END_DATE + ")"
            + ");";
    /**
     * The JSON start_date and end_date fill the period range, not the report range. The report
     * range fields have no SerializedName.
     */
    @SerializedName("end_date")
    private String endDate;
    private String reportEndDate;
    /**
     * A boxed Long, unlike CategoryData's long id, so it can be null.
     */
    private Long id;
    private String label;
    private Long parentId;
    private String periodicity;
    /**
     * Stored in the INTEGER NOT NULL predicted key column.
     */
    private boolean predicted;
    private String reportStartDate;
    @SerializedName("start_date")
    private String startDate;

    /**
     * Single-precision float, which keeps about seven significant digits; for example, 12345678.9
     * is held as 12345679.
     */
    private float total;

    private Long userAccountId;

    /**
     * Creates the table only when upgrading from a version below 14; newVersion is unused.
     */
    public static void upgradeDB(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion < 14) {
            db.execSQL(CREATE_TABLE);
        }
    }

    public String getEndDate() {
        return endDate;
    }

    public Long getId() {
        return id;
    }

    public String getLabel() {
        return label;
    }

    public Long getParentId() {
        return parentId;
    }

    public String getPeriodicity() {
        return periodicity;
    }

    public String getReportEndDate() {
        return reportEndDate;
    }

    public String getReportStartDate() {
        return reportStartDate;
    }

    public String getStartDate() {
        return startDate;
    }

    public float getTotal() {
        return total;
    }

    public Long getUserAccountId() {
        return userAccountId;
    }

    public boolean isPredicted() {
        return predicted;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setParentId(Long parentId) {
        this.parentId = parentId;
    }

    public void setPeriodicity(String periodicity) {
        this.periodicity = periodicity;
    }

    public void setPredicted(boolean predicted) {
        this.predicted = predicted;
    }

    public void setReportEndDate(String reportEndDate) {
        this.reportEndDate = reportEndDate;
    }

    public void setReportStartDate(String reportStartDate) {
        this.reportStartDate = reportStartDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setTotal(float total) {
        this.total = total;
    }

    public void setUserAccountId(Long userAccountId) {
        this.userAccountId = userAccountId;
    }
}
