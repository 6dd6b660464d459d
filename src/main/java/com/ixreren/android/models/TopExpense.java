/*
 * Plain data holder for one row of the top_expenses table, describing an amount with a label,
 * color and start date for a user account. It exposes these through getters and setters.
 */
package com.ixreren.android.models;

public class TopExpense extends Model {

    public static final String TABLE_NAME = "top_expenses";
    public static final String COLUMN_USER_ACCOUNT_ID = "user_account_id";
    public static final String COLUMN_VALUE = "value";
    public static final String COLUMN_LABEL = "label";
    public static final String COLUMN_COLOR = "color";
    public static final String COLUMN_START_DATE = "start_date";
    /**
     * Each row gets an autoincrement _id that this class does not hold. No unique constraint
     * exists, so several rows may share an account and start date.
     */
    public static final String CREATE_TABLE = "create table " + TABLE_NAME + "("
            + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
            + COLUMN_USER_ACCOUNT_ID + " INTEGER,"
            + COLUMN_VALUE + " REAL,"
            + COLUMN_LABEL + " TEXT,"
            + COLUMN_COLOR + " TEXT,"
            + COLUMN_START_DATE + " TEXT"
            + ");";

    /**
     * The REAL column stores double precision values, while this field holds a float.
     */
    private float value;
    private String label;
    private String color;
    private String startDate;
    private long userAccountId;

    public String getColor() {
        return color;
    }

    public String getLabel() {
        return label;
    }

    public String getStartDate() {
        return startDate;
    }

    public long getUserAccountId() {
        return userAccountId;
    }

    public float getValue() {
        return value;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setUserAccountId(long userAccountId) {
        this.userAccountId = userAccountId;
    }

    public void setValue(float value) {
        this.value = value;
    }
}
