/*
 * Models a transaction category, mapped from JSON and stored in the categories table, with
 * localized names and icons looked up from app resources by group id. upgradeDB only adds columns,
 * each guarded by the version that introduced it. Identity is the remote id: equals, hashCode and
 * the table's UNIQUE constraint all use it. getName and getIconIdByGroup build resource names from
 * the group id. They fall back to the stored name, or to the drawable named other, when no
 * resource is found.
 */
package com.ixreren.android.models;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;

import com.google.gson.annotations.SerializedName;

public class Category extends Model implements Cloneable {

    public static final String COLUMN_USER_ACCOUNT_ID = "user_account_id";
    public static final String COLUMN_REMOTE_ID = "remote_id";
    public static final String COLUMN_NAME = "name";
    public static final String COLUMN_PARENT_ID = "parent_id";
    public static final String COLUMN_GROUP_ID = "group_id";
    public static final String COLUMN_COLOR = "color";
    public static final String COLUMN_DEFAULT = "is_default";
    public static final String COLUMN_KIND = "kind";
    public static final String COLUMN_ESSENTIAL = "is_essential";
    public static final String COLUMN_AVAILABLE = "is_available";
    public static final String COLUMN_FIXED = "is_fixed";

    public static final String TABLE_NAME = "categories";
    /**
     * _id is a local autoincrement key. remote_id is UNIQUE ON CONFLICT REPLACE, so inserting a
     * category whose remote id already exists deletes the old row and inserts the new one with a
     * fresh _id instead of failing.
     */
    public static final String CREATE_TABLE = "create table " + TABLE_NAME + "(_id INTEGER PRIMARY KEY AUTOINCREMENT," + COLUMN_USER_ACCOUNT_ID + " INTEGER,"
        + COLUMN_REMOTE_ID + " INTEGER UNIQUE ON CONFLICT REPLACE,"
        + COLUMN_NAME + " TEXT,"
        + COLUMN_COLOR + " TEXT,"
        + COLUMN_DEFAULT + " INTEGER,"
        + COLUMN_PARENT_ID + " INTEGER,"
        + COLUMN_GROUP_ID + " TEXT DEFAULT 'none',"
        + COLUMN_KIND + " INTEGER DEFAULT -1,"
        + COLUMN_ESSENTIAL + " INTEGER DEFAULT 0,"
        + "updated_at" + " TEXT,"
        + COLUMN_AVAILABLE + " INTEGER DEFAULT 0,"
        + COLUMN_FIXED + " INTEGER" + ");";

    private static final String CATEGORY_RESOURCE_NAME = "new_categories_";

    public static void upgradeDB(SQLiteDatabase database, int oldVersion, int newVersion) {
        // These guards have no lower bound, so an upgrade from version 10 runs all five ALTERs in
        // order. This assumes the table exists and lacks every one of these columns.
        if (oldVersion < 12) {
            String alter = ("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_GROUP_ID + " TEXT DEFAULT 'none';");
            database.execSQL(alter);
        }
        if (oldVersion < 23) {
            String alter = ("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_KIND + " INTEGER DEFAULT -1;");
            database.execSQL(alter);
        }
        if (oldVersion < 42) {
            String alter = ("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_ESSENTIAL + " INTEGER DEFAULT 0;");
            database.execSQL(alter);
        }
        if (oldVersion < 43) {
            String alter = ("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_AVAILABLE + " INTEGER DEFAULT 0;");
            database.execSQL(alter);

            alter = ("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_FIXED + " INTEGER;");
            database.execSQL(alter);
        }
    }

    private long userAccountId;
    @SerializedName("id")
    private long remoteId;
    private String name;
    @SerializedName("parent_id")
    private long parentId;
    @SerializedName("default")
    private boolean isDefault;
    private String color;
    @SerializedName("group_id")
    private String groupId;
    /**
     * -1 matches the kind column default, so an unset kind reads the same in memory and in the
     * table.
     */
    private int kind = -1;
    private boolean essential = false;
    private boolean available = false;
    private boolean fixed = false;

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Delegates to super.clone(). The fields declared here are primitives and Strings, so the
        // copy's values cannot be changed through the original.
        return super.clone();
    }

    @Override
    public boolean equals(Object obj) {
        return obj != null && obj instanceof Category && ((Category) obj).getRemoteId() == this.getRemoteId();
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id the same way Long.hashCode does, which keeps it consistent with
        // equals.
        return (int) (remoteId ^ (remoteId >>> 32));
    }

    public String getColor() {
        return color;
    }

    public int getColorInt() {
        // Adds a leading # when it is missing, so FF0000 becomes #FF0000. Color.parseColor throws
        // IllegalArgumentException for a string it cannot parse, and color must be non-empty for
        // charAt(0).
        String color = getColor().charAt(0) == '#' ? getColor() : ("#" + getColor());

        return Color.parseColor(color);
    }

    public String getGroupId() {
        return groupId;
    }

    public int getIconIdByGroup(Context context) {
        // The group id none marks a category without an icon and yields resource id 0.
        if (getGroupId().equals("none")) {
            return 0;
        } else {
            String icon = getGroupId();
            // The prefix is stripped before the lookup, so exp_food looks up the drawable food.
            if (getGroupId().startsWith("ear_") || getGroupId().startsWith("exp_")) {
                icon = icon.substring(4);
            }
            int drawableId = context.getResources().getIdentifier(icon, "drawable", context.getPackageName());
            if (drawableId == 0) {
                // Unknown names fall back to the drawable named other, which is itself 0 when that
                // resource is absent.
                return context.getResources().getIdentifier("other", "drawable", context.getPackageName());
            }
            return drawableId;
        }
    }

    public int getKind() {
        return kind;
    }

    public String getName(Context context) {
        try {
            // Only top-level categories (parentId 0) get a localized name, and only when their
            // group id is not none and contains neither ear_ nor exp_ anywhere. This test uses
            // contains, while getIconIdByGroup checks only the prefix.
            if (context != null && !getGroupId().equals("none") && !getGroupId().contains("ear_") && !getGroupId().contains("exp_") && getParentId() == 0) {
                // For group id food this reads the string resource new_categories_food. A missing
                // resource gives id 0, getString then throws, and the catch returns the stored
                // name instead.
                int stringId = context.getResources().getIdentifier(CATEGORY_RESOURCE_NAME + getGroupId(), "string", context.getPackageName());
                return context.getString(stringId);
            }
        } catch (Exception ignored) {
        }
        return this.getOriginalName();
    }

    public String getOriginalName() {
        return name;
    }

    public long getParentId() {
        return parentId;
    }

    public long getRemoteId() {
        return remoteId;
    }

    public long getUserAccountId() {
        return userAccountId;
    }

    public boolean isAvailable() {
        return available;
    }

    public boolean isDefault() {
        return this.isDefault;
    }

    public boolean isEssential() {
        return essential;
    }

    public boolean isFixed() {
        return this.fixed;
    }

    public void setAvailable(boolean available) {
        this.available = available;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }

    public void setEssential(boolean essential) {
        this.essential = essential;
    }

    public void setFixed(boolean fixed) {
        this.fixed = fixed;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setKind(int kind) {
        this.kind = kind;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setParentId(long parentId) {
        this.parentId = parentId;
    }

    public void setRemoteId(long remoteId) {
        this.remoteId = remoteId;
    }

    public void setUserAccountId(long userAccountId) {
        this.userAccountId = userAccountId;
    }
}
