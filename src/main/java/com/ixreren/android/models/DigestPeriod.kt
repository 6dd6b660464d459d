/*
 * Stores digest strings in the digests_period SQLite table, keyed by type and by a start and end
 * date. The top-level constants give the digest type names and a default date. The row class holds
 * the four columns. upgradeDB creates the table only when moving up from a schema version below
 * 32.
 */
package com.ixreren.android.models

import android.database.sqlite.SQLiteDatabase

const val USER_DIGEST = "user_digest"
const val TRANSACTIONS_DIGEST = "transactions_digest"
const val TRANSACTIONS_LIST_DIGEST = "transactions_list_digest"
const val TRANSACTIONS_ALERT_DIGEST = "transactions_alert_digest"
const val BUDGET_DIGEST = "budget_digest"
const val CREDIT_CARD_INVOICE_DIGEST = "credit_card_invoice_digest"
const val DATE_DEFAULT_DIGEST = "2001-01-01"

class DigestPeriod : Model() {
    var type : String? = null
    var startDate : String? = null
    var endDate : String? = null
    var digest: String? = null

    companion object {

        const val TABLE_NAME = "digests_period"

        const val COLUMN_START_DATE = "start_date"
        const val COLUMN_END_DATE = "end_date"
        const val COLUMN_TYPE = "type"
        const val COLUMN_DIGEST = "digest"

        /**
         * The composite primary key allows one row per type and date range, and every column is
         * NOT NULL.
         */
        const val CREATE_TABLE = "create table $TABLE_NAME(" +
        "$COLUMN_TYPE TEXT NOT NULL," +
        "$COLUMN_START_DATE INTEGER NOT NULL," +
        "$COLUMN_END_DATE TEXT NOT NULL," +
        "$COLUMN_DIGEST TEXT NOT NULL," +
        "PRIMARY KEY ($COLUMN_START_DATE,$COLUMN_END_DATE,$COLUMN_TYPE));"

        fun upgradeDB(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
            // For example, upgrading from 31 runs CREATE_TABLE, but upgrading from 32 or later
            // skips it, so the table is never created twice.
            if(oldVersion < 32) {
                db.execSQL(CREATE_TABLE)
            }
        }

    }
}
