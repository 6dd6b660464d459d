/*
 * Stores attachment records in the "attachments" table, keyed by user account and a uuid passed in
 * alongside each attachment. Reads go through select, which maps rows with cursorToStructure and
 * sorts by file name by default. Writes go through updateByTransaction, which uses a database
 * handle supplied by the caller and never opens or closes one itself. Rows with destroy = 1 are
 * left out of the count and of retrieveAttachments; delete and select rethrow a SQLException as a
 * RuntimeException, while getAttachmentsCount only prints it.
 */
package com.ixreren.android.models.dao;

import database.BaseDao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ixreren.android.models.Attachment;

import java.sql.SQLException;
import java.util.LinkedList;
import java.util.List;

public class AttachmentDAO extends BaseDao {
    /**
     * cursorToStructure reads these by position 0 to 10, so the order must match its indices.
     */
    private static final String[] COLUMNS = {"user_account_id", "id", "type", "file_url", "file_name", "human_type", "content_type", "uuid", "created_at", "updated_at", "destroy"};

    private Attachment cursorToStructure(Cursor cursor) {
        Attachment attachment = new Attachment();
        attachment.setUserAccountId(cursor.getLong(0));
        attachment.setId(cursor.getLong(1));
        attachment.setType(cursor.getString(2));
        attachment.setFileUrl(cursor.getString(3));
        attachment.setFileName(cursor.getString(4));
        attachment.setHumanType(cursor.getString(5));
        attachment.setContentType(cursor.getString(6));
        attachment.setUuid(cursor.getString(7));
        attachment.setCreatedAt(cursor.getString(8));
        attachment.setUpdatedAt(cursor.getString(9));
        // The destroy flag is true only when stored as exactly 1.
        attachment.setIsDestroy(cursor.getInt(10) == 1);
        return attachment;
    }

    public void delete(String selection, String[] selectionArgs) {
        try {
            getDatabase().delete("attachments", selection, selectionArgs);
            closeDatabase();
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    public void deleteAll() {
        delete(null, null);
    }

    public void deleteByUserAccount(long userAccountId) {
        delete("user_account_id = ?", new String[]{String.valueOf(userAccountId)});
    }

    /**
     * COUNT(*) always returns one row, so the result is the count of the user's attachments not
     * marked destroyed; it stays 0 if a SQLException is caught.
     */
    public int getAttachmentsCount(long userAccountId) {
        int counter = 0;
        try {
            Cursor cursor = getDatabase().query("attachments", new String[]{"COUNT(*)"}, "user_account_id = ? AND destroy != 1", new String[]{String.valueOf(userAccountId)}, null, null, null);
            cursor.moveToFirst();
            if (!cursor.isAfterLast()) {
                counter = cursor.getInt(0);
            }
            cursor.close();
            closeDatabase();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return counter;
    }

    /**
     * Returns the attachments linked to one uuid for the user, excluding destroyed ones, sorted by
     * file name.
     */
    public List<Attachment> retrieveAttachments(long userAccountId, String uuid) {
        return select("user_account_id = ? AND uuid = ? AND destroy != 1", new String[]{String.valueOf(userAccountId), uuid}, null);
    }

    public List<Attachment> select(String selection, String[] selectionArgs, String orderBy) {
        List<Attachment> attachments = new LinkedList<>();
        try {
            Cursor cursor = getDatabase().query("attachments", COLUMNS, selection, selectionArgs, null, null, orderBy != null ? orderBy : "file_name asc");
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                attachments.add(cursorToStructure(cursor));
                cursor.moveToNext();
            }
            cursor.close();
            closeDatabase();
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
        return attachments;
    }

    /**
     * The stored uuid comes from the argument, not from the item, so every attachment saved in one
     * call is linked to the same uuid.
     */
    private ContentValues toContentValues(Attachment item, String uuid) {
        ContentValues values = new ContentValues();
        values.put("user_account_id", item.getUserAccountId());
        values.put("id", item.getId());
        values.put("type", item.getType());
        values.put("file_url", item.getFileUrl());
        values.put("file_name", item.getFileName());
        values.put("human_type", item.getHumanType());
        values.put("content_type", item.getContentType());
        values.put("uuid", uuid);
        values.put("created_at", item.getCreatedAt());
        values.put("updated_at", item.getUpdatedAt());
        values.put("destroy", item.getIsDestroy());
        return values;
    }

    /**
     * Each item is written with REPLACE, so a row that conflicts on a unique constraint is swapped
     * for the new values; an empty list writes nothing.
     */
    public void updateByTransaction(SQLiteDatabase database, List<Attachment> attachments, String uuid) {
        for (Attachment item : attachments) {
            database.replace("attachments", null, toContentValues(item, uuid));
        }
    }
}
