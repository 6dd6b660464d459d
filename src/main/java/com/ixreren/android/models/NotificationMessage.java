/*
 * Holds an in-app notification message as parsed from JSON and defines the notification_messages
 * table that caches it per user account. Timestamps are kept as the raw strings received and
 * turned into Joda DateTime on demand through DateUtils. The nested transactionsAlertFull object
 * has no column in the table. upgradeDB creates the whole table for databases older than version
 * 13.
 */
package com.ixreren.android.models;

import android.database.sqlite.SQLiteDatabase;

import app.ui.DateUtils;

import com.google.gson.annotations.SerializedName;

import org.joda.time.DateTime;

public class NotificationMessage extends Model {

    public static final String TABLE_NAME = "notification_messages";

    public static final String COLUMN_USER_ACCOUNT_ID = "user_account_id";
    public static final String COLUMN_ID = "id";
    public static final String COLUMN_PUBLISH_AT = "publish_at";
    public static final String COLUMN_PRO_ACTIVE = "pro_active";
    public static final String COLUMN_SUBJECT = "subject";
    public static final String COLUMN_IMAGE_URL = "image_url";
    public static final String COLUMN_TITLE = "title";
    public static final String COLUMN_MESSAGE = "message";
    public static final String COLUMN_READ_AT = "read_at";
    public static final String COLUMN_KIND = "kind";
    public static final String COLUMN_AUTHOR = "author";
    public static final String COLUMN_SECTION_URL = "section_url";
    public static final String COLUMN_SECTION_LABEL = "section_label";
    public static final String COLUMN_APP_SECTION = "app_section";

    /**
     * The key pairs user_account_id with id, so the same message id can be cached once for each
     * user account. No ON CONFLICT clause is given, so SQLite's default ABORT applies and
     * inserting an existing pair fails instead of replacing the row, unlike the invoices table.
     */
    public static final String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + "("
            + COLUMN_USER_ACCOUNT_ID + " INTEGER NOT NULL,"
            + COLUMN_ID + " INTEGER NOT NULL,"
            + COLUMN_PUBLISH_AT + " TEXT,"
            + COLUMN_PRO_ACTIVE + " INTEGER,"
            + COLUMN_SUBJECT + " TEXT,"
            + COLUMN_IMAGE_URL + " TEXT,"
            + COLUMN_TITLE + " TEXT,"
            + COLUMN_MESSAGE + " TEXT,"
            + COLUMN_READ_AT + " TEXT,"
            + COLUMN_KIND + " TEXT,"
            + COLUMN_AUTHOR + " TEXT,"
            + COLUMN_SECTION_URL + " TEXT,"
            + COLUMN_SECTION_LABEL + " TEXT,"
            + COLUMN_APP_SECTION + " TEXT,"
            + "PRIMARY KEY (" + COLUMN_USER_ACCOUNT_ID + ", " + COLUMN_ID + ")"
            + ");";

    private long userAccountId;
    private long id;
    private String subject;
    @SerializedName("image_url")
    private String imageUrl;
    private String title;
    private String message;
    /**
     * A nested object on this side, while the table has a single author TEXT column for it.
     */
    private Author author;
    /**
     * Kept as the raw string, matching the TEXT column; getPublishAtDate parses it when a DateTime
     * is needed.
     */
    @SerializedName("publish_at")
    private String publishAt;
    /**
     * Also a raw string; getReadAtDate parses it.
     */
    @SerializedName("read_at")
    private String readAt;
    private String kind;
    @SerializedName("section_url")
    private String sectionUrl;
    @SerializedName("section_label")
    private String sectionLabel;
    @SerializedName("app_section")
    private String appSection;
    /**
     * SQLite has no boolean type, hence the INTEGER column for this flag.
     */
    @SerializedName("pro_active")
    private boolean proActive;
    /**
     * The JSON key is transactions_alerts, the same string as
     * NotificationPreference.TRANSACTIONS_ALERTS; the table has no column for this object.
     */
    @SerializedName("transactions_alerts")
    private TransactionsAlertFull transactionsAlertFull;

    /**
     * Only creates the table; a database at version 13 or later is left untouched, and newVersion
     * is unused.
     */
    public static void upgradeDB(SQLiteDatabase db, int oldVersion, int newVersion) {

        if (oldVersion < 13) {
            db.execSQL(CREATE_TABLE);
        }

    }

    public String getAppSection() {
        return appSection;
    }

    public Author getAuthor() {
        return author;
    }

    public long getId() {
        return id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getKind() {
        return kind;
    }

    public String getMessage() {
        return message;
    }

    public String getPublishAt() {
        return publishAt;
    }

    /**
     * A message with no publish time is treated as published at the moment of the call, so two
     * calls can return different instants; otherwise the string goes through DateUtils.parseDate.
     */
    public DateTime getPublishAtDate() {

        if (publishAt == null) {
            return DateTime.now();
        }

        return DateUtils.parseDate(publishAt);

    }

    public String getReadAt() {
        return readAt;
    }

    /**
     * Has no null fallback, unlike getPublishAtDate, so a null readAt is passed straight to
     * DateUtils.parseDate.
     */
    public DateTime getReadAtDate() {
        return DateUtils.parseDate(readAt);
    }

    public String getSectionLabel() {
        return sectionLabel;
    }

    public String getSectionUrl() {
        return sectionUrl;
    }

    public String getSubject() {
        return subject;
    }

    public String getTitle() {
        return title;
    }

    public TransactionsAlertFull getTransactionsAlertFull() {
        return transactionsAlertFull;
    }

    public long getUserAccountId() {
        return userAccountId;
    }

    public boolean isProActive() {
        return proActive;
    }

    public void setAppSection(String appSection) {
        this.appSection = appSection;
    }

    public void setAuthor(Author author) {
        this.author = author;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setProActive(boolean proActive) {
        this.proActive = proActive;
    }

    public void setPublishAt(String publishAt) {
        this.publishAt = publishAt;
    }

    public void setReadAt(String readAt) {
        this.readAt = readAt;
    }

    public void setSectionLabel(String sectionLabel) {
        this.sectionLabel = sectionLabel;
    }

    public void setSectionUrl(String sectionUrl) {
        this.sectionUrl = sectionUrl;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTransactionsAlertFull(TransactionsAlertFull transactionsAlertFull) {
        this.transactionsAlertFull = transactionsAlertFull;
    }

    public void setUserAccountId(long userAccountId) {
        this.userAccountId = userAccountId;
    }
}
