/*
 * Stores an author's name and avatar URL, mapped from JSON by Gson and kept in the author table.
 * upgradeDB creates that table for databases older than version 13.
 */
package com.ixreren.android.models;

import android.database.sqlite.SQLiteDatabase;

import com.google.gson.annotations.SerializedName;

public class Author extends Model {

    public static final String COLUMN_NAME = "name";
    public static final String COLUMN_AVATAR_URL = "avatar_url";

    public static final String TABLE_NAME = "author";
    /**
     * The name is the primary key and cannot be null, so each author name is stored at most once.
     */
    public static final String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + "(" + COLUMN_NAME + " TEXT NOT NULL PRIMARY KEY," + COLUMN_AVATAR_URL + " TEXT);";

    public static void upgradeDB(SQLiteDatabase database, int oldVersion, int newVersion) {
        if (oldVersion < 13) {
            database.execSQL(CREATE_TABLE);
        }
    }

    private String name;
    @SerializedName("avatar_url")
    private String avatarUrl;

    public String getAvatarUrl() { return avatarUrl; }
    public String getName() {
        return name;
    }
    public void setAvatarUrl(String avatarUrl) { this.avatarUrl = avatarUrl; }

    public void setName(String name) {
        this.name = name;
    }

}
