/*
 * Holds one category's total within a category report; it is stored in category_data and read
 * through Gson, with parent_id mapped by annotation. Rows are keyed by account, report start and
 * end, periodicity, predicted flag and category id, so a category appears once per report. The
 * category and periods fields are kept in memory only, since the table has no columns for them.
 * upgradeDB creates the table for databases below version 14, and below version 15 it empties the
 * period, data and report tables and recreates this one.
 */
package com.ixreren.android.models.report;

import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.ixreren.android.models.Category;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.SerializedName;

public class CategoryData {
    public static final String TABLE_NAME = "category_data";
    public static final String COLUMN_USER_ACCOUNT_ID = "user_account_id";
    public static final String COLUMN_START_DATE = "start_date";
    public static final String COLUMN_END_DATE = "end_date";
    public static final String COLUMN_PERIODICITY = "periodicity";
    public static final String COLUMN_PREDICTED = "predicted";
    public static final String COLUMN_ID = "id";
    public static final String COLUMN_NAME = "name";
    public static final String COLUMN_PARENT_ID = "parent_id";
    public static final String COLUMN_COLOR = "color";
    public static final String COLUMN_TOTAL = "total";
    /**
     * The key is CategoryReport's key plus id, which ties each row to one report. total is
     * declared NUMBER, which gives it numeric affinity in SQLite.
     */
    public static final String CREATE_TABLE = "create table " + TABLE_NAME + "("
            + COLUMN_USER_ACCOUNT_ID + " INTEGER NOT NULL,"
            + COLUMN_START_DATE + " TEXT NOT NULL," + COLUMN_END_DATE + " TEXT NOT NULL,"
            + COLUMN_PERIODICITY + " TEXT NOT NULL," + COLUMN_PREDICTED + " INTEGER NOT NULL,"
            + COLUMN_ID + " INTEGER," + COLUMN_NAME + " TEXT," + COLUMN_PARENT_ID + " INTEGER,"
            + COLUMN_COLOR + " TEXT," + COLUMN_TOTAL + " NUMBER"
            + ",PRIMARY KEY"
            + "(" + COLUMN_USER_ACCOUNT_ID + "," + COLUMN_START_DATE + "," + COLUMN_END_DATE + ","
            + COLUMN_PERIODICITY + "," + COLUMN_PREDICTED + "," + COLUMN_ID + ")"
            + ");";

    private String startDate;

    private String endDate;

    private String periodicity;

    /**
     * predicted is part of the key, so predicted and non-predicted rows for the same range can
     * coexist.
     */
    private boolean predicted;

    private long id;

    private String name;

    /**
     * A boxed Long, so a missing parent_id stays null instead of becoming 0.
     */
    @SerializedName("parent_id")
    private Long parentId;

    private String color;

    private float total;

    /**
     * In memory only; no column stores it.
     */
    private Category category;

    /**
     * Starts empty, so getPeriods returns an empty list rather than null until a setter or
     * deserializer replaces it.
     */
    private List<CategoryPeriod> periods = new ArrayList<>();

    private Long userAccountId;

    /**
     * The steps are cumulative and newVersion is unused. From version 13 both branches run: the
     * table is created, then dropped and recreated empty. From version 14 only the second branch
     * runs, and from version 15 or later nothing runs.
     */
    public static void upgradeDB(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion < 14) {
            db.execSQL(CREATE_TABLE);
        }
        if (oldVersion < 15) {
            try {
                // All three report tables are emptied together. A failing statement skips the rest
                // of the block and the error is only logged.
                db.execSQL("DELETE FROM " + CategoryPeriod.TABLE_NAME + ";");
                db.execSQL("DELETE FROM " + CategoryData.TABLE_NAME + ";");
                db.execSQL("DELETE FROM " + CategoryReport.TABLE_NAME + ";");
                db.execSQL("DROP TABLE " + CategoryData.TABLE_NAME + ";");
                db.execSQL(CREATE_TABLE);
            } catch (SQLException ex) {
                ex.printStackTrace();
            }

        }
    }

    public Category getCategory() {
        return category;
    }

    public String getColor() {
        return color;
    }

    public String getEndDate() {
        return endDate;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Long getParentId() {
        return parentId;
    }

    public String getPeriodicity() {
        return periodicity;
    }

    public List<CategoryPeriod> getPeriods() {
        return periods;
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

    public void setCategory(Category category) {
        this.category = category;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setParentId(Long parentId) {
        this.parentId = parentId;
    }

    public void setPeriodicity(String periodicity) {
        this.periodicity = periodicity;
    }

    public void setPeriods(List<CategoryPeriod> periods) {
        this.periods = periods;
    }

    public void setPredicted(boolean predicted) {
        this.predicted = predicted;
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
