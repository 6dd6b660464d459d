/*
 * Describes a file attached to a transaction, mapped from JSON by Gson and stored in the
 * attachments table. upgradeDB creates the table for databases older than version 6 and adds the
 * destroy column for versions 6 to 40. Both constructors take the user account id from
 * Ixreren.getCurrentAccount(). The two-argument constructor also derives the human-readable type
 * and a default file URL from the file name and the transaction uuid.
 */
package com.ixreren.android.models;

import android.database.sqlite.SQLiteDatabase;

import com.google.gson.annotations.SerializedName;
import com.ixreren.android.Ixreren;
import com.ixreren.android.utils.AppUtils;

public class Attachment extends Model {

    public static final String COLUMN_USER_ACCOUNT_ID = "user_account_id";
    public static final String COLUMN_ID = "id";
    public static final String COLUMN_TYPE = "type";
    public static final String COLUMN_FILE_URL = "file_url";
    public static final String COLUMN_FILE_NAME = "file_name";
    public static final String COLUMN_HUMAN_TYPE = "human_type";
    public static final String COLUMN_CONTENT_TYPE = "content_type";
    public static final String COLUMN_UUID = "uuid";
    public static final String COLUMN_CREATED_AT = "created_at";
    public static final String COLUMN_DESTROY = "destroy";

    public static final String TABLE_NAME = "attachments";
    /**
     * There is one row per user account, transaction uuid and file name. The uuid references
     * transactions(uuid) with ON DELETE CASCADE, which SQLite enforces only when foreign keys are
     * switched on for the connection.
     */
    public static final String CREATE_TABLE = "create table "
        + TABLE_NAME
        + "("
        + COLUMN_USER_ACCOUNT_ID + " INTEGER,"
        + COLUMN_ID + " INTEGER,"
        + COLUMN_TYPE + " TEXT,"
        + COLUMN_FILE_URL + " TEXT,"
        + COLUMN_FILE_NAME + " TEXT,"
        + COLUMN_HUMAN_TYPE + " TEXT,"
        + COLUMN_CONTENT_TYPE + " TEXT,"
        + COLUMN_UUID + " TEXT,"
        + COLUMN_CREATED_AT + " TEXT,"
        + "updated_at" + " TEXT,"
        + COLUMN_DESTROY + " INTEGER,"
        + "PRIMARY KEY (" + COLUMN_USER_ACCOUNT_ID + ", " + COLUMN_UUID + ", " + COLUMN_FILE_NAME + ")," + "FOREIGN KEY (" + COLUMN_UUID + ") REFERENCES " + "transactions" + " (" + "uuid" + ") ON DELETE CASCADE" + ");";
    public static String BUCKET = "bucket.example";

    /**
     * Built once, at class initialization, from the value BUCKET holds at that moment. Assigning
     * BUCKET later does not change this prefix.
     */
    private static String URL_DEFAULT = "https://s3.amazonaws.com/" + BUCKET + "/attachments/";

    private long userAccountId;
    private long id;
    @SerializedName("attachable_type")
    private String type;
    @SerializedName("file_file_url")
    private String fileUrl;
    @SerializedName("file_file_name")
    private String fileName;
    @SerializedName("file_human_type")
    private String humanType;
    @SerializedName("file_content_type")
    private String contentType;
    @SerializedName("attachable_uuid")
    private String uuid;
    @SerializedName("created_at")
    private String createdAt;
    /**
     * The JSON name _destroy fills isDestroy, while the column is named destroy.
     */
    @SerializedName("_destroy")
    private boolean isDestroy;

    public static void upgradeDB(SQLiteDatabase database, int oldVersion, int newVersion) {
        // The table created here already includes destroy, which is why the ALTER below starts at
        // version 6.
        if (oldVersion < 6) {
            database.execSQL(CREATE_TABLE);
        }

        if (oldVersion >= 6 && oldVersion < 41) {
            database.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_DESTROY + " INTEGER;");
        }
    }

    public Attachment() {
        // Gson uses a no-arg constructor when one exists, so deserialized attachments also get the
        // current account's id from this call.
        setUserAccountId(Ixreren.getCurrentAccount().getRemoteID());
    }

    public Attachment(String fileName, String transactionUuid) {
        setUserAccountId(Ixreren.getCurrentAccount().getRemoteID());
        setFileName(fileName);
        setHumanType(AppUtils.Companion.getHumanTypeFromName(fileName));
        // Example: transactionUuid abc and fileName x.png give the prefix followed by abc/x.png.
        // The transaction uuid is used only in this URL and is not stored in the uuid field.
        setFileUrl(URL_DEFAULT + transactionUuid + "/" + getFileName());
    }

    public String getContentType() {
        return contentType;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public String getHumanType() {
        return humanType;
    }

    public long getId() {
        return id;
    }

    public boolean getIsDestroy() {
        return isDestroy;
    }

    public String getType() {
        return type;
    }

    public long getUserAccountId() {
        return userAccountId;
    }

    public String getUuid() {
        return uuid;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public void setHumanType(String humanType) {
        this.humanType = humanType;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setIsDestroy(boolean isDestroy) {
        this.isDestroy = isDestroy;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUserAccountId(long userAccountId) {
        this.userAccountId = userAccountId;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

}
