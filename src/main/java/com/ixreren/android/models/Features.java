/*
 * Defines the SQLite schema for the "features" table, plus an in-memory object that holds one
 * row's flags for a single user account. The column-name constants are shared by the CREATE_TABLE
 * statement and by the code that queries the table, so the statement and the queries use the same
 * names. SQLite has no boolean type, so every flag column is stored as INTEGER. The object holds
 * plain booleans and an account id, with getters and setters and no other logic.
 */
package com.ixreren.android.models;

import android.provider.BaseColumns;

/**
 * Implementing BaseColumns supplies the inherited _ID constant, which CREATE_TABLE uses as the
 * autoincrement primary key.
 */
public class Features implements BaseColumns {

    // Constants

    public final static String TABLE_NAME = "features";
    /**
     * These strings are the real column names in the database. Changing one renames the column for
     * newly created tables only, so tables that already exist would no longer match the queries
     * that use the constant.
     */
    public final static String COLUMN_OBSERVATION_FIELD_ENABLE = "observationFieldEnabled";
    public final static String COLUMN_BUDGETS_ENABLE = "budgetsEnabled";
    public final static String COLUMN_SLIT_BY_DAY_ENABLE = "slitByDayEnabled";
    public final static String COLUMN_CONTACTS_ENABLE = "contactsEnabled";
    public final static String COLUMN_EMAIL_REMINDER_ENABLE = "emailReminderEnabled";
    public final static String COLUMN_USER_ACCOUNT_ID = "user_account_id";
    public final static String COLUMN_CREDIT_CARDS_ENABLE = "creditCardsEnabled";
    public final static String COLUMN_ACCOUNTS_ENABLE = "accountsEnabled";
    public final static String COLUMN_SUBCATEGORIES_ENABLE = "subCategoriesEnabled";

    /**
     * Declaring the account id UNIQUE ON CONFLICT REPLACE means that inserting a second row with
     * the same account id deletes the old row first. As a result, each account keeps at most one
     * features row, and the latest insert wins.
     */
    public final static String CREATE_TABLE =
            "create table " + TABLE_NAME + "(" +
                    _ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                    COLUMN_OBSERVATION_FIELD_ENABLE + " INTEGER," +
                    COLUMN_BUDGETS_ENABLE + " INTEGER," +
                    COLUMN_SLIT_BY_DAY_ENABLE + " INTEGER," +
                    COLUMN_CONTACTS_ENABLE + " INTEGER," +
                    COLUMN_EMAIL_REMINDER_ENABLE + " INTEGER," +
                    COLUMN_USER_ACCOUNT_ID + " INTEGER UNIQUE ON CONFLICT REPLACE," +
                    COLUMN_CREDIT_CARDS_ENABLE + " INTEGER," +
                    COLUMN_ACCOUNTS_ENABLE + " INTEGER," +
                    COLUMN_SUBCATEGORIES_ENABLE + " INTEGER" +
            ");";

    // Attributes

    private boolean observationFieldEnabled;
    /**
     * Each flag mirrors one INTEGER column, and false is the Java default until a setter runs. The
     * object has no field for the _ID row key, so it does not identify the row it came from.
     */
    private boolean budgetsEnabled;
    private boolean slitByDayEnabled;
    private boolean contactsEnabled;
    private boolean emailReminderEnabled;
    private boolean creditCardsEnabled;
    private boolean accountsEnabled;
    private boolean subCategoriesEnabled;
    /**
     * This is the account that owns the row and the value that lookups filter on. It stays 0 until
     * setUserAccountId is called.
     */
    private long userAccountId;

    // Methods

    public long getUserAccountId() {
        return userAccountId;
    }

    public boolean isAccountsEnabled() {
        return accountsEnabled;
    }

    public boolean isBudgetsEnabled() {
        return budgetsEnabled;
    }

    public boolean isContactsEnabled() {
        return contactsEnabled;
    }

    public boolean isCreditCardsEnabled() {
        return creditCardsEnabled;
    }

    public boolean isEmailReminderEnabled() {
        return emailReminderEnabled;
    }

    public boolean isObservationFieldEnabled() {
        return observationFieldEnabled;
    }

    public boolean isSlitByDayEnabled() {
        return slitByDayEnabled;
    }

    public boolean isSubCategoriesEnabled() {
        return subCategoriesEnabled;
    }

    public void setAccountsEnabled(boolean accountsEnabled) {
        this.accountsEnabled = accountsEnabled;
    }

    public void setBudgetsEnabled(boolean budgetsEnabled) {
        this.budgetsEnabled = budgetsEnabled;
    }

    public void setContactsEnabled(boolean contactsEnabled) {
        this.contactsEnabled = contactsEnabled;
    }

    public void setCreditCardsEnabled(boolean creditCardsEnabled) {
        this.creditCardsEnabled = creditCardsEnabled;
    }

    public void setEmailReminderEnabled(boolean emailReminderEnabled) {
        this.emailReminderEnabled = emailReminderEnabled;
    }

    public void setObservationFieldEnabled(boolean observationFieldEnabled) {
        this.observationFieldEnabled = observationFieldEnabled;
    }

    public void setSlitByDayEnabled(boolean slitByDayEnabled) {
        this.slitByDayEnabled = slitByDayEnabled;
    }

    public void setSubCategoriesEnabled(boolean subCategoriesEnabled) {
        this.subCategoriesEnabled = subCategoriesEnabled;
    }

    public void setUserAccountId(long userAccountId) {
        this.userAccountId = userAccountId;
    }

}
