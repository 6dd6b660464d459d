/*
 * Keeps raw notification records in the notification_raw table, scoped by entity_id, with helpers
 * to find them by local id, by uuid, by sync state or by a missing transaction uuid. Every reader
 * runs a query over COLUMNS and maps each row through cursorToStructure, which reads by position,
 * and the single-row readers keep only the first match. Every delete helper funnels into delete,
 * and writes go through update as a replace. The sync column separates rows stored with sync 0
 * from the rest.
 */
package com.ixreren.android.models.dao

import database.BaseDao
import android.content.ContentValues
import android.database.Cursor
import android.text.TextUtils
import com.ixreren.android.models.NotificationRaw
import java.sql.SQLException

class NotificationRawDAO : BaseDao() {

    companion object {

        /**
         * cursorToStructure reads these by index 0 to 15, so this order must match it exactly.
         */
        private val COLUMNS = arrayOf(
                "local_id",
                "remote_id",
                "content_raw",
                "latitude",
                "longitude",
                "entity_id",
                "transaction_uuid",
                "uuid",
                "institution",
                "extracted_data",
                "category_group_id",
                "description",
                "amount_in_cents",
                "created_at",
                "updated_at",
                "sync")
    }

    private fun cursorToStructure(cursor: Cursor): NotificationRaw {
        val notificationRaw = NotificationRaw()
        notificationRaw.localId = cursor.getInt(0)
        notificationRaw.remoteId = cursor.getLong(1)
        notificationRaw.contentRaw = cursor.getString(2)
        notificationRaw.latitude = cursor.getString(3)
        notificationRaw.longitude = cursor.getString(4)
        notificationRaw.entityId = cursor.getLong(5)
        notificationRaw.transactionUuid = cursor.getString(6)
        notificationRaw.uuid = cursor.getString(7)
        notificationRaw.institution = cursor.getString(8)
        notificationRaw.extractedData = cursor.getString(9)
        notificationRaw.categoryGroupId = cursor.getString(10)
        notificationRaw.description = cursor.getString(11)
        // amount_in_cents is read as a Long straight into amount, with no scaling.
        notificationRaw.amount = cursor.getLong(12)
        notificationRaw.createdAt = cursor.getString(13)
        notificationRaw.updatedAt = cursor.getString(14)
        // sync is stored from a Boolean, so 1 reads as true and anything else as false.
        notificationRaw.isSync = cursor.getInt(15) == 1
        return notificationRaw
    }

    fun delete(where: String?, whereArgs: Array<String>?) {
        try {
            val db = getDatabase()
            db.delete("notification_raw", where, whereArgs)
            closeDatabase()
        } catch (e: SQLException) {
            e.printStackTrace()
        }
    }

    fun deleteAll() {
        delete(null, null)
    }

    /**
     * Both the entity id and the local id are passed as bound arguments.
     */
    fun deleteById(entityId: Long, localId: Int) {
        val where = "entity_id = ? AND local_id = ?"
        delete(where, arrayOf(entityId.toString(), localId.toString()))
    }

    /**
     * Only the entity id is bound, and the local ids are inlined, so [4, 9] becomes "local_id IN
     * (4,9)".
     */
    fun deleteByIds(entityId: Long, listIds: List<Int>) {
        val where = "entity_id = ? AND local_id IN (${TextUtils.join(",", listIds)}) "
        delete(where, arrayOf(entityId.toString()))
    }

    /**
     * Returns null when nothing matches; the loop with break reads only the first row if several
     * match.
     */
    fun retrieve(entityId: Long, localId: Int): NotificationRaw? {
        var notification: NotificationRaw? = null
        try {
            val db = getDatabase()

            val where = "entity_id = ? AND local_id = ? "
            val cursor = db.query("notification_raw", COLUMNS, where, arrayOf(entityId.toString(), localId.toString()), null, null, null)

            cursor.moveToFirst()

            while (!cursor.isAfterLast) {
                notification = cursorToStructure(cursor)
                break
            }

            cursor.close()
            closeDatabase()
        } catch (e: SQLException) {
            e.printStackTrace()
        }

        return notification
    }

    /**
     * Selects rows whose sync column is 0, which is how update stores an isSync of false; a null
     * sync does not equal 0 and is not matched.
     */
    fun retrieveBySyncronize(entityId: Long) : List<NotificationRaw> {
        var list: MutableList<NotificationRaw> = mutableListOf<NotificationRaw>()
        try {
            val db = getDatabase()
            val where = "entity_id = ? AND SYNC = 0"
            val cursor = db.query("notification_raw", COLUMNS, where, arrayOf(entityId.toString()), null, null, null)
            cursor.moveToFirst()

            while (!cursor.isAfterLast) {
                val notificationRaw = cursorToStructure(cursor)
                list.add(notificationRaw)

                cursor.moveToNext()
            }

            cursor.close()
            closeDatabase()
        } catch (e: SQLException) {
            e.printStackTrace()
        }

        return list
    }

    /**
     * Treats a null and an empty transaction_uuid alike, and orders newest first by the created_at
     * text.
     */
    fun retrieveWithoutTransactionUuid(entityId: Long) : List<NotificationRaw> {
        var list: MutableList<NotificationRaw> = mutableListOf<NotificationRaw>()
        try {
            val db = getDatabase()
            val where = "entity_id = ? AND (transaction_uuid is null OR transaction_uuid = '' )"
            val cursor = db.query("notification_raw", COLUMNS, where, arrayOf(entityId.toString()), null, null, "created_at DESC ")
            cursor.moveToFirst()

            while (!cursor.isAfterLast) {
                val notificationRaw = cursorToStructure(cursor)
                list.add(notificationRaw)

                cursor.moveToNext()
            }

            cursor.close()
            closeDatabase()
        } catch (e: SQLException) {
            e.printStackTrace()
        }

        return list
    }

    /**
     * Follows the same first-match-or-null rule as retrieve, keyed on uuid within the entity.
     */
    fun selectByUuid(entityId: Long, notificationUuid: String) : NotificationRaw? {
        var notification: NotificationRaw? = null
        try {
            val db = getDatabase()
            val where = "entity_id = ? AND uuid = ? "
            val cursor = db.query("notification_raw", COLUMNS, where, arrayOf(entityId.toString(), notificationUuid), null, null, null)
            cursor.moveToFirst()

            while (!cursor.isAfterLast) {
                notification = cursorToStructure(cursor)
                break
            }

            cursor.close()
            closeDatabase()
        } catch (e: SQLException) {
            e.printStackTrace()
        }

        return notification
    }

    /**
     * replace inserts the row or, when it clashes with an existing row on a unique constraint,
     * deletes that row and inserts this one. The row id it returns is discarded.
     */
    fun update(notification: NotificationRaw) {
        try {
            val values = ContentValues()
            values.put("local_id", notification.localId)
            values.put("remote_id", notification.remoteId)
            values.put("content_raw", notification.contentRaw)
            values.put("latitude", notification.latitude)
            values.put("longitude", notification.longitude)
            values.put("entity_id", notification.entityId)
            values.put("transaction_uuid", notification.transactionUuid)
            values.put("uuid", notification.uuid)
            values.put("institution", notification.institution)
            values.put("extracted_data", notification.extractedData)
            values.put("category_group_id", notification.categoryGroupId)
            values.put("description", notification.description)
            values.put("amount_in_cents", notification.amount)
            values.put("created_at", notification.createdAt)
            values.put("updated_at", notification.updatedAt)
            // isSync is written as a Boolean and stored as 1 or 0, which is what the SYNC = 0 test
            // in retrieveBySyncronize relies on.
            values.put("sync", notification.isSync)

            val db = getDatabase()
            db.replace("notification_raw", null, values)

            closeDatabase()
        } catch (e: SQLException) {
            e.printStackTrace()
        }

    }
}
