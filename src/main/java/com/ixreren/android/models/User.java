/*
 * Holds one user's profile, both as an object Gson fills from server JSON through the
 * SerializedName keys and as the schema of the local SQLite "users" table. CREATE_TABLE gives a
 * fresh install every column at once, and upgradeDB adds the later columns to older databases in
 * version order, so both paths end with the same table. The JSON helpers wrap one field in a
 * {"user": {...}} object. getIndicationLink builds a referral link from the normalized name and
 * the referral code.
 */
package com.ixreren.android.models;

import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.ixreren.android.Ixreren;
import com.ixreren.android.utils.AppUtils;

import com.google.gson.annotations.SerializedName;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * BaseColumns supplies the _ID column name used as the local key, and Cloneable lets clone call
 * Object.clone without throwing.
 */
public class User implements BaseColumns, Cloneable{

    public  String name;
    public  String email;
    @SerializedName("avatar")
    public  String avatarUrl;
    @SerializedName("id")
    public  long remote_id;

    @SerializedName("uuid")
    private String user_uuid;

    @SerializedName("referral_code")
    private String referral_code;

    private String gender;

    @SerializedName("birth_date")
    private String birthDate;

    @SerializedName("created_at")
    private String createdAt;

    @SerializedName("updated_at")
    private String updatedAt;

    @SerializedName("last_request_at")
    private String last_requestAt;

    /**
     * Boxed so a JSON payload without "inactive" leaves null rather than false; isInactive can
     * therefore return null.
     */
    @SerializedName("inactive")
    private Boolean inactive;

    public static final String TABLE_NAME = "users";
    public static final String COLUMN_NAME = "name";
    public static final String COLUMN_EMAIL = "email";
    public static final String COLUMN_AVATARURL = "avatar";
    public static final String COLUMN_REMOTE_ID = "remote_id";
    public static final String COLUMN_REFERRAL_CODE = "referral_code";
    public static final String COLUMN_GENDER = "gender";
    public static final String COLUMN_BIRTH_DATE = "birth_date";
    public static final String COLUMN_UPDATED_AT = "updated_at";
    public static final String COLUMN_CREATED_AT = "created_at";
    public static final String COLUMN_LAST_REQUEST_AT = "last_request_at";
    public static final String COLUMN_INACTIVE = "inactive";

    /**
     * Every column that upgradeDB adds must also appear here, or new installs and upgraded
     * installs would end with different tables; inactive is an integer because SQLite has no
     * boolean type.
     */
    public static final String CREATE_TABLE =
            "create table " +TABLE_NAME+
            "("+
            _ID+" integer primary key autoincrement,"+
            COLUMN_NAME+" text,"+
            COLUMN_EMAIL+" text,"+
            COLUMN_AVATARURL+" text,"+
            COLUMN_REMOTE_ID+" integer,"+
            COLUMN_REFERRAL_CODE+" text,"+
            COLUMN_GENDER+" text,"+
            COLUMN_BIRTH_DATE+" text,"+
            COLUMN_UPDATED_AT+" text,"+
            COLUMN_CREATED_AT+" text,"+
            COLUMN_LAST_REQUEST_AT+" text,"+
            COLUMN_INACTIVE+" integer" +
            "  )";

    public User(String name, String email){
        this.name = name;
        this.email = email;
    }

    /**
     * Gender, the date fields and inactive stay null with this constructor.
     */
    public User(String name, String email, String avatarURL, long remoteID, String user_uuid, String referralCode){
        this.name = name;
        this.email = email;
        this.avatarUrl = avatarURL;
        this.remote_id = remoteID;
        this.user_uuid = user_uuid;
        this.referral_code = referralCode;
    }

    public User(){}

    public String getName() {
        return name;
    }

    public long getRemote_id() {
        return remote_id;
    }

    public String getEmail() {
        return email;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getUserUUID() {
        return user_uuid;
    }

    public String getReferralCode() {
        return referral_code;
    }

    public String getGender() {
        return gender;
    }

    public void setReferralCode(String referral) {
        this.referral_code = referral;
    }

    public void setUserUUID(String uuid) {
        this.user_uuid = uuid;
    }

    public void setRemote_id(long remote_id) {
        this.remote_id = remote_id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getBirthDate() {
        return birthDate;
    }

    public void setBirthDate(String birthDate) {
        this.birthDate = birthDate;
    }


    /**
     * Produces {"user":{"name":...}}; a JSONException is only printed, so the method still returns
     * whatever object was built, at worst "{}".
     */
    public String getJSON(){
        JSONObject userJson = new JSONObject();
        try {
            JSONObject userData = new JSONObject();
            userData.put("name",getName());
            userJson.put("user",userData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return userJson.toString();
    }

    /**
     * Same wrapping as getJSON, but carries only the avatar URL under the "avatar" key, matching
     * the field's SerializedName.
     */
    public String getAvatarJSON() {
        JSONObject userJson = new JSONObject();
        try {
            JSONObject userData = new JSONObject();
            userData.put("avatar",getAvatarUrl());
            userJson.put("user",userData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return userJson.toString();
    }

    public String getIndicationLink() {
        // The name is normalized, lowercased, and then stripped of every character that is not an
        // ASCII letter or digit, so "ana maria!" becomes "anamaria"; the referral code is appended
        // after a hyphen as is, and a null code is concatenated as the text "null".
        String name = AppUtils.Companion.normalize(this.getName()).toLowerCase().replaceAll("[^0-9a-zA-Z]","")+"-"+this.getReferralCode();
        return "https://www.budgetapp.example/?c="+name;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public String getLastRequestAt() {
        return last_requestAt;
    }

    public void setLastRequestAt(String last_requestAt) {
        this.last_requestAt = last_requestAt;
    }

    public Boolean isInactive() {
        return inactive;
    }

    public void setInactive(Boolean inactive) {
        this.inactive = inactive;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return (User) super.clone();
    }

    /**
     * Each block runs when oldVersion is below its threshold, so upgrading from version 5 runs all
     * three blocks in order, while upgrading from 31 runs only the last one.
     */
    public static void upgradeDB(SQLiteDatabase db, int oldVersion, int currentVersion) {
        if (oldVersion < 8){
            db.execSQL("alter table "+TABLE_NAME+" ADD COLUMN "+COLUMN_REFERRAL_CODE+
                " TEXT;");
            // getCurrentDigest can return null, so the user digest is cleared only when a digest
            // object exists.
            if(Ixreren.getCurrentDigest() != null){
                Ixreren.getCurrentDigest().setUserDigest(null);
            }
        }

        // These four ALTERs have no try/catch, so a failure here propagates to the caller and the
        // remaining statements are not run.
        if (oldVersion < 31){
            db.execSQL("alter table "+TABLE_NAME+" ADD COLUMN "+COLUMN_GENDER+
                    " TEXT;");
            db.execSQL("alter table "+TABLE_NAME+" ADD COLUMN "+COLUMN_BIRTH_DATE+
                    " TEXT;");
            db.execSQL("alter table "+TABLE_NAME+" ADD COLUMN "+COLUMN_UPDATED_AT+
                    " TEXT;");
            db.execSQL("alter table "+TABLE_NAME+" ADD COLUMN "+COLUMN_CREATED_AT+
                    " TEXT;");

            if(Ixreren.getCurrentDigest() != null){
                Ixreren.getCurrentDigest().setUserDigest(null);
            }
        }
        if (oldVersion < 38){
            // Each column is added in its own try so that a failing ALTER, for instance on a
            // column that already exists, is printed and skipped without blocking the other column
            // or the upgrade.
            try {
                db.execSQL("alter table "+TABLE_NAME+" ADD COLUMN "+COLUMN_LAST_REQUEST_AT+
                        " TEXT;");
            }catch (Exception e){
                e.printStackTrace();
            }
            try {
            db.execSQL("alter table "+TABLE_NAME+" ADD COLUMN "+COLUMN_INACTIVE+
                    " INTEGER;");
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }
}
