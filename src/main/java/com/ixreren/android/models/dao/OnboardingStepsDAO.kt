/*
 * Persists per-account onboarding progress in onboarding_steps as one list of budget steps and
 * five completion flags. update flattens the object into a row with replace. retrieve reads it
 * back through cursorToStructure, which turns the flags back into Booleans and splits the budget
 * list. A missing row yields a fresh OnboardingSteps, and update ignores null.
 */
package com.ixreren.android.models.dao

import database.BaseDao
import android.content.ContentValues
import android.database.Cursor
import android.text.TextUtils
import com.ixreren.android.models.OnboardingSteps
import java.sql.SQLException
import java.util.ArrayList

class OnboardingStepsDAO : BaseDao() {

    companion object {

        private val COLUMNS = arrayOf(
                "account_id",
                "step_budget",
                "step_account",
                "step_creditcard",
                "step_earning",
                "step_expense",
                "step_notification"
        )
    }

    private fun cursorToStructure(cursor: Cursor): OnboardingSteps {
        val onboardingSteps = OnboardingSteps()
        onboardingSteps.accountId = cursor.getLong(0)

        // step_budget holds the list joined by commas, so ["a","b"] is stored as "a,b"; a null
        // column leaves budgets at its default. An empty list is stored as an empty string, which
        // split turns into a one-element list holding an empty string.
        val budgets = cursor.getString(1)
        if ( budgets != null )
            onboardingSteps.budgets = ArrayList(budgets.split(","))

        // The flags were written from Booleans, so 1 reads as true and anything else as false.
        onboardingSteps.accounts = cursor.getInt(2) == 1
        onboardingSteps.creditcard = cursor.getInt(3) == 1
        onboardingSteps.earning = cursor.getInt(4) == 1
        onboardingSteps.expense = cursor.getInt(5) == 1
        onboardingSteps.notification = cursor.getInt(6) == 1
        return onboardingSteps
    }

    fun delete(where: String?, whereArgs: Array<String>?) {
        try {
            val db = getDatabase()
            db.delete("onboarding_steps", where, whereArgs)
            closeDatabase()
        } catch (e: SQLException) {
            e.printStackTrace()
        }
    }
    fun deleteAll() {
        delete(null, null)
    }

    /**
     * Returns a new, unfilled OnboardingSteps when the account has no row, never null.
     */
    fun retrieve(accountId: Long): OnboardingSteps {
        var onboardingSteps: OnboardingSteps = OnboardingSteps()
        try {
            val db = getDatabase()

            val where = "account_id = ? "
            val cursor = db.query("onboarding_steps", COLUMNS, where, arrayOf(accountId.toString()), null, null, null)

            cursor.moveToFirst()

            while (!cursor.isAfterLast) {
                onboardingSteps = cursorToStructure(cursor)
                break
            }

            cursor.close()
            closeDatabase()
        } catch (e: SQLException) {
            e.printStackTrace()
        }
        return onboardingSteps
    }

    fun update(onboardingSteps: OnboardingSteps?) {

        if ( onboardingSteps != null) {
            try {
                val values = ContentValues()
                values.put("account_id", onboardingSteps?.accountId)
                // This join mirrors the split in cursorToStructure, so an item that itself
                // contains a comma comes back as two items.
                values.put("step_budget", if ( onboardingSteps?.budgets != null ) TextUtils.join(",", onboardingSteps?.budgets) else null )
                values.put("step_account", onboardingSteps?.accounts)
                values.put("step_creditcard", onboardingSteps?.creditcard)
                values.put("step_earning", onboardingSteps?.earning)
                values.put("step_expense", onboardingSteps?.expense)
                values.put("step_notification", onboardingSteps?.notification)

                val db = getDatabase()
                db.replace("onboarding_steps", null, values)

                closeDatabase()
            } catch (e: SQLException) {
                e.printStackTrace()
            }
        }
    }

}
