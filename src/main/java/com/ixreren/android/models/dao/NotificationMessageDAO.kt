/*
 * Stores and reads per-account notification messages in the notification_messages table, with each
 * public method opening the database through getDatabase and releasing it with closeDatabase from
 * the base class. Rows come back through cursorToStructure, which reads columns by position and so
 * depends on COLUMNS keeping its order. It also looks up the author through AuthorDAO by the name
 * kept in the author column. Writes go through update, a replace that also saves the author, and
 * updateAll drives it per message and then stores any attached transaction alerts. Read state
 * lives in the read_at column, where null means unread.
 */
package com.ixreren.android.models.dao

import database.BaseDao
import android.content.ContentValues
import android.database.Cursor
import android.text.TextUtils
import com.ixreren.android.models.NotificationMessage
import java.sql.SQLException
import java.util.LinkedList
import org.joda.time.DateTime

class NotificationMessageDAO : BaseDao() {

    /**
     * Order matters: cursorToStructure reads index 0 as user_account_id, 1 as id and so on up to
     * 13, so inserting or moving a name here shifts every field it fills.
     */
    private val COLUMNS = arrayOf(
            "user_account_id",
            "id",
            "publish_at",
            "pro_active",
            "subject",
            "image_url",
            "title",
            "message",
            "read_at",
            "kind",
            "author",
            "section_url",
            "section_label",
            "app_section"
    )

    private fun cursorToStructure(cursor: Cursor): NotificationMessage {

        val notificationMessage = NotificationMessage()

        notificationMessage.userAccountId = cursor.getLong(0)
        notificationMessage.id = cursor.getLong(1)
        notificationMessage.publishAt = cursor.getString(2)
        // pro_active is written from a Boolean, which SQLite keeps as 1 or 0; any value other than
        // 1 reads back as false.
        notificationMessage.isProActive = cursor.getInt(3) == 1
        notificationMessage.subject = cursor.getString(4)
        notificationMessage.imageUrl = cursor.getString(5)
        notificationMessage.title = cursor.getString(6)
        notificationMessage.message = cursor.getString(7)
        notificationMessage.readAt = cursor.getString(8)
        notificationMessage.kind = cursor.getString(9)
        // Only the author's name is stored in this row, so the full author is rebuilt by a second
        // lookup for every row read.
        notificationMessage.author = AuthorDAO().select(cursor.getString(10))
        notificationMessage.sectionUrl = cursor.getString(11)
        notificationMessage.sectionLabel = cursor.getString(12)
        notificationMessage.appSection = cursor.getString(13)

        return notificationMessage
    }

    fun countUnreadMessages(userAccountId: Long): Int {
        var messageCount = 0

        try {
            val database = getDatabase()
            // count(*) with no grouping yields exactly one row even when nothing matches, so the
            // isAfterLast check only guards the default of 0.
            val cursor = database.query("notification_messages", arrayOf("count(*)"), "user_account_id = ? AND read_at is null",
                    arrayOf(userAccountId.toString()), null, null, null)

            cursor.moveToFirst()

            if (!cursor.isAfterLast) {
                messageCount = cursor.getInt(0)
            }

            cursor.close()
            closeDatabase()

        } catch (e: SQLException) {
            e.printStackTrace()
        }

        return messageCount
    }

    fun delete(where: String?, whereArgs: Array<String>?) {
        try {
            val db = getDatabase()
            db.delete("notification_messages", where, whereArgs)
            closeDatabase()
        } catch (e: SQLException) {
            e.printStackTrace()
        }

    }

    fun deleteAll() {
        delete(null ,null)
    }

    /**
     * Returns a blank NotificationMessage, not null, when no row matches both the account and the
     * message id.
     */
    fun retrieveMessage(userAccountId: Long, messageId: Long): NotificationMessage {
        var message = NotificationMessage()

        try {
            val db = getDatabase()
            val cursor = db.query("notification_messages", COLUMNS, "user_account_id = ? AND id = ?",
                    arrayOf(userAccountId.toString(), messageId.toString()), null, null, null)

            cursor.moveToFirst()

            if (!cursor.isAfterLast) {
                message = cursorToStructure(cursor)
                cursor.moveToNext()
            }

            cursor.close()
            closeDatabase()

        } catch (e: SQLException) {
            e.printStackTrace()
        }

        return message
    }

    fun select(userAccountId: Long): List<NotificationMessage> {
        val messages = LinkedList<NotificationMessage>()

        try {
            val db = getDatabase()
            // Newest first, ordered by the publish_at text as stored; an empty list comes back
            // when the account has no rows.
            val cursor = db.query("notification_messages", COLUMNS, "user_account_id = ?", arrayOf(userAccountId.toString()), null, null, "publish_at DESC")

            cursor.moveToFirst()

            while (!cursor.isAfterLast) {
                messages.add(cursorToStructure(cursor))
                cursor.moveToNext()
            }

            cursor.close()
            closeDatabase()

        } catch (e: SQLException) {
            e.printStackTrace()
        }

        return messages
    }

    /**
     * Builds the full row and uses replace, so a row that clashes on a unique constraint is
     * deleted and reinserted rather than merged. The author must be non-null, since its name is
     * read with !! before anything is written. Returns the new row id, -1 if replace reports an
     * error, or 0 if a caught exception stops it first.
     */
    fun update(message: NotificationMessage): Long {
        var newRowId: Long = 0

        try {
            val values = ContentValues()
            values.put("user_account_id", message.userAccountId)
            values.put("id", message.id)
            values.put("publish_at", message.publishAt)
            values.put("pro_active", message.isProActive)
            values.put("subject", message.subject)
            values.put("image_url", message.imageUrl)
            values.put("title", message.title)
            values.put("message", message.message)
            values.put("read_at", message.readAt)
            values.put("kind", message.kind)
            values.put("author", message.author!!.name)
            values.put("section_url", message.sectionUrl)
            values.put("section_label", message.sectionLabel)
            values.put("app_section", message.appSection)

            // Saves the author separately so the name written above can be resolved when the
            // message is read back.
            AuthorDAO().update(message.author)

            val database = getDatabase()
            newRowId = database.replace("notification_messages", null, values)

            closeDatabase()
        } catch (e: SQLException) {
            e.printStackTrace()
        }

        return newRowId
    }

    /**
     * Overwrites each message's userAccountId with the given one before saving, so the caller's
     * objects are changed in place.
     */
    fun updateAll(userAccountId: Long, messages: List<NotificationMessage>) {
        for (message in messages) {
            message.userAccountId = userAccountId

            update(message)
            if (message.transactionsAlertFull != null) {
                val transactionsDAO = TransactionsAlertDAO()
                transactionsDAO.updateAll(userAccountId, message.transactionsAlertFull)
            }
        }
    }

    fun updateAllListReadAt(messagesIds: List<Long>): Int {
        var result = 0
        try {
            val values = ContentValues()
            // Stamps the current local time with a colon-separated zone offset, and every row in
            // the call gets the same text.
            values.put("read_at", DateTime.now().toString("yyyy-MM-dd'T'HH:mm:ssZZ"))

            val database = getDatabase()
            // Matches by id alone, across all accounts; ids [3, 7] expand to "id in (3,7)".
            // Returns the number of rows changed.
            result = database.update("notification_messages", values, "id in (${TextUtils.join(",", messagesIds)})", null)

            closeDatabase()
        } catch (e: SQLException) {
            e.printStackTrace()
        }
        return result
    }

    fun deleteAll(messagesIds: List<Long>) {
        try {
            val db = getDatabase()
            // Uses the same inlined id list as updateAllListReadAt, again with no account filter.
            db.delete("notification_messages", "id in (${TextUtils.join(",", messagesIds)})", null)
            closeDatabase()

        } catch (e: SQLException) {
            e.printStackTrace()
        }
    }
}
