/*
 * Manages tags attached to an entity in the "tags" table and the links between tags and
 * transactions in "transactions_tags". updateAll syncs an entity's full tag list: it writes each
 * tag, deletes the entity's tags whose names are not in the list, then refreshes the tags digest.
 * select and selectTransactionTags read tags through cursorToStructure, the second by joining the
 * link table on entity_id and name. updateTransactionTags works on a database handle passed in by
 * the caller and does not close it, while the other methods open and close their own.
 */
package com.ixreren.android.models.dao;

import database.BaseDao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ixreren.android.Ixreren;
import com.ixreren.android.models.Tag;

import java.sql.SQLException;
import java.util.LinkedList;
import java.util.List;

public class TagDAO extends BaseDao {

    private static final String[] COLUMNS = new String[] {"entity_id", "name", "uid",
            "created_at", "updated_at"};

    public void deleteAll() {
        delete(null, null);
    }

    public void deleteByEntityId(long entityId) {
        String whereClause = "entity_id = ?";
        String[] whereArgs = new String[] {String.valueOf(entityId)};

        delete(whereClause, whereArgs);
    }

    /**
     * Removes only the link rows for the transaction; the tags themselves stay in "tags".
     */
    public void deleteTransactionTags(String transactionUuid) {
        try {
            String whereClause = "transaction_uuid like ? ";
            String[] whereArgs =  new String[] {transactionUuid};

            getDatabase().delete("transactions_tags", whereClause, whereArgs);
            closeDatabase();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * tagNames must already be a comma-separated list of quoted SQL literals, as updateAll builds
     * it, because it is pasted into the clause. Only the entity id is a bound argument.
     */
    public void deleteWithList(long entityId, String tagNames) {
        try {
            String whereClause = "entity_id = ? and name not in(" + tagNames + ")";
            String[] whereArgs = new String[] {String.valueOf(entityId)};

            getDatabase().delete("tags", whereClause, whereArgs);
            closeDatabase();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void deleteByTag(Tag tag) {
        String whereClause = "entity_id = ? AND name = ?";
        String[] whereArgs = new String[] {String.valueOf(tag.getEntityId()), tag.getName()};

        delete(whereClause, whereArgs);
    }

    /**
     * Every tag is written first and the rest are pruned afterwards, so tags named in the list
     * survive the delete.
     */
    public void updateAll(long entityId, List<Tag> tags) {
        List<Tag> affectedTags = new LinkedList<>();
        StringBuilder tagNames = new StringBuilder();

        // Each name is wrapped in single quotes with inner quotes doubled. For tags named O'Brien
        // and food, the builder ends as 'O''Brien','food' once the trailing comma is dropped
        // below.
        for (Tag tag : tags) {
            update(tag);
            affectedTags.add(tag);

            tagNames.append("'");
            tagNames.append(tag.getName().replace("'", "''"));
            tagNames.append("',");
        }

        // An empty list has no names to exclude, so every tag of the entity is deleted instead.
        if (tags.size() == 0) {
            deleteByEntityId(entityId);
        } else if (tagNames.length() > 0) {
            tagNames.deleteCharAt(tagNames.length() - 1);
            deleteWithList(entityId, tagNames.toString());
        }

        // The digest is computed from the passed tags alone, not from a fresh read of the table.
        Ixreren.getCurrentDigest().setTagsDigest(DigestGenerator.getDigestForModel(affectedTags));
    }

    /**
     * A tag whose createdAt is set and differs from updatedAt is first updated by uid. When that
     * step is skipped or touches no row, replace inserts the tag and removes any row it conflicts
     * with on a unique constraint.
     */
    public void update(Tag tag) {
        try {
            ContentValues values = tagToContentValues(tag);

            int affectedRows = 0;
            if (tag.getCreatedAt() != null && !tag.getCreatedAt().equals(tag.getUpdatedAt())) {
                String whereClause = "uid=?";
                String[] whereArgs = new String[] {String.valueOf(tag.getUid())};

                affectedRows = getDatabase().update("tags", values, whereClause, whereArgs);
            }

            if (affectedRows < 1) {
                getDatabase().replace("tags", null, values);
            }

            closeDatabase();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public List<Tag> select(long entityId) {
        List<Tag> tagList = new LinkedList<>();

        try {
            String selection = "entity_id = ?";
            String[] selectionArgs = new String[]{String.valueOf(entityId)};

            // Sorts case-insensitively by name using the UNICODE collation that Android registers
            // for SQLite, so "apple" comes before "Banana".
            String orderby = "lower(name) COLLATE UNICODE ASC";

            Cursor cursor = getDatabase().query("tags", COLUMNS, selection, selectionArgs,
                    null, null, orderby);

            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                tagList.add(cursorToStructure(cursor));
                cursor.moveToNext();
            }

            cursor.close();
            closeDatabase();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return tagList;
    }

    /**
     * Clears every link of the transaction, then for each tag replaces the tag row and writes a
     * fresh link, so the stored links end up matching the list exactly. An empty list just removes
     * all links. The handle passed in is used as is and not closed here.
     */
    public void updateTransactionTags(SQLiteDatabase database, List<Tag> tags, String uuid) {
        String whereClause = "transaction_uuid like ? ";
        String[] whereArgs =  new String[] {uuid};

        database.delete("transactions_tags", whereClause, whereArgs);

        for (Tag tag : tags) {
            updateTag(database, tag);
            updateTagRelations(database, tag, uuid);
        }
    }

    public List<Tag> selectTransactionTags(String transactionUuid) {
        List<Tag> tagList = new LinkedList<>();

        try {
            StringBuilder query = new StringBuilder();
            // The columns are selected in the same order as COLUMNS, so cursorToStructure can map
            // the joined rows too.
            query.append("SELECT t.entity_id, t.name, t.uid, t.created_at, t.updated_at ");
            query.append("FROM tags t, transactions_tags tt ");
            query.append("WHERE tt.transaction_uuid = ? ");
            query.append("AND t.entity_id = tt.entity_id ");
            query.append("AND t.name = tt.name;");

            String[] selectionArgs = new String[]{transactionUuid};

            Cursor cursor = getDatabase().rawQuery(query.toString(), selectionArgs);
            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {
                tagList.add(cursorToStructure(cursor));
                cursor.moveToNext();
            }

            cursor.close();
            closeDatabase();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return tagList;
    }

    /**
     * Index order follows COLUMNS and the SELECT list in selectTransactionTags.
     */
    private Tag cursorToStructure(Cursor cursor) {
        Tag tag = new Tag();

        tag.setEntityId(cursor.getLong(0));
        tag.setName(cursor.getString(1));
        tag.setUid(cursor.getLong(2));
        tag.setCreatedAt(cursor.getString(3));
        tag.setUpdatedAt(cursor.getString(4));

        return tag;
    }

    private ContentValues tagToContentValues(Tag tag) {
        ContentValues values = new ContentValues();

        values.put("entity_id", tag.getEntityId());
        values.put("name", tag.getName());
        values.put("uid", tag.getUid());
        values.put("created_at", tag.getCreatedAt());
        values.put("updated_at", tag.getUpdatedAt());

        return values;
    }

    private void updateTag(SQLiteDatabase database, Tag tag) {
        ContentValues values = tagToContentValues(tag);
        database.replace("tags", null, values);
    }

    private void updateTagRelations(SQLiteDatabase database, Tag tag, String uuid) {
        ContentValues values = new ContentValues();
        values.put("entity_id", tag.getEntityId());
        values.put("name", tag.getName());
        values.put("transaction_uuid", uuid);

        database.replace("transactions_tags", null, values);
    }

    public void delete(String whereClause, String[] whereArgs) {
        try {
            getDatabase().delete("tags", whereClause, whereArgs);
            closeDatabase();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
