/*
 * Models a named tag owned by an entity, together with the schema that stores tags and their links
 * to transactions. The tags table is keyed by entity and name, and a join table pairs those keys
 * with transaction uuids. A trigger rewrites the join rows when a tag is renamed, so links follow
 * the new name. Equality, hashing and toString all go by name alone.
 */
package com.ixreren.android.models;

import android.database.sqlite.SQLiteDatabase;

import com.google.gson.annotations.SerializedName;

import org.json.JSONException;
import org.json.JSONObject;

public class Tag extends Model {
    public static final String TABLE_NAME = "tags";
    public static final String JOIN_TABLE_NAME = "transactions_tags";
    public static final String COLUMN_UID = "uid";
    public static final String COLUMN_NAME = "name";
    public static final String COLUMN_ENTITY_ID = "entity_id";
    public static final String COLUMN_CREATED_AT = "created_at";
    public static final String COLUMN_TRANSACTION_UUID = "transaction_uuid";
    public static final String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + "("
            + COLUMN_ENTITY_ID + " INTEGER,"
            + COLUMN_NAME + " TEXT,"
            + COLUMN_UID + " INTEGER UNIQUE,"
            + COLUMN_CREATED_AT + " TEXT,"
            + "updated_at TEXT,"
            + "PRIMARY KEY (" + COLUMN_ENTITY_ID + "," + COLUMN_NAME + ")"
            + ");";
    /**
     * A link is the (entity, name, transaction uuid) triple. The foreign key removes links when
     * their transaction row is deleted, but SQLite does this only while foreign key enforcement is
     * on for the connection.
     */
    public static final String CREATE_JOIN_TABLE = "CREATE TABLE " + JOIN_TABLE_NAME + "("
            + COLUMN_ENTITY_ID + " INTEGER,"
            + COLUMN_NAME + " TEXT,"
            + COLUMN_TRANSACTION_UUID + " TEXT,"
            + "PRIMARY KEY (" + COLUMN_ENTITY_ID + "," + COLUMN_NAME +  "," + COLUMN_TRANSACTION_UUID + "),"
            + "FOREIGN KEY (" + COLUMN_TRANSACTION_UUID + ") REFERENCES transactions (uuid) ON DELETE CASCADE"
            + ");";

    /**
     * Renaming tag "food" to "groceries" for entity 3 rewrites every join row (3, "food", uuid) to
     * (3, "groceries", uuid). Updates that keep the name fire nothing.
     */
    public static final String CREATE_TRIGGERS = "CREATE TRIGGER IF NOT EXISTS tags_update"
            + " UPDATE ON " + TABLE_NAME
            + " WHEN new." + COLUMN_NAME + " != old." + COLUMN_NAME
            + " BEGIN"
            + " UPDATE " + JOIN_TABLE_NAME
            + " SET " + COLUMN_NAME + " = new." + COLUMN_NAME
            + " WHERE " + COLUMN_ENTITY_ID + " = old." + COLUMN_ENTITY_ID + " AND " + COLUMN_NAME + " = old." + COLUMN_NAME + ";"
            + " END;";

    @SerializedName(COLUMN_ENTITY_ID)
    private long entityId;
    @SerializedName(COLUMN_NAME)
    private String name;
    @SerializedName(COLUMN_CREATED_AT)
    private String createdAt;
    /**
     * Not mapped to a column or a Gson key. It is only stored and returned by its accessors.
     */
    private String oldName;
    private Long uid;

    public Tag() { }

    public Tag(long entityId, String name, String createdAt, String updatedAt) {
        this.setEntityId(entityId);
        this.setName(name);
        this.setCreatedAt(createdAt);
        this.setUpdatedAt(updatedAt);
    }

    /**
     * Neither CREATE TABLE uses IF NOT EXISTS, so running this on a database that already has the
     * tables throws. Only the trigger statement tolerates a rerun.
     */
    public static void createDatabaseObjects(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE);
        db.execSQL(CREATE_JOIN_TABLE);
        db.execSQL(CREATE_TRIGGERS);
    }

    public static void upgradeDB(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Databases from before version 10 get both tables and the trigger in one step.
        if (oldVersion < 10) {
            Tag.createDatabaseObjects(db);
        }
    }

    @Override
    public boolean equals(Object o) {
        // Only names are compared, so tags from different entities or with different uids are
        // equal when their names match. hashCode follows the same rule, so a HashSet keeps just
        // one of them.
        if (o == null || !(o instanceof Tag)) return false;

        return ((Tag)o).getName().equals(this.getName());
    }

    @Override
    public int hashCode() {
        return this.getName() == null ? 0 : this.getName().hashCode();
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public long getEntityId() {
        return entityId;
    }

    /**
     * Produces an object with only the name key, such as {"name":"food"}. If put throws, the
     * exception is printed and "{}" is returned.
     */
    public String getJSON() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(COLUMN_NAME, this.getName());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject.toString();
    }

    public String getName() {
        return name;
    }

    public String getOldName() {
        return oldName;
    }

    public Long getUid() {
        return uid;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setEntityId(long entityId) {
        this.entityId = entityId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOldName(String oldName) {
        this.oldName = oldName;
    }

    public void setUid(Long uid) {
        this.uid = uid;
    }

    @Override
    public String toString() {
        return this.getName();
    }
}
