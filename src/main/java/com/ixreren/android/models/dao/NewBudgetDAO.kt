/*
 * Stores monthly per-category budgets for a user account in the new_budgets table and reads them
 * back as NewBudget objects. Each read adds a correlated subquery column holding the used amount
 * of the same category in the previous month. cursorToStructure then fills in each budget's
 * category and parent category through more CategoryDAO lookups. updateAll replaces all budgets in
 * a date range by deleting that range first and then writing each budget with replace. Methods
 * close the database after their work and print any SQLException instead of throwing it. upgradeDB
 * creates the table when upgrading from a schema version below 35.
 */
package com.ixreren.android.models.dao

import database.BaseDao

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase

import com.ixreren.android.models.NewBudget

import app.ui.DateUtils

import java.sql.SQLException

class NewBudgetDAO : BaseDao() {

    /**
     * cursorToStructure reads these nine columns by index, and every query here appends
     * previous_used_amount after them as index 9.
     */
    val columns = arrayOf(
        "user_account_id",
        "id",
        "category_id",
        "date",
        "amount_in_cents",
        "used_amount_in_cents",
        "predicted_amount_in_cents",
        "created_at",
        "updated_at"
    )

    /**
     * Expects ten columns, the nine in columns followed by previous_used_amount at index 9. A
     * cursor built from columns alone has no index 9 to read.
     */
    fun cursorToStructure(cursor: Cursor): NewBudget {
        return NewBudget(
            cursor.getLong(0),
            cursor.getLong(1),
            cursor.getLong(2),
            cursor.getString(3),
            cursor.getLong(4),
            cursor.getLong(5),
            cursor.getLong(6),
            cursor.getString(7),
            cursor.getString(8),
            cursor.getLong(9),
            category = CategoryDAO().retrieve(cursor.getLong(2))
        ).also {
            // The parent lookup runs only when the category was found and has a parentId;
            // otherwise parentCategory stays null. Each budget therefore costs one or two extra
            // CategoryDAO queries.
            it.parentCategory = it.category?.parentId?.let { id -> CategoryDAO().retrieve(id) }
        }
    }

    /**
     * Matches on both user_account_id and id, so a budget is deleted only under its own account.
     */
    fun delete(budget: NewBudget) {
        try {
            this.database.delete(
                TABLE_NAME,
                "user_account_id = ? AND id = ?",
                arrayOf(
                    budget.userAccountId.toString(),
                    budget.id.toString()
                )
            )
            this.closeDatabase()
        } catch (e: SQLException) {
            e.printStackTrace()
        }
    }

    fun deleteAll(userAccountId: Long) {
        try {
            this.database.delete(
                TABLE_NAME,
                "user_account_id = ?",
                arrayOf(
                    userAccountId.toString()
                )
            )
            this.closeDatabase()
        } catch (e: SQLException) {
            e.printStackTrace()
        }
    }

    /**
     * BETWEEN is inclusive and compares the date text, so the bounds must be in the same
     * yyyy-MM-dd form as the stored dates to order correctly.
     */
    fun deleteAllByDate(userAccountId: Long, startDate: String, endDate: String) {
        try {
            this.database.delete(
                TABLE_NAME,
                "user_account_id = ? AND date between ? AND ?",
                arrayOf(
                    userAccountId.toString(),
                    startDate,
                    endDate
                )
            )
            this.closeDatabase()
        } catch (e: SQLException) {
            e.printStackTrace()
        }
    }

    fun select(
        userAccountId: Long,
        date: String
    ): MutableList<NewBudget> {
        val budgets = ArrayList<NewBudget>()
        // Goes back one month and then to that month's first day, written as yyyy-MM-dd; a date in
        // mid-March gives the first of February.
        val pastMonth =
            DateUtils.parseDate(date).minusMonths(1).dayOfMonth().withMinimumValue().toString("yyyy-MM-dd")
        // Extra column: the amount used by the same category in the previous month
        val subQuery =
            "(SELECT used_amount_in_cents FROM $TABLE_NAME b2 WHERE b2.user_account_id = $TABLE_NAME.user_account_id " +
                    " AND b2.category_id = $TABLE_NAME.category_id " +
                    " AND date = '" + pastMonth + "') " +
                    " as previous_used_amount"

        try {
            // The subquery matches only a previous row dated exactly on the first of the previous
            // month, so the previous-month amount is found only for budgets stored on
            // first-of-month dates.
            val cursor = this.database.query(
                TABLE_NAME,
                columns + arrayOf(subQuery),
                "user_account_id = ? and date = ?",
                arrayOf(
                    userAccountId.toString(),
                    date
                ),
                null,
                null,
                null
            )
            cursor.moveToFirst()

            // Builds one NewBudget per row; an empty result gives an empty list.
            while (!cursor.isAfterLast) {
                budgets.add(this.cursorToStructure(cursor))
                cursor.moveToNext()
            }
            cursor.close()
            this.closeDatabase()
        } catch (e: SQLException) {
            e.printStackTrace()
        }

        return budgets.toMutableList()
    }

    fun selectBudgetByCategory(
        userAccountId: Long,
        categoryId: Long,
        date: String
    ): NewBudget? {
        // Uses the same previous-month calculation and subquery as the single-date select.
        val pastMonth =
            DateUtils.parseDate(date).minusMonths(1).dayOfMonth().withMinimumValue().toString("yyyy-MM-dd")
        val subQuery =
            "(SELECT used_amount_in_cents FROM $TABLE_NAME b2 WHERE b2.user_account_id = $TABLE_NAME.user_account_id " +
                    " AND b2.category_id = $TABLE_NAME.category_id " +
                    " AND date = '" + pastMonth + "') " +
                    " as previous_used_amount"
        var budget: NewBudget? = null

        try {
            val cursor = this.database.query(
                TABLE_NAME,
                columns + arrayOf(subQuery),
                "user_account_id = ? and date = ? and category_id = ? ",
                arrayOf(
                    userAccountId.toString(),
                    date,
                    categoryId.toString()
                ),
                null,
                null,
                null
            )
            cursor.moveToFirst()

            // If several rows match, the last one read is kept; if none match, the result is null.
            while (!cursor.isAfterLast) {
                budget = this.cursorToStructure(cursor)
                cursor.moveToNext()
            }
            cursor.close()
            this.closeDatabase()
        } catch (e: SQLException) {
            e.printStackTrace()
        }

        return budget
    }

    /**
     * Writes every stored column but not the derived previous-month amount. Because id is the
     * primary key, replace overwrites any existing row with the same id.
     */
    fun update(budget: NewBudget) {

        try {
            val contentValues = ContentValues().also {
                it.put("user_account_id", budget.userAccountId)
                it.put("id", budget.id)
                it.put("category_id", budget.categoryId)
                it.put("date", budget.date)
                it.put("amount_in_cents", budget.amount)
                it.put("used_amount_in_cents", budget.usedAmount)
                it.put("predicted_amount_in_cents", budget.predictedAmount)
                it.put("created_at", budget.createdAt)
                it.put("updated_at", budget.updatedAt)
            }

            this.database.replace(
                TABLE_NAME,
                null,
                contentValues
            )
            this.closeDatabase()

        } catch (e: SQLException) {
            e.printStackTrace()
        }

    }

    /**
     * Deleting the range first removes budgets that are missing from the new list. Each budget is
     * then given userAccountId before it is written.
     */
    fun updateAll(userAccountId: Long, budgets: MutableList<NewBudget>, startDate: String, endDate: String) {
        this.deleteAllByDate(userAccountId, startDate, endDate)
        budgets.forEach {
            it.userAccountId = userAccountId
            this.update(it)
        }
    }

    /**
     * Unlike the single-date select, this one works out each row's previous month in SQL with
     * date(..., 'start of month', '-1 month'). A range that spans several months therefore
     * compares each row with its own prior month.
     */
    fun select(
        userAccountId: Long,
        startDate: String,
        endDate: String
    ): MutableList<NewBudget> {
        val budgets = ArrayList<NewBudget>()

        try {
            val cursor = this.database.query(
                TABLE_NAME,
                columns + arrayOf(
                    "(SELECT used_amount_in_cents FROM $TABLE_NAME b2 WHERE b2.user_account_id = $TABLE_NAME.user_account_id " +
                            " AND b2.category_id = $TABLE_NAME.category_id " +
                            " AND b2.date = date($TABLE_NAME.date, 'start of month', '-1 month')) " +
                            " as previous_used_amount"
                ),
                "user_account_id = ? and date BETWEEN ? AND ?",
                arrayOf(
                    userAccountId.toString(),
                    startDate,
                    endDate
                ),
                null,
                null,
                null
            )
            // Rows are read in whatever order SQLite returns them, because no orderBy is passed.
            cursor.moveToFirst()

            while (!cursor.isAfterLast) {
                budgets.add(this.cursorToStructure(cursor))
                cursor.moveToNext()
            }
            cursor.close()

            this.closeDatabase()
        } catch (e: SQLException) {
            e.printStackTrace()
        }

        return budgets.toMutableList()
    }

    companion object {
        const val TABLE_NAME = "new_budgets"

        /**
         * Because id is INTEGER PRIMARY KEY, it acts as the rowid and must be unique across all
         * accounts, not just within one.
         */
        const val CREATE_TABLE =
            "CREATE TABLE new_budgets (" +
                    "user_account_id INTEGER," +
                    "id INTEGER PRIMARY KEY," +
                    "category_id INTEGER," +
                    "date TEXT," +
                    "amount_in_cents INTEGER," +
                    "used_amount_in_cents INTEGER," +
                    "predicted_amount_in_cents INTEGER," +
                    "created_at TEXT," +
                    "updated_at TEXT" +
                    ");"

        fun upgradeDB(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
            // Only upgrades from a version below 35 create the table; later versions already have
            // it, and running CREATE TABLE again would fail.
            if (oldVersion < 35) {
                val query = CREATE_TABLE
                db.execSQL(query)
            }
        }
    }

}
