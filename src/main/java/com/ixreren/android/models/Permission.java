/*
 * Holds one user account's permission levels, one string per area of the app, and defines the
 * permissions table that stores them with one TEXT column per area. Gson maps snake_case JSON keys
 * onto the multiword fields. Role reads getBalance and getTransaction from this object and
 * compares them with "read" and "manage". Fields are public and also have getters and setters, so
 * both routes change the same state.
 */
package com.ixreren.android.models;

import android.provider.BaseColumns;

import com.google.gson.annotations.SerializedName;

public class Permission implements BaseColumns {

    public static final String TABLE_NAME  = "permissions";

    public static final String COLUMN_USER_ACCOUNT_ID    = "user_account_id";
    public static final String COLUMN_COST_CENTER        = "cost_center";
    public static final String COLUMN_CATEGORY           = "category";
    public static final String COLUMN_USER_ACCOUNT       = "user_account";
    /**
     * The column is transaction_ with a trailing underscore, while the field and accessors use
     * transaction, so code mapping between them must use this constant rather than the field name.
     */
    public static final String COLUMN_TRANSACTION        = "transaction_";
    public static final String COLUMN_PREFERENCE         = "preference";
    public static final String COLUMN_PROPOSAL           = "proposal";
    public static final String COLUMN_CREDIT_CARD        = "credit_card";
    public static final String COLUMN_ENTITY             = "entity";
    public static final String COLUMN_CALENDAR_EVENT     = "calendar_event";
    public static final String COLUMN_ACCOUNT            = "account";
    public static final String COLUMN_FEATURE            = "feature";
    public static final String COLUMN_CONTACT            = "contact";
    public static final String COLUMN_GOAL               = "goal";
    public static final String COLUMN_CASHFLOW           = "cashflow";
    public static final String COLUMN_BALANCE            = "balance";
    public static final String COLUMN_REPORT             = "report";
    public static final String COLUMN_ACTIVITIES         = "activities";

    /**
     * user_account_id is UNIQUE with ON CONFLICT REPLACE, so storing permissions for an account
     * that already has a row deletes the old row and inserts the new one, keeping one row per
     * account under a new _id.
     */
    public static final String CREATE_TABLE = "create table " + TABLE_NAME + "("
            + BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
            + COLUMN_USER_ACCOUNT_ID + " INTEGER UNIQUE ON CONFLICT REPLACE,"
            + COLUMN_COST_CENTER + " TEXT,"
            + COLUMN_CATEGORY + " TEXT,"
            + COLUMN_USER_ACCOUNT + " TEXT,"
            + COLUMN_TRANSACTION + " TEXT,"
            + COLUMN_PREFERENCE + " TEXT,"
            + COLUMN_PROPOSAL + " TEXT,"
            + COLUMN_CREDIT_CARD + " TEXT,"
            + COLUMN_ENTITY + " TEXT,"
            + COLUMN_CALENDAR_EVENT + " TEXT,"
            + COLUMN_ACCOUNT + " TEXT,"
            + COLUMN_FEATURE + " TEXT,"
            + COLUMN_CONTACT + " TEXT,"
            + COLUMN_GOAL + " TEXT,"
            + COLUMN_CASHFLOW + " TEXT,"
            + COLUMN_BALANCE + " TEXT,"
            + COLUMN_REPORT + " TEXT,"
            + COLUMN_ACTIVITIES + " TEXT"
            + ");";

    /**
     * Holds the row's _id; its accessors are getID and setID with an upper-case ID, unlike the
     * others.
     */
    public long id;
    public long userAccountId;
    @SerializedName("cost_center")
    public String costCenter;
    public String category;
    @SerializedName("user_account")
    public String userAccount;
    /**
     * Maps to the transaction_ column, not to a column named transaction.
     */
    public String transaction;
    public String preference;
    public String proposal;
    @SerializedName("credit_card")
    public String creditCard;
    public String entity;
    @SerializedName("calendar_event")
    public String calendarEvent;
    public String account;
    public String feature;
    public String contact;
    public String goal;
    public String cashflow;
    /**
     * Role treats exactly "read" here as the right to view balances, and "manage" here as the
     * right to change transactions.
     */
    public String balance;
    public String report;
    public String activities;

    public String getAccount() {
        return account;
    }

    public String getActivities() {
        return activities;
    }

    /**
     * Read by Role for both of its rights, so the string values matter beyond display.
     */
    public String getBalance() {
        return balance;
    }

    public String getCalendarEvent() {
        return calendarEvent;
    }

    public String getCashflow() {
        return cashflow;
    }

    public String getCategory() {
        return category;
    }

    public String getContact() {
        return contact;
    }

    public String getCostCenter() {
        return costCenter;
    }

    public String getCreditCard() {
        return creditCard;
    }

    public String getEntity() {
        return entity;
    }

    public String getFeature() {
        return feature;
    }

    public String getGoal() {
        return goal;
    }

    public long getID() {
        return id;
    }

    public String getPreference() {
        return preference;
    }

    public String getProposal() {
        return proposal;
    }

    public String getReport() {
        return report;
    }

    /**
     * Read by Role, where "manage" grants changing transactions.
     */
    public String getTransaction() {
        return transaction;
    }

    public String getUserAccount() {
        return userAccount;
    }

    public long getUserAccountId() {
        return userAccountId;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setActivities(String activities) {
        this.activities = activities;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public void setCalendarEvent(String calendarEvent) {
        this.calendarEvent = calendarEvent;
    }

    public void setCashflow(String cashflow) {
        this.cashflow = cashflow;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public void setCostCenter(String costCenter) {
        this.costCenter = costCenter;
    }

    public void setCreditCard(String creditCard) {
        this.creditCard = creditCard;
    }

    public void setEntity(String entity) {
        this.entity = entity;
    }

    public void setFeature(String feature) {
        this.feature = feature;
    }

    public void setGoal(String goal) {
        this.goal = goal;
    }

    public void setID(long id) {
        this.id = id;
    }

    public void setPreference(String preference) {
        this.preference = preference;
    }

    public void setProposal(String proposal) {
        this.proposal = proposal;
    }

    public void setReport(String report) {
        this.report = report;
    }

    public void setTransaction(String transaction) {
        this.transaction = transaction;
    }

    public void setUserAccount(String userAccount) {
        this.userAccount = userAccount;
    }

    public void setUserAccountId(long userAccountId) {
        this.userAccountId = userAccountId;
    }

}
