/*
 * Reads and writes rows of the digests_period table, where each row holds a start date, an end
 * date, a type and a digest string. Every method works through the inherited database handle and
 * calls closeDatabase after its query or write succeeds. An SQLException is printed and swallowed,
 * so callers get no failure signal and lookups fall back to an empty result. Both update overloads
 * write with replace, which removes any row that clashes on a unique or primary key before
 * inserting the new one.
 */
package com.ixreren.android.models.dao

import database.BaseDao

import android.content.ContentValues
import android.database.Cursor

import com.ixreren.android.models.DigestPeriod

import java.sql.SQLException

class DigestPeriodDAO : BaseDao() {

    /**
     * Reads columns by position, so the cursor must return them in COLUMNS order: 0 start_date, 1
     * end_date, 2 type, 3 digest.
     */
    private fun cursorToStructure(cursor: Cursor): DigestPeriod {
        return DigestPeriod().also {
            it.startDate = cursor.getString(0)
            it.endDate = cursor.getString(1)
            it.type = cursor.getString(2)
            it.digest = cursor.getString(3)
        }
    }

    fun delete(whereClause: String?, whereArgs: Array<String>?) {
        try {
            this.database.delete(
                "digests_period",
                whereClause,
                whereArgs
            )
            this.closeDatabase()
        } catch (e: SQLException) {
            e.printStackTrace()
        }
    }

    fun deleteAll() {
        // A null where clause with null arguments deletes every row in the table.
        this.delete(null, null)
    }

    /**
     * Matches all three values exactly, so one period can hold a separate digest for each type.
     */
    fun retrieveForPeriod(startDate: String, endDate: String, type: String): String {
        var digestPeriod: DigestPeriod? = null

        try {
            val cursor = this.database.query(
                "digests_period",
                COLUMNS,
                "start_date = ? AND end_date = ? AND type = ?",
                arrayOf(startDate, endDate, type),
                null,
                null,
                null
            )
            cursor.moveToFirst()

            // Only the first matching row is read; if several rows match, the rest are ignored.
            if (!cursor.isAfterLast) {
                digestPeriod = this.cursorToStructure(cursor)
            }
            cursor.close()
            this.closeDatabase()
        } catch (e: SQLException) {
            e.printStackTrace()
        }

        // With no matching row, or after a swallowed SQLException, the result is an empty string
        // rather than null.
        return digestPeriod?.digest ?: ""
    }

    /**
     * A null digest skips the write entirely and leaves the database untouched.
     */
    fun update(digest: DigestPeriod?) {

        digest?.let {
            try {
                val contentValues = ContentValues().also {
                    it.put("start_date", digest.startDate)
                    it.put("end_date", digest.endDate)
                    it.put("type", digest.type)
                    it.put("digest", digest.digest)
                }

                this.database.replace(
                    "digests_period",
                    null,
                    contentValues
                )
                this.closeDatabase()
            } catch (e: SQLException) {
                e.printStackTrace()
            }
        }

    }

    /**
     * Performs the same replace as the object overload, but takes the four values directly instead
     * of a DigestPeriod.
     */
    fun update(
        startDate: String,
        endDate: String,
        type: String,
        digest: String
    ) {
        try {
            val contentValues = ContentValues().also {
                it.put("start_date", startDate)
                it.put("end_date", endDate)
                it.put("type", type)
                it.put("digest", digest)
            }

            this.database.replace(
                "digests_period",
                null,
                contentValues
            )
            this.closeDatabase()
        } catch (e: SQLException) {
            e.printStackTrace()
        }
    }

    companion object {
        /**
         * Its order must match the indexes that cursorToStructure reads.
         */
        private val COLUMNS =
            arrayOf("start_date", "end_date", "type", "digest")
    }

}
