/*
 * Represents a raw notification both as a Gson-mapped object and as a row of the notification_raw
 * SQLite table, whose schema and upgrade steps live in the companion. Property names, JSON keys
 * and column names differ in places, so code moving values between them must pair them explicitly:
 * remoteId is JSON id but column remote_id, and contentRaw is JSON raw_content but column
 * content_raw. upgradeDB takes the database's old version and brings this table up to date.
 */
package com.ixreren.android.models

import android.database.sqlite.SQLiteDatabase

import com.google.gson.annotations.SerializedName as c_2

class NotificationRaw : Model() {
    /**
     * Local key stored in local_id, the INTEGER PRIMARY KEY column; it defaults to 0 rather than
     * null.
     */
    var localId: Int? = 0

    @c_2("id")
    var remoteId: Long? = null

    var description: String? = null

    @c_2("entity_id")
    var entityId: Long? = null

    @c_2("transaction_uuid")
    var transactionUuid: String? = null

    var uuid: String? = null

    var institution: String? = null

    @c_2("extracted_data")
    var extractedData: String? = null

    var latitude: String? = null

    var longitude: String? = null

    @c_2("amount_in_cents")
    var amount: Long? = null

    @c_2("category_group_id")
    var categoryGroupId: String? = null

    /**
     * Non-null with an empty default, in line with the NOT NULL content_raw column.
     */
    @c_2("raw_content")
    var contentRaw: String = ""

    @c_2("created_at")
    var createdAt: String? = null

    /**
     * Stored in the INTEGER sync column, since SQLite has no boolean type.
     */
    var isSync: Boolean? = false

    companion object {
        const val TABLE_NAME: String = "notification_raw"
        const val COLUMN_LOCAL_ID: String = "local_id"
        const val COLUMN_REMOTE_ID: String = "remote_id"
        const val COLUMN_DESCRIPTION: String = "description"
        const val COLUMN_ENTITY_ID: String = "entity_id"
        const val COLUMN_UUID: String = "uuid"
        const val COLUMN_TRANSACTION_UUID: String = "transaction_uuid"
        const val COLUMN_INSTITUTION: String = "institution"
        const val COLUMN_EXTRACTED_DATA: String = "extracted_data"
        const val COLUMN_LATITUDE: String = "latitude"
        const val COLUMN_LONGITUDE: String = "longitude"
        const val COLUMN_AMOUNT: String = "amount_in_cents"
        const val COLUMN_CATEGORY_GROUP_ID: String = "category_group_id"
        const val COLUMN_CONTENT_RAW: String = "content_raw"
        const val COLUMN_CREATED_AT: String = "created_at"
        const val COLUMN_UPDATE_AT: String = "updated_at"
        const val COLUMN_SYNC: String = "sync"

        /**
         * entity_id and content_raw are NOT NULL, so every insert must supply both.
         */
        const val CREATE_TABLE = ("create table " + TABLE_NAME + "("
                + COLUMN_LOCAL_ID + " INTEGER PRIMARY KEY,"
                + COLUMN_REMOTE_ID + " INTEGER,"
                + COLUMN_CONTENT_RAW + " TEXT NOT NULL,"
                + COLUMN_LATITUDE + " TEXT,"
                + COLUMN_LONGITUDE + " TEXT,"
                + COLUMN_ENTITY_ID + " INTEGER NOT NULL,"
                + COLUMN_TRANSACTION_UUID + " TEXT,"
                + COLUMN_UUID + " TEXT,"
                + COLUMN_INSTITUTION + " TEXT,"
                + COLUMN_EXTRACTED_DATA + " TEXT,"
                + COLUMN_CATEGORY_GROUP_ID + " TEXT,"
                + COLUMN_DESCRIPTION + " TEXT,"
                + COLUMN_AMOUNT + " INTEGER,"
                + COLUMN_CREATED_AT + " TEXT,"
                + COLUMN_UPDATE_AT + " TEXT,"
                + COLUMN_SYNC + " INTEGER"
                + " );"
                )

        fun upgradeDB(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
            // Below 39 the table is created whole, already including uuid; the else keeps the
            // ALTER from also running and adding uuid twice. For example, old version 38 creates,
            // 39 alters, and 40 or later does nothing.
            if (oldVersion < 39) {
                db.execSQL(CREATE_TABLE)
            }
            else if (oldVersion < 40) {
                db.execSQL("alter table " + TABLE_NAME + " ADD COLUMN " + COLUMN_UUID + " TEXT;")
            }
        }
    }
}
