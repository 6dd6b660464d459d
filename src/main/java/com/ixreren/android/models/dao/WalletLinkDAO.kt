/*
 * Caches wallet link records in a local SQLite table keyed by the integer id column, and reads
 * them back either all at once or by id. update flattens a WalletLink into a row, serializing its
 * connect object to JSON text with Gson, and writes it with replace. cursorToStructure reverses
 * that, parsing the JSON back into a Connect. The private columns array fixes the column order
 * that cursorToStructure reads by index. upgradeDB creates the table when migrating from an older
 * schema.
 */
package com.ixreren.android.models.dao

import database.BaseDao
import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import com.google.gson.Gson
import com.ixreren.android.models.Connect
import com.ixreren.android.models.WalletLink
import java.sql.SQLException

class WalletLinkDAO : BaseDao() {

    /**
     * Because id is the INTEGER PRIMARY KEY, replace overwrites any stored link with the same id
     * and inserts a new row otherwise.
     */
    fun update(walletLink: WalletLink) {
        try {
            val contentValues = ContentValues()
            contentValues.put(ENTITY_ID, walletLink.entityId)
            contentValues.put(ID, walletLink.id)
            contentValues.put(WALLET_LINK_INSTITUTION_ID, walletLink.institutionId)
            contentValues.put(LOCAL_WALLET_ID, walletLink.localWalletId)
            contentValues.put(WALLET_LINK_PRODUCT_TYPE, walletLink.productType)
            contentValues.put(WALLET_LINK_STATE, walletLink.state)
            contentValues.put(WALLET_LINK_EPOCH, walletLink.epoch)
            contentValues.put(INSERTED_AT, walletLink.insertedAt)
            contentValues.put(SYNCHED_AT, walletLink.synchedAt)
            contentValues.put(UPDATED_AT, walletLink.updatedAt)
            contentValues.put(WALLET_LINK_CONNECT, Gson().toJson(walletLink.connect))

            // Insert the record, replacing it if it exists
            getDatabase().replace(TABLE_NAME, null, contentValues)
            closeDatabase()
        } catch (e: SQLException) {
            e.printStackTrace()
        }
    }

    /**
     * Writes each link with a separate update call, so every element opens and closes the database
     * on its own.
     */
    fun updateAll(wallets: List<WalletLink>) {
        wallets.forEach {
            update(it)
        }
    }

    /**
     * Returns all stored links with no filter and no ORDER BY, so row order is whatever SQLite
     * yields. An empty table gives an empty list.
     */
    fun getWalletLinks(): List<WalletLink> {
        val walletLinkList = mutableListOf<WalletLink>()
        try {
            val cursor =
                getDatabase().query(TABLE_NAME, columns, null, null, null, null, null)
            cursor.moveToFirst()
            while (!cursor.isAfterLast) {
                val resourceWalletLink = cursorToStructure(cursor)
                walletLinkList.add(resourceWalletLink)
                cursor.moveToNext()
            }
            cursor.close()
            closeDatabase()
        } catch (e: SQLException) {
            e.printStackTrace()
        }
        return walletLinkList
    }

    /**
     * When no row has this id, the freshly constructed WalletLink() is returned instead of null,
     * so callers never receive null here.
     */
    fun select(id: Int): WalletLink {
        var resourceWalletLink = WalletLink()
        try {
            val cursor = getDatabase().query(
                TABLE_NAME,
                columns,
                "$ID = ?",
                arrayOf(id.toString()),
                null,
                null,
                null
            )
            cursor.moveToFirst()
            if (!cursor.isAfterLast) {
                resourceWalletLink = cursorToStructure(cursor)
            }
            cursor.close()
            closeDatabase()
        } catch (e: SQLException) {
            e.printStackTrace()
        }
        return resourceWalletLink
    }

    /**
     * Indexes 0 to 10 must follow the order of columns. Null synched_at or updated_at values
     * become empty strings, and connect is parsed from the JSON text that update wrote.
     */
    fun cursorToStructure(cursor: Cursor): WalletLink {
        return WalletLink(
            entityId = cursor.getLong(0),
            id = cursor.getInt(1),
            institutionId = cursor.getString(2),
            localWalletId = cursor.getLong(3),
            productType = cursor.getString(4),
            state = cursor.getString(5),
            epoch = cursor.getString(6),
            insertedAt = cursor.getString(7),
            synchedAt = cursor.getString(8) ?: "",
            updatedAt = cursor.getString(9) ?: "",
            connect = Gson().fromJson(
                cursor.getString(10),
                Connect::class.java
            )
        )
    }

    private val columns = arrayOf(
        ENTITY_ID,
        ID,
        WALLET_LINK_INSTITUTION_ID,
        LOCAL_WALLET_ID,
        WALLET_LINK_PRODUCT_TYPE,
        WALLET_LINK_STATE,
        WALLET_LINK_EPOCH,
        INSERTED_AT,
        SYNCHED_AT,
        UPDATED_AT,
        WALLET_LINK_CONNECT
    )

    companion object {

        const val TABLE_NAME = "wallet_links"

        const val ENTITY_ID = "entity_id"
        const val ID = "id"
        const val WALLET_LINK_INSTITUTION_ID = "institution_id"
        const val LOCAL_WALLET_ID = "local_wallet_id"
        const val WALLET_LINK_PRODUCT_TYPE = "product_type"
        const val WALLET_LINK_STATE = "state"
        const val WALLET_LINK_EPOCH = "epoch"
        const val INSERTED_AT = "inserted_at"
        const val SYNCHED_AT = "synched_at"
        const val UPDATED_AT = "updated_at"
        const val WALLET_LINK_CONNECT = "connect"

        // Declaring id as INTEGER PRIMARY KEY makes it the row key, so no two stored links share
        // an id.
        const val CREATE_TABLE = "CREATE TABLE $TABLE_NAME (" +
                "$ENTITY_ID INTEGER," +
                "$ID INTEGER PRIMARY KEY," +
                "$WALLET_LINK_INSTITUTION_ID TEXT," +
                "$LOCAL_WALLET_ID INTEGER," +
                "$WALLET_LINK_PRODUCT_TYPE TEXT," +
                "$WALLET_LINK_STATE TEXT," +
                "$WALLET_LINK_EPOCH TEXT," +
                "$INSERTED_AT TEXT," +
                "$SYNCHED_AT TEXT," +
                "$UPDATED_AT TEXT," +
                "$WALLET_LINK_CONNECT TEXT" +
                ");"

        // Creates the table when upgrading from a schema version below 34, for example from 33.
        // Versions 34 and later skip it.
        fun upgradeDB(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
            if (oldVersion < 34) {
                db.execSQL(CREATE_TABLE)
            }
        }
    }
}
