/*
 * Represents one account the user belongs to, with its plan, role and flags; Gson deserializes it,
 * and it is stored in the "user_accounts" table keyed by the server id. Plan checks compare
 * plan_key case-insensitively against Planos descriptions, and plan_status against the status
 * constants. Settings, onboarding steps and subscription details are not columns of this table:
 * their getters load them on first use from DAOs keyed by remoteId and cache them in fields, so
 * remoteId must be set before those getters are called. upgradeDB adds columns to older schemas.
 */
package com.ixreren.android.models;

import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.ixreren.android.models.dao.OnboardingStepsDAO;
import com.ixreren.android.models.dao.SettingDAO;
import com.ixreren.android.models.dao.SubscriptionDataDAO;

import com.google.gson.annotations.SerializedName;

public class UserAccount extends Model {

    public long entity_id;
    public String name;
    public String plan_status;
    public String product;
    public String plan_key;

    public String role;
    /**
     * Boxed, so it is null when the JSON lacks "current"; it is stored in the integer column
     * current.
     */
    public Boolean current;
    @SerializedName("permissions") private Permission permission;
    @SerializedName("onboarding_steps") private OnboardingSteps onboardingSteps;

    /**
     * Has no SerializedName, so Gson maps it by field name; when still null, getSettings fills it
     * from SettingDAO.
     */
    private Setting settings;

    /**
     * Primitive flags default to false when their JSON key is absent.
     */
    @SerializedName("free_trial_expired") private boolean freeTrialExpired;
    /**
     * Read from JSON key "test_categories" but written to column "feature_flag"; field, JSON key
     * and column all differ, so renaming one means checking the other two.
     */
    @SerializedName(value = "test_categories") private boolean featureFlag;
    @SerializedName(value = "fixed_categories") private boolean fixedCategories;
    /**
     * These plan and month fields carry no SerializedName; the plan dates, range and extension
     * time are filled as a side effect of getPlanRangeTime or by their setters, and
     * lastMonth/lastYear default to 0.
     */
    private String planStartDate;
    private String planEndDate;
    private String planRangeTime;
    private String extendedAt;
    private boolean isReadyTest;
    private int lastMonth;
    private int lastYear;
    /**
     * Primary key of the table and the key every lazy DAO lookup in this class uses.
     */
    @SerializedName("id") public long remoteId;
    @SerializedName("plan_id") public String planId;

    public static final String FREE_TRIAL_EXPIRED_PLAN_STATUS = "free_trial_expired";
    public static final String EXPIRED_PLAN_STATUS = "expired";
    public static final String ACTIVE_PLAN_STATUS = "active";

    public static final String TABLE_NAME = "user_accounts";

    public static final String COLUMN_REMOTE_ID = "remote_id";
    public static final String COLUMN_NAME = "name";
    public static final String COLUMN_PRODUCT = "product";
    public static final String COLUMN_PLAN_ID = "plan_id";
    public static final String COLUMN_PLAN_KEY = "plan_key";
    public static final String COLUMN_PLAN_STATUS = "plan_status";
    public static final String COLUMN_ENTITY_ID = "entity_id";
    public static final String COLUMN_FREE_TRIAL_EXPIRED = "free_trial_expired";
    public static final String COLUMN_FEATURE_FLAG = "feature_flag";
    public static final String COLUMN_FIXED_CATEGORIES = "fixed_categories";

    public static final String COLUMN_ROLE = "role";
    public static final String COLUMN_CURRENT = "current";


    /**
     * Because remote_id is INTEGER PRIMARY KEY, each server account maps to exactly one row;
     * updated_at is named literally here rather than through a constant.
     */
    public static final String CREATE_TABLE =
            "create table " + TABLE_NAME +
                    "(" +
                    COLUMN_REMOTE_ID + " INTEGER PRIMARY KEY," +
                    COLUMN_NAME + " TEXT," +
                    COLUMN_PRODUCT + " TEXT," +
                    COLUMN_PLAN_ID + " TEXT," +
                    COLUMN_PLAN_KEY + " TEXT," +
                    COLUMN_PLAN_STATUS + " TEXT," +
                    COLUMN_ENTITY_ID + " INTEGER," +
                    COLUMN_ROLE + " TEXT," +
                    COLUMN_CURRENT + " INTEGER," +
                    COLUMN_FREE_TRIAL_EXPIRED + " INTEGER," +
                    COLUMN_FIXED_CATEGORIES + " INTEGER," +
                    COLUMN_FEATURE_FLAG + " INTEGER," +
                    "updated_at" + " TEXT);";

    /**
     * The thresholds 13, 20 and 43 are checked independently, so upgrading from version 10 runs
     * all three blocks; a failing ALTER is caught as SQLException and printed instead of aborting
     * the upgrade.
     */
    public static void upgradeDB(SQLiteDatabase db, int oldVersion, int currentVersion) {
        if (oldVersion < 13){
           try {
               // Both ALTERs share one try, so if adding product fails, plan_id is not attempted.
               db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_PRODUCT +
                       " TEXT;");

               db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_PLAN_ID +
                       " TEXT;");
           }catch (SQLException e){
               e.printStackTrace();
           }
        }

        if (oldVersion < 20) {
            try {
                db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_FIXED_CATEGORIES +
                        " INTEGER;");
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        if (oldVersion < 43) {
            try {
                db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_FEATURE_FLAG +
                        " INTEGER;");
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    public Boolean getCurrent() {
        return current;
    }

    public long getEntityId() {
        return entity_id;
    }

    public String getExtendedAt() {
        return extendedAt;
    }

    public int getLastMonth() {
        return lastMonth;
    }

    public int getLastYear() {
        return lastYear;
    }

    public String getName() {
        return name;
    }

    public OnboardingSteps getOnboardingSteps() {
        // The result is cached only when non-null; if the DAO returns null, the lookup repeats on
        // every call.
        if(onboardingSteps==null) onboardingSteps = new OnboardingStepsDAO().retrieve(remoteId);
        return onboardingSteps;
    }

    public Permission getPermission() {
        return permission;
    }

    public String getPlanEndDate() {
        return planEndDate;
    }

    public String getPlanId() {
        return planId;
    }

    public String getPlanKey() {
        return plan_key;
    }

    // Lazily loads the plan details from the stored subscription data; on failure they stay unset.
    public String getPlanRangeTime() {
        // planRangeTime serves as the loaded marker, so getPlanStartDate, getPlanEndDate,
        // getExtendedAt and isReadyTest return null or false until this method has run or their
        // setters have been called.
        if (planRangeTime == null) {
            try {
                // Any exception, such as a null subscription row, license or time range, leaves
                // the fields unassigned up to the failing step; since planRangeTime stays null,
                // the load is retried on the next call.
                SubscriptionData subscriptionData = new SubscriptionDataDAO().select(remoteId);
                planRangeTime = subscriptionData.getCurrentLicense().getPlanTimeRange().getName();
                planStartDate = subscriptionData.getCurrentLicense().getStartDate();
                planEndDate = subscriptionData.getCurrentLicense().getEndDate();
                extendedAt = subscriptionData.getCurrentLicense().getExtendedAt();
                isReadyTest = subscriptionData.isReadyTest();
            } catch (Exception e) {
            }
        }
        return planRangeTime;
    }

    public String getPlanStartDate() {
        return planStartDate;
    }

    public String getPlanStatus() {
        return plan_status;
    }

    public Planos getPlano(){
        // Resolves the stored key to a Planos value through its static lookup.
        return Planos.getPlanoByKey(plan_key);
    }

    public String getProduct() {
        return product;
    }

    public long getRemoteID() {
        return remoteId;
    }

    public String getRole() {
        return role;
    }

    public Setting getSettings() {
        if(settings==null) settings = new SettingDAO().retrieve(remoteId);
        return settings;
    }

    public boolean isCompany(){
        // The constant comes first in the comparison, so a null plan_key returns false instead of
        // throwing; isFree and isPremium follow the same pattern.
        return Planos.EMPRESAS.getDescription().equalsIgnoreCase(plan_key);
    }

    public boolean isExpiredPlan() {
        // Only the status "expired" or the trial flag count; for example, plan_status
        // "free_trial_expired" with freeTrialExpired false yields false.
        return EXPIRED_PLAN_STATUS.equals(plan_status) || freeTrialExpired;
    }

    public boolean isFeatureFlag() {
        return featureFlag;
    }

    public boolean isFixedCategories() {
        return fixedCategories;
    }

    public boolean isFree(){
        return Planos.FREE.getDescription().equalsIgnoreCase(plan_key);
    }

    public Boolean isFreeTrialExpired() {
        // Autoboxes the primitive field, so this never returns null.
        return freeTrialExpired;
    }

    public boolean isPremium(){
        return Planos.PESSOAL.getDescription().equalsIgnoreCase(plan_key);
    }

    public boolean isReadyTest() {
        return isReadyTest;
    }

    public void setCurrent(Boolean current) {
        this.current = current;
    }

    public void setEntityId(long entity_id) {
        this.entity_id = entity_id;
    }

    public void setExtendedAt(String extendedAt) {
        this.extendedAt = extendedAt;
    }

    public void setFeatureFlag(boolean featureFlag) {
        this.featureFlag = featureFlag;
    }

    public void setFixedCategories(boolean fixedCategories) {
        this.fixedCategories = fixedCategories;
    }

    /**
     * The Boolean argument is unboxed into a primitive field, so passing null throws a
     * NullPointerException.
     */
    public void setFreeTrialExpired(Boolean freeTrialExpired) {
        this.freeTrialExpired = freeTrialExpired;
    }

    public void setLastMonth(int lastMonth) {
        this.lastMonth = lastMonth;
    }

    public void setLastYear(int lastYear) {
        this.lastYear = lastYear;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOnboardingSteps(OnboardingSteps onboardingSteps) {
        this.onboardingSteps = onboardingSteps;
    }

    public void setPermission(Permission permission) {
        this.permission = permission;
    }

    public void setPlanEndDate(String planEndDate) {
        this.planEndDate = planEndDate;
    }

    public void setPlanId(String planId) {
        this.planId = planId;
    }

    public void setPlanKey(String plan_key) {
        this.plan_key = plan_key;
    }

    public void setPlanRangeTime(String planRangeTime) {
        this.planRangeTime = planRangeTime;
    }

    public void setPlanStartDate(String planStartDate) {
        this.planStartDate = planStartDate;
    }

    public void setPlanStatus(String planStatus) {
        this.plan_status = planStatus;
    }

    public void setProduct(String product) {
        this.product = product;
    }

    public void setReadyTest(boolean readyTest) {
        isReadyTest = readyTest;
    }

    public void setRemoteID(long remoteID) {
        this.remoteId = remoteID;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public void setSettings(Setting settings) {
        this.settings = settings;
    }
}
