/*
 * Tracks which onboarding steps an account has finished, both as a Gson-mapped object and as one
 * row per account in onboarding_steps, keyed by account_id. Each step is a Boolean flag, except
 * budgets, a list of strings kept in a TEXT column. concludedSteps derives overall completion from
 * these fields.
 */
package com.ixreren.android.models

import android.database.sqlite.SQLiteDatabase

import com.google.gson.annotations.SerializedName as c_2

class OnboardingSteps : Model() {
    var accountId: Long? = null

    var accounts: Boolean = false

    @c_2("credit_card")
    var creditcard: Boolean = false

    var expense: Boolean = false

    var earning: Boolean = false

    var notification: Boolean = false

    var budgets: ArrayList<String>? = null

    /**
     * True only when all five flags are set and budgets holds an entry; null or empty budgets
     * keeps it false.
     */
    val concludedSteps: Boolean
        get() = accounts && creditcard && earning && expense && notification && !(budgets.isNullOrEmpty())

    companion object {
        const val TABLE_NAME: String = "onboarding_steps"
        const val COLUMN_USER_ACCOUNT_ID: String = "account_id"
        const val COLUMN_STEP_BUDGET: String = "step_budget"
        const val COLUMN_STEP_ACCOUNT: String = "step_account"
        const val COLUMN_STEP_CREDITCARD: String = "step_creditcard"
        const val COLUMN_STEP_INCOME: String = "step_earning"
        const val COLUMN_STEP_EXPENSE: String = "step_expense"
        const val COLUMN_STEP_NOTIFICATION: String = "step_notification"

        const val CREATE_TABLE = ("create table " + TABLE_NAME + "("
                + COLUMN_USER_ACCOUNT_ID + " INTEGER PRIMARY KEY NOT NULL,"
                + COLUMN_STEP_BUDGET + " TEXT,"
                + COLUMN_STEP_ACCOUNT + " INTEGER,"
                + COLUMN_STEP_CREDITCARD + " INTEGER,"
                + COLUMN_STEP_INCOME + " INTEGER,"
                + COLUMN_STEP_EXPENSE + " INTEGERL,"
                + COLUMN_STEP_NOTIFICATION + " INTEGER"
                + ");")

        fun upgradeDB(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
            // Creates the table for any database older than version 45.
            if (oldVersion < 45) {
                db.execSQL(CREATE_TABLE)
            }
        }
    }
}
