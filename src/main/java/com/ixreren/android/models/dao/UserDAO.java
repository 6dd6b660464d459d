/*
 * Stores the signed-in user in the "users" table and mirrors that user into the session
 * preferences and shared state. updateAll is the write path: it empties the table, writes the user
 * with replace, records email, UUID and the signed-in flag in the session preferences, then sets
 * the current user. current reads the first row back in COLUMNS order.
 */
package com.ixreren.android.models.dao;

import database.BaseDao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.preferences.UserPreferences;

import com.ixreren.android.Ixreren;
import com.ixreren.android.models.User;

import java.sql.SQLException;

public class UserDAO extends BaseDao {

    /**
     * cursorToStructure reads these columns by position, so their order must match the index used
     * there.
     */
    private static final String[] COLUMNS = {
            "name",
            "email",
            "avatar",
            "remote_id",
            "referral_code",
            "gender",
            "birth_date",
            "updated_at",
            "created_at",
            "last_request_at",
            "inactive"
    };

    /**
     * Maps the cursor's current row by column index. inactive is true only when the stored value
     * is 1.
     */
    private User cursorToStructure(Cursor c) {
        User user = new User();

        user.setName(c.getString(0));
        user.setEmail(c.getString(1));
        user.setAvatarUrl(c.getString(2));
        user.setRemote_id(c.getLong(3));
        user.setReferralCode(c.getString(4));
        user.setGender(c.getString(5));
        user.setBirthDate(c.getString(6));
        user.setUpdatedAt(c.getString(7));
        user.setCreatedAt(c.getString(8));
        user.setLastRequestAt(c.getString(9));
        user.setInactive(c.getInt(10) == 1);

        return user;
    }

    /**
     * The UUID comes from getUserUUID, which has no matching column in COLUMNS. save() persists
     * all three values together.
     */
    private void saveInitialPreferences(User user) {
        UserPreferences sessionPrefs = Ixreren.getSessionPrefs();
        sessionPrefs.setUserEmail(user.getEmail());
        sessionPrefs.setUserUuid(user.getUserUUID());
        sessionPrefs.setUserSignedIn(true);
        sessionPrefs.save();
    }

    /**
     * updateAll leaves at most one row, so the first row is taken as the user. Returns null for an
     * empty table or after a caught exception.
     */
    public User current() {
        User user = null;
        try {
            SQLiteDatabase db = this.getDatabase();
            Cursor c = db.query("users", COLUMNS, null, null, null, null, null);
            c.moveToFirst();
            if (!c.isAfterLast()) {
                user = cursorToStructure(c);
            }
            c.close();
            this.closeDatabase();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return user;
    }

    public void deleteAll() {
        try {
            SQLiteDatabase db = this.getDatabase();
            db.delete("users", null, null);
            this.closeDatabase();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * replace overwrites a conflicting row rather than adding a duplicate. Callers that need a
     * single-row table go through updateAll, which clears the table first.
     */
    public void update(User user) {
        try {
            ContentValues values = new ContentValues();
            values.put("name", user.getName());
            values.put("email", user.getEmail());
            values.put("avatar", user.getAvatarUrl());
            values.put("remote_id", user.getRemote_id());
            values.put("referral_code", user.getReferralCode());
            values.put("gender", user.getGender());
            values.put("birth_date", user.getBirthDate());
            values.put("updated_at", user.getUpdatedAt());
            values.put("created_at", user.getCreatedAt());
            values.put("last_request_at", user.getLastRequestAt());
            values.put("inactive", user.isInactive());

            SQLiteDatabase db = this.getDatabase();
            db.replace("users", null, values);
            this.closeDatabase();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Deleting first means only this user remains, even when its remote id differs from the stored
     * one. The preferences and current user are still updated if update swallows an exception.
     */
    public void updateAll(User user) {
        deleteAll();
        update(user);
        saveInitialPreferences(user);
        Ixreren.setCurrentUser(user);
    }
}
