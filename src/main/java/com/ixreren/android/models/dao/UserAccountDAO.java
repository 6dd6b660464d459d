/*
 * Stores user accounts in the "user_accounts" SQLite table and keeps the shared current account
 * and the session expiry state in line with that table. cursorToStructure reads each row in
 * COLUMNS order, then loads settings, permissions, onboarding steps and subscription data from
 * other DAOs by the account's remote id. Writes go through update, which uses replace, so a
 * conflicting row is overwritten instead of duplicated. setCurrent and updateAll build on update,
 * then push the result into shared static state and into the session preferences through
 * defineExpiredPlan. Each public method opens the database through BaseDao and closes it again
 * when no exception occurs.
 */
package com.ixreren.android.models.dao;

import database.BaseDao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.preferences.UserPreferences;

import com.ixreren.android.Ixreren;
import com.ixreren.android.models.SubscriptionData;
import com.ixreren.android.models.UserAccount;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class UserAccountDAO extends BaseDao {

    /**
     * The order here is binding because cursorToStructure reads by index. Adding or moving a name
     * shifts every getX(n) call there.
     */
    private static final String[] COLUMNS = {
            "remote_id",
            "name",
            "product",
            "plan_id",
            "plan_key",
            "plan_status",
            "entity_id",
            "role",
            "current",
            "free_trial_expired",
            "fixed_categories",
            "updated_at",
            "feature_flag"
    };

    /**
     * Maps the cursor's current row into a UserAccount. A boolean column counts as true only when
     * it holds 1, so 0 or any other value gives false. Each call also runs three DAO lookups and
     * one subscription select, so mapping N rows costs N of each.
     */
    private UserAccount cursorToStructure(Cursor c) {
        UserAccount userAccount = new UserAccount();

        userAccount.setRemoteID(c.getLong(0));
        userAccount.setName(c.getString(1));
        userAccount.setProduct(c.getString(2));
        userAccount.setPlanId(c.getString(3));
        userAccount.setPlanKey(c.getString(4));
        userAccount.setPlanStatus(c.getString(5));
        userAccount.setEntityId(c.getLong(6));
        userAccount.setRole(c.getString(7));
        userAccount.setCurrent(c.getInt(8) == 1);
        userAccount.setFreeTrialExpired(c.getInt(9) == 1);
        userAccount.setFixedCategories(c.getInt(10) == 1);
        userAccount.setUpdatedAt(c.getString(11));
        userAccount.setFeatureFlag(c.getInt(12) == 1);
        userAccount.setSettings(new SettingDAO().retrieve(userAccount.getRemoteID()));
        userAccount.setPermission(new PermissionDAO().retrieve(userAccount.getRemoteID()));
        userAccount.setOnboardingSteps(new OnboardingStepsDAO().retrieve(userAccount.getRemoteID()));
        // The subscription lookup is best effort. Any exception in this block, including one from
        // a missing license, is swallowed. The plan range, plan dates, extension date and
        // ready-test flag then stay as the new UserAccount left them.
        try {
            SubscriptionData data = new SubscriptionDataDAO().select(userAccount.remoteId);
            // Plan fields are copied only when the stored subscription has a user account id.
            if (data.getUserAccountId() != null) {
                userAccount.setPlanRangeTime(data.getCurrentLicense().getPlanTimeRange().getName());
                userAccount.setPlanStartDate(data.getCurrentLicense().getStartDate());
                userAccount.setPlanEndDate(data.getCurrentLicense().getEndDate());
                userAccount.setExtendedAt(data.getCurrentLicense().getExtendedAt());
                userAccount.setReadyTest(data.isReadyTest());
            }
        } catch (Exception ignore) {
        }

        return userAccount;
    }

    /**
     * Turns the account's plan state into the session "expired" string. The value is "active"
     * unless isExpiredPlan is true. An expired plan gives "free_trial_expired" when the free trial
     * flag is set and "expired" otherwise; for example, an expired plan with
     * freeTrialExpired=false gives "expired".
     */
    private void defineExpiredPlan(UserAccount account) {
        UserPreferences sessionPrefs = Ixreren.getSessionPrefs();
        String state = "active";

        if (account.isExpiredPlan()) {
            state = account.isFreeTrialExpired() ? "free_trial_expired" : "expired";
        }

        sessionPrefs.setExpired(state);
        sessionPrefs.save();
    }

    /**
     * Returns every row in the order SQLite yields, since the query has no ORDER BY. An empty
     * table gives an empty list, never null. After a caught exception the list holds the rows
     * mapped before it.
     */
    public List<UserAccount> all() {
        List<UserAccount> userAccounts = new ArrayList<UserAccount>();
        try {
            SQLiteDatabase db = this.getDatabase();
            Cursor c = db.query("user_accounts", COLUMNS, null, null, null, null, null);
            // On an empty cursor, moveToFirst leaves isAfterLast true, so the loop body never
            // runs.
            c.moveToFirst();
            while (!c.isAfterLast()) {
                userAccounts.add(cursorToStructure(c));
                c.moveToNext();
            }
            c.close();
            this.closeDatabase();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return userAccounts;
    }

    /**
     * Relies on at most one row having current = 1, which setCurrent maintains. If several rows
     * match, select returns the first one the query yields; if none match, it returns null.
     */
    public UserAccount current() {
        return select("current = 1", null);
    }

    public void deleteAll() {
        try {
            SQLiteDatabase db = this.getDatabase();
            db.delete("user_accounts", null, null);
            this.closeDatabase();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes every account whose remote id is not in the comma-separated list; for example, "3,7"
     * keeps only rows 3 and 7. The text goes into the SQL unchanged, so it must be a plain list of
     * numeric ids.
     */
    public void deleteWithList(String remoteIDsString) {
        try {
            SQLiteDatabase db = this.getDatabase();
            String whereClause = "remote_id not in(" + remoteIDsString + ")";
            db.delete("user_accounts", whereClause, null);
            this.closeDatabase();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * where and args follow SQLiteDatabase.query: a null where matches every row, and ?
     * placeholders are filled from args. Only the first matching row is mapped. The result is null
     * when no row matches or an exception is caught.
     */
    public UserAccount select(String where, String[] args) {
        UserAccount userAccount = null;
        try {
            SQLiteDatabase db = this.getDatabase();
            Cursor c = db.query("user_accounts", COLUMNS, where, args, null, null, null);
            c.moveToFirst();
            if (!c.isAfterLast()) {
                userAccount = cursorToStructure(c);
            }
            c.close();
            this.closeDatabase();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return userAccount;
    }

    /**
     * Clearing every flag before writing this account with current=true leaves it as the only
     * flagged row. The database is closed before all() because all() opens and closes its own
     * connection. After that, the cached account list, the current account and the expiry
     * preference are refreshed.
     */
    public void setCurrent(UserAccount account) {
        try {
            SQLiteDatabase db = this.getDatabase();
            db.execSQL("update user_accounts set current = 0;");
            account.current = true;
            update(account);
            this.closeDatabase();
            Ixreren.setUserAccounts(all());
            Ixreren.setCurrentAccount(account);
            defineExpiredPlan(account);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes all thirteen columns with replace. Booleans go in through ContentValues and are
     * stored as 1 or 0, which matches the ==1 checks in cursorToStructure. Settings, permissions,
     * onboarding steps and subscription data are not written here.
     */
    public void update(UserAccount userAccount) {
        try {
            ContentValues values = new ContentValues();
            values.put("remote_id", userAccount.remoteId);
            values.put("name", userAccount.name);
            values.put("product", userAccount.product);
            values.put("plan_id", userAccount.planId);
            values.put("plan_key", userAccount.plan_key);
            values.put("plan_status", userAccount.plan_status);
            values.put("entity_id", userAccount.entity_id);
            values.put("role", userAccount.role);
            values.put("current", userAccount.current);
            values.put("free_trial_expired", userAccount.isFreeTrialExpired());
            values.put("fixed_categories", userAccount.isFixedCategories());
            values.put("updated_at", userAccount.getUpdatedAt());
            values.put("feature_flag", userAccount.isFeatureFlag());
            SQLiteDatabase db = this.getDatabase();
            db.replace("user_accounts", null, values);
            this.closeDatabase();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Syncs the table to the given list. Each account is written along with its permission and
     * onboarding steps, then rows whose ids are not in the list are deleted and the digest is
     * recomputed. If a current account is cached, the current flag is reassigned by matching
     * remote id; if none is cached, each account keeps the flag it arrived with.
     */
    public void updateAll(List<UserAccount> userAccounts) {
        UserAccount currentAccount = Ixreren.getCurrentAccount();
        StringBuilder remoteIDsString = new StringBuilder();
        for (UserAccount account : userAccounts) {
            if (currentAccount != null)
                account.setCurrent(account.getRemoteID() == currentAccount.getRemoteID());
            update(account);
            if (account.getPermission() != null) {
                account.getPermission().setUserAccountId(account.getRemoteID());
                new PermissionDAO().update(account.getPermission());
            }
            if (account.getOnboardingSteps() != null) {
                account.getOnboardingSteps().setAccountId(account.getRemoteID());
                new OnboardingStepsDAO().update(account.getOnboardingSteps());
            }
            // If several accounts are flagged, the last flagged one in the list becomes the cached
            // current account and sets the expiry preference.
            if (account.getCurrent()) {
                Ixreren.setCurrentAccount(account);
                defineExpiredPlan(account);
            }
            // Puts commas only between entries, so ids 3 and 7 give "3,7" for deleteWithList.
            if (remoteIDsString.length() > 0)
                remoteIDsString.append(",");
            remoteIDsString.append(account.getRemoteID());
        }
        // Runs after the loop so every account just written is in the keep list.
        deleteWithList(remoteIDsString.toString());
        // The digest is recomputed after the deletion so it reflects the final table contents.
        Ixreren.getCurrentDigest().setUserAccountsDigest(DigestGenerator.getUserAccountsDigest());
    }
}
