/*
 * Persists subscription license records in a local SQLite table and reads them back per account.
 * update flattens one SubscriptionLicense into a row and writes it with replace. updateAll stamps
 * an account id onto a batch and sends each item through update. select filters by account and
 * rebuilds objects through cursorToStructure. The columns array and cursorToStructure share one
 * fixed column order, so the projection and the index reads must change together. upgradeDB
 * creates the table from CREATE_TABLE during schema upgrades.
 */
package com.ixreren.android.models.dao

import database.BaseDao
import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import com.ixreren.android.models.PlanTimeRange
import com.ixreren.android.models.SubscriptionLicense
import java.sql.SQLException

class SubscriptionPaymentsDAO : BaseDao() {

    /**
     * replace removes any row with the same five primary-key values before inserting. Repeating an
     * account, manager, plan and date pair therefore overwrites status and the range fields. A
     * changed end date is part of the key, so it adds a new row and the old one stays.
     */
    fun update(payment: SubscriptionLicense) {
        try {
            val contentValues = ContentValues()
            contentValues.put(
                SUBSCRIPTION_PAYMENTS_USER_ACCOUNT_ID,
                payment.userAccountId
            )
            contentValues.put(SUBSCRIPTION_PAYMENTS_MANAGED_BY, payment.managedBy)
            contentValues.put(SUBSCRIPTION_PAYMENTS_PLAN_ID, payment.planId)
            contentValues.put(SUBSCRIPTION_PAYMENTS_STATUS, payment.status)
            contentValues.put(SUBSCRIPTION_PAYMENTS_START_DATE, payment.startDate)
            contentValues.put(SUBSCRIPTION_PAYMENTS_END_DATE, payment.endDate)

            // A null planTimeRange stores null in all three range columns.
            contentValues.put(
                SUBSCRIPTION_PAYMENTS_NAME,
                payment.planTimeRange?.name
            )
            contentValues.put(
                SUBSCRIPTION_PAYMENTS_TIME_UNIT,
                payment.planTimeRange?.timeUnit
            )
            contentValues.put(
                SUBSCRIPTION_PAYMENTS_TIME_RANGE,
                payment.planTimeRange?.timeRange
            )

            // replace into
            getDatabase().replace(TABLE_NAME, null, contentValues)
            closeDatabase()
        } catch (e: SQLException) {
            e.printStackTrace()
        }
    }

    /**
     * Assigns userAccountId to every passed object, changing the caller's instances, so all rows
     * land under that account. Each item is written by its own update call.
     */
    fun updateAll(
        userAccountId: Long,
        payments: List<SubscriptionLicense>
    ) {
        payments.forEach {
            it.userAccountId = userAccountId
            update(it)
        }
    }

    /**
     * Collects every row whose user_account_id matches userId. With no match, the cursor is
     * already past the end after moveToFirst and the list comes back empty.
     */
    fun select(userId: Long): List<SubscriptionLicense> {

        val subscriptionLicenseList = mutableListOf<SubscriptionLicense>()

        try {
            val cursor = getDatabase().query(TABLE_NAME, columns, "$SUBSCRIPTION_PAYMENTS_USER_ACCOUNT_ID = ?", arrayOf(userId.toString()), null, null, null)
            cursor.moveToFirst()
            while (!cursor.isAfterLast) {

                val subscriptionLicense = cursorToStructure(cursor)
                subscriptionLicenseList.add(subscriptionLicense)
                cursor.moveToNext()
            }

            cursor.close()
            closeDatabase()
        }
        catch (e: SQLException) {
            e.printStackTrace()
        }

        return subscriptionLicenseList
    }

    /**
     * Reads by position, so indexes 0 to 8 must follow the order of columns. The last three values
     * are regrouped into a new PlanTimeRange.
     */
    fun cursorToStructure(cursor: Cursor): SubscriptionLicense {

        val subscriptionLicense = SubscriptionLicense()
        subscriptionLicense.userAccountId = cursor.getLong(0)
        subscriptionLicense.managedBy = cursor.getString(1)
        subscriptionLicense.planId = cursor.getString(2)
        subscriptionLicense.status = cursor.getString(3)
        subscriptionLicense.startDate = cursor.getString(4)
        subscriptionLicense.endDate = cursor.getString(5)

        val name = cursor.getString(6)
        val timeUnit = cursor.getString(7)
        val timeRange = cursor.getInt(8)
        subscriptionLicense.planTimeRange = PlanTimeRange(name, timeUnit, timeRange)

        return subscriptionLicense
    }

    val columns = arrayOf(
        SUBSCRIPTION_PAYMENTS_USER_ACCOUNT_ID,
        SUBSCRIPTION_PAYMENTS_MANAGED_BY,
        SUBSCRIPTION_PAYMENTS_PLAN_ID,
        SUBSCRIPTION_PAYMENTS_STATUS,
        SUBSCRIPTION_PAYMENTS_START_DATE,
        SUBSCRIPTION_PAYMENTS_END_DATE,
        SUBSCRIPTION_PAYMENTS_NAME,
        SUBSCRIPTION_PAYMENTS_TIME_UNIT,
        SUBSCRIPTION_PAYMENTS_TIME_RANGE
    )

    companion object {

        const val TABLE_NAME = "subscription_payments"

        const val SUBSCRIPTION_PAYMENTS_USER_ACCOUNT_ID = "user_account_id"
        const val SUBSCRIPTION_PAYMENTS_MANAGED_BY = "managed_by"
        const val SUBSCRIPTION_PAYMENTS_PLAN_ID = "plan_id"
        const val SUBSCRIPTION_PAYMENTS_STATUS = "status"
        const val SUBSCRIPTION_PAYMENTS_START_DATE = "start_date"
        const val SUBSCRIPTION_PAYMENTS_END_DATE = "end_date"
        const val SUBSCRIPTION_PAYMENTS_NAME = "name"
        const val SUBSCRIPTION_PAYMENTS_TIME_UNIT = "time_unit"
        const val SUBSCRIPTION_PAYMENTS_TIME_RANGE = "time_range"

        // The composite key is what makes replace in update act as an upsert on these five
        // columns. status and the three range columns are outside it.
        const val CREATE_TABLE =
            "CREATE TABLE $TABLE_NAME (" +
                    "$SUBSCRIPTION_PAYMENTS_USER_ACCOUNT_ID INTEGER," +
                    "$SUBSCRIPTION_PAYMENTS_MANAGED_BY TEXT," +
                    "$SUBSCRIPTION_PAYMENTS_PLAN_ID TEXT," +
                    "$SUBSCRIPTION_PAYMENTS_STATUS TEXT," +
                    "$SUBSCRIPTION_PAYMENTS_START_DATE TEXT," +
                    "$SUBSCRIPTION_PAYMENTS_END_DATE TEXT," +
                    "$SUBSCRIPTION_PAYMENTS_NAME TEXT," +
                    "$SUBSCRIPTION_PAYMENTS_TIME_UNIT TEXT," +
                    "$SUBSCRIPTION_PAYMENTS_TIME_RANGE INTEGER," +
                    "PRIMARY KEY (" +
                        "$SUBSCRIPTION_PAYMENTS_USER_ACCOUNT_ID, " +
                        "$SUBSCRIPTION_PAYMENTS_MANAGED_BY, " +
                        "$SUBSCRIPTION_PAYMENTS_PLAN_ID, " +
                        "$SUBSCRIPTION_PAYMENTS_START_DATE, " +
                        "$SUBSCRIPTION_PAYMENTS_END_DATE" +
                    ")" +
                    ");"

        // Runs CREATE_TABLE only when upgrading from a schema below 28; for example, from 27 it
        // runs. Starting at 28 or later leaves the table as it is.
        fun upgradeDB(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {

            if (oldVersion < 28) {
                db.execSQL(CREATE_TABLE)
            }
        }
    }
}
