/*
 * Keeps one subscription record per account in subscription_data, keyed by user_account_id, and
 * owns that table's schema and upgrades. select reads the row through cursorToStructure, which
 * rebuilds the nested license and plan time range from flat columns and then loads the payments
 * through SubscriptionPaymentsDAO. update does the reverse: it flattens the object into one
 * replace and then hands any payments to SubscriptionPaymentsDAO. upgradeDB takes the old schema
 * version and adds the table or its newer columns as needed.
 */
package com.ixreren.android.models.dao

import database.BaseDao
import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import com.ixreren.android.models.PlanTimeRange
import com.ixreren.android.models.SubscriptionData
import com.ixreren.android.models.SubscriptionLicense
import java.sql.SQLException

class SubscriptionDataDAO: BaseDao() {

    /**
     * Positions here must match the indexes cursorToStructure reads, 0 to 10.
     */
    val columns = arrayOf(
            "user_account_id",
            "status",
            "managed_by",
            "plan_id",
            "start_date",
            "end_date",
            "name",
            "time_unit",
            "time_range",
            "extended_at",
            "ready_to_test"
    )

    fun cursorToStructure(cursor: Cursor): SubscriptionData {

        val subscriptionData = SubscriptionData()
        subscriptionData.userAccountId = cursor.getLong(0)
        subscriptionData.status = cursor.getString(1)
        subscriptionData.managedBy = cursor.getString(2)
        val license = SubscriptionLicense()
        license.planId = cursor.getString(3)
        license.startDate = cursor.getString(4)
        license.endDate = cursor.getString(5)
        // name, time_unit and time_range, columns 6 to 8, are passed to PlanTimeRange in that
        // order.
        license.planTimeRange = PlanTimeRange(cursor.getString(6), cursor.getString(7), cursor.getInt(8))
        license.extendedAt = cursor.getString(9)
        subscriptionData.currentLicense = license
        subscriptionData.isReadyTest = cursor.getInt(10) == 1

        val paymentsDAO = SubscriptionPaymentsDAO()
        // The account id comes from column 0, the primary key, so it is set by this point;
        // payments are read with a separate query for every subscription row mapped.
        subscriptionData.payments = paymentsDAO.select(subscriptionData.userAccountId!!)

        return subscriptionData
    }

    /**
     * Returns an empty SubscriptionData when the account has no row.
     */
    fun select(userAccountId: Long) : SubscriptionData {
        var subscriptionData : SubscriptionData = SubscriptionData()
        try {
            val db = getDatabase()
            val cursor = db.query(TABLE_NAME, columns, "user_account_id = ?", arrayOf(userAccountId.toString()), null, null, null)
            cursor.moveToFirst()

            if (!cursor.isAfterLast) {
                subscriptionData = cursorToStructure(cursor)
            }

            cursor.close()
            closeDatabase()

        } catch (e: SQLException) {
            e.printStackTrace()
        }

        return subscriptionData
    }

    /**
     * Because user_account_id is the primary key, replace keeps at most one row per account: a
     * second save for the same account deletes the old row and inserts the new one. Missing
     * license or time range parts are written as null.
     */
    fun update(subscriptionData: SubscriptionData) {

        try {
            val values = ContentValues()
            values.put("user_account_id", subscriptionData.userAccountId)
            values.put("status", subscriptionData.status)
            values.put("managed_by", subscriptionData.managedBy)
            values.put("plan_id", subscriptionData.currentLicense?.planId)
            values.put("start_date", subscriptionData.currentLicense?.startDate)
            values.put("end_date", subscriptionData.currentLicense?.endDate)
            values.put("name", subscriptionData.currentLicense?.planTimeRange?.name)
            values.put("time_unit", subscriptionData.currentLicense?.planTimeRange?.timeUnit)
            values.put("time_range", subscriptionData.currentLicense?.planTimeRange?.timeRange)
            values.put("extended_at", subscriptionData.currentLicense?.extendedAt)
            values.put("ready_to_test", subscriptionData.isReadyTest)

            val db = getDatabase()
            db.replace(TABLE_NAME, null, values)

            closeDatabase()

            // Runs after the main row's database has been closed, and only when payments is
            // non-null; userAccountId must then be set, or !! throws.
            subscriptionData.payments?.let {
                val paymentsDAO = SubscriptionPaymentsDAO()
                paymentsDAO.updateAll(subscriptionData.userAccountId!!, it)
            }

        } catch (e: SQLException) {
            e.printStackTrace()
        }
    }

    companion object {

        const val TABLE_NAME = "subscription_data"
        /**
         * The table already includes extended_at and ready_to_test, so a table created from this
         * statement needs no later ALTER.
         */
        const val CREATE_TABLE = "CREATE TABLE $TABLE_NAME (user_account_id INTEGER PRIMARY KEY," +
                "status TEXT," +
                "managed_by TEXT," +
                "plan_id TEXT," +
                "start_date TEXT," +
                "end_date TEXT," +
                "name TEXT," +
                "time_unit TEXT," +
                "time_range INTEGER," +
                "extended_at TEXT," +
                "ready_to_test INTEGER " +
                ");"


        /**
         * The steps are cumulative by version: upgrading from 20 runs both blocks, from 30 only
         * the second, and from 46 or later neither. newVersion is unused.
         */
        fun upgradeDB(db: SQLiteDatabase, oldVersion: Int, @Suppress("UNUSED_PARAMETER") newVersion: Int) {
            if (oldVersion < 28) {
                db.execSQL(CREATE_TABLE)
            }
            if (oldVersion < 46) {
                // When the table was just created above, these columns already exist and the first
                // ALTER raises a duplicate-column error, which catching
                // android.database.SQLException absorbs. Because both ALTERs share one try, a
                // failure on the first also skips the second.
                try {
                    db.execSQL("ALTER TABLE $TABLE_NAME ADD COLUMN extended_at TEXT;")
                    db.execSQL("ALTER TABLE $TABLE_NAME ADD COLUMN ready_to_test INTEGER;")
                } catch (e: android.database.SQLException) {
                    e.printStackTrace()
                }
            }
        }
    }


}
