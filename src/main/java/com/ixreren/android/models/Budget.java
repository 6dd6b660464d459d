/*
 * Represents an amount budgeted for one category and activity type on one date, mapped from JSON
 * and stored in the budgets table. upgradeDB creates the table for versions older than 18.
 * cloneBudget copies every field into a new instance, including values that have no column, such
 * as the current and predicted amounts.
 */
package com.ixreren.android.models;

import android.database.sqlite.SQLiteDatabase;

import com.google.gson.annotations.SerializedName;
import com.ixreren.android.utils.TransactionType;

public class Budget extends Model {

    public static final String COLUMN_ID = "id";
    public static final String COLUMN_USER_ACCOUNT_ID = "user_account_id";
    public static final String COLUMN_DATE = "date";
    public static final String COLUMN_CATEGORY_ID = "category_id";
    public static final String COLUMN_ACTIVITY_TYPE = "activity_type";
    public static final String COLUMN_AMOUNT = "amount";
    public static final String COLUMN_SYNC = "sync";

    public static final String TABLE_NAME = "budgets";
    /**
     * The primary key is (user_account_id, date, category_id, activity_type), not id. Each user
     * account therefore has at most one budget per category and activity type on a given date.
     */
    public static final String CREATE_TABLE = "create table "
        + TABLE_NAME
        + "("
        + COLUMN_ID + " INTEGER,"
        + COLUMN_USER_ACCOUNT_ID + " INTEGER,"
        + COLUMN_DATE + " TEXT,"
        + COLUMN_CATEGORY_ID + " INTEGER,"
        + COLUMN_ACTIVITY_TYPE + " INTEGER,"
        + COLUMN_AMOUNT + " INTEGER,"
        + "updated_at" + " TEXT,"
        + COLUMN_SYNC + " INTEGER,"
        + "PRIMARY KEY("
        + COLUMN_USER_ACCOUNT_ID + ", "
        + COLUMN_DATE + ", "
        + COLUMN_CATEGORY_ID + ", "
        + COLUMN_ACTIVITY_TYPE
        + ")"
        + ");";

    public static void upgradeDB(SQLiteDatabase database, int oldVersion, int newVersion) {
        // Any exception from CREATE TABLE is ignored, for example when the table already exists,
        // and the upgrade continues.
        try {
            if (oldVersion < 18) {
                database.execSQL(CREATE_TABLE);
            }
        } catch (Exception ignored) {
        }
    }

    private long id;
    private long userAccountId;
    private String date;
    @SerializedName("category_id")
    private long categoryId;
    private Category category;
    @SerializedName("activity_type")
    private TransactionType activityType;
    /**
     * The JSON name amount_in_cents shows that amount is held in cents, so 12.50 is stored as
     * 1250.
     */
    @SerializedName("amount_in_cents")
    private long amount;
    /**
     * currentAmount, predictedAmount and the category object have no column in CREATE_TABLE.
     */
    private long currentAmount;
    private long predictedAmount;
    private boolean sync;

    /**
     * Copies field by field, including updatedAt from Model. The Category reference is shared
     * rather than copied, so changing that category through one budget also changes it for the
     * other.
     */
    public Budget cloneBudget() {
        Budget budget = new Budget();

        budget.setId(this.getId());
        budget.setUserAccountId(this.getUserAccountId());
        budget.setDate(this.getDate());
        budget.setAmount(this.getAmount());
        budget.setCategoryId(this.getCategoryId());
        budget.setCategory(this.getCategory());
        budget.setActivityType(this.getActivityType());
        budget.setCurrentAmount(this.getCurrentAmount());
        budget.setPredictedAmount(this.getPredictedAmount());
        budget.setUpdatedAt(this.getUpdatedAt());
        budget.setSync(this.isSync());

        return budget;
    }

    public TransactionType getActivityType() {
        return activityType;
    }

    public long getAmount() {
        return amount;
    }

    public Category getCategory() {
        return category;
    }

    public long getCategoryId() {
        return categoryId;
    }

    public long getCurrentAmount() {
        return currentAmount;
    }

    public String getDate() {
        return date;
    }

    public long getId() {
        return id;
    }

    public long getPredictedAmount() {
        return predictedAmount;
    }

    public long getUserAccountId() {
        return userAccountId;
    }

    public boolean isSync() {
        return sync;
    }

    public void setActivityType(TransactionType activityType) {
        this.activityType = activityType;
    }

    public void setAmount(long amount) {
        this.amount = amount;
    }

    public void setCategory(Category category) {
        this.category = category;
    }

    public void setCategoryId(long categoryId) {
        this.categoryId = categoryId;
    }

    public void setCurrentAmount(long currentAmount) {
        this.currentAmount = currentAmount;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setPredictedAmount(long predictedAmount) {
        this.predictedAmount = predictedAmount;
    }

    public void setSync(boolean sync) {
        this.sync = sync;
    }

    public void setUserAccountId(long userAccountId) {
        this.userAccountId = userAccountId;
    }

}
