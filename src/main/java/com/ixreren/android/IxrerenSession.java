package com.ixreren.android;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ixreren.android.models.Digest;
import com.ixreren.android.models.User;
import com.ixreren.android.models.UserAccount;
import com.ixreren.android.models.dao.DigestDAO;
import com.ixreren.android.models.dao.UserAccountDAO;
import com.ixreren.android.models.dao.UserDAO;
import com.ixreren.android.utils.AppUtils;
import com.ixreren.android.utils.ConnectivityInterceptor;

import java.util.ArrayList;
import java.util.List;

import app.preferences.UserPreferences;
import database.BaseDao;
import okhttp3.Interceptor;

/**
 * State of the application Ixreren (Ixreren.kt delegates its static members here; the state is
 * kept in Java so Kotlin callers get platform types). Holds the session (UserPreferences, kept in the "session_prefs" file), the
 * signed-in user, the user accounts with the current one and the digest of the current account.
 * The user and accounts live in the local database; they are read lazily and kept in memory, and
 * the DAOs update the memory copy when they write (setCurrentUser, setUserAccounts,
 * setCurrentAccount).
 */
public final class IxrerenSession {

    public static final String SESSION_PREFS_NAME = "session_prefs";

    /** Tables kept by clearSession: seeded reference data, not data of the user. */
    private static final String[] KEPT_TABLES = {"countries", "currencies", "android_metadata", "sqlite_sequence"};

    private static Ixreren instance;

    private static UserPreferences sessionPrefs;
    private static User currentUser;
    private static List<UserAccount> accounts;
    private static UserAccount currentAccount;
    private static Digest currentDigest;

    private IxrerenSession() {
    }

    /** Called by Ixreren.onCreate. */
    static void start(Ixreren application) {
        instance = application;
        sessionPrefs = null;
        resetMemory();
        getSessionPrefs();
        AppUtils.Companion.applyDarkMode(application);
        if (isSessionActive()) {
            getUser();
            getUserAccounts();
            getUserAccount();
        }
    }

    public static Ixreren getInstance() {
        return instance;
    }

    // ---- session ------------------------------------------------------------------------------

    public static synchronized UserPreferences getSessionPrefs() {
        if (sessionPrefs == null) {
            sessionPrefs = new UserPreferences(instance.getSharedPreferences(SESSION_PREFS_NAME, Context.MODE_PRIVATE));
            // The device is known to the server by this id, made once per install.
            if (sessionPrefs.getDeviceUuid() == null) {
                sessionPrefs.setDeviceUuid(java.util.UUID.randomUUID().toString());
                sessionPrefs.save();
            }
        }
        return sessionPrefs;
    }

    public static UserPreferences getSession() {
        return getSessionPrefs();
    }

    public static UserPreferences getSettings() {
        return getSessionPrefs();
    }

    /** True while a user is signed in (set by UserDAO.updateAll, cleared by clearSession). */
    public static boolean isSessionActive() {
        return getSessionPrefs().getUserSignedIn();
    }

    public static boolean isLoggedIn() {
        return isSessionActive();
    }

    /** Wipes the session preferences, the local rows of the user and the state in memory. */
    public static void clearSession(Context context) {
        UserPreferences prefs = getSessionPrefs();
        String deviceUuid = prefs.getDeviceUuid();
        prefs.clear();
        prefs.load();
        prefs.setDeviceUuid(deviceUuid);
        prefs.save();
        try {
            SQLiteDatabase db = BaseDao.getHelper().getWritableDatabase();
            List<String> tables = new ArrayList<>();
            Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table'", null);
            while (c.moveToNext()) {
                tables.add(c.getString(0));
            }
            c.close();
            tables.removeAll(java.util.Arrays.asList(KEPT_TABLES));
            db.beginTransaction();
            try {
                for (String table : tables) {
                    db.delete(table, null, null);
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        resetMemory();
    }

    public static void logout(Context context) {
        clearSession(context);
    }

    private static synchronized void resetMemory() {
        currentUser = null;
        accounts = null;
        currentAccount = null;
        currentDigest = null;
    }

    // ---- user ---------------------------------------------------------------------------------

    /** The signed-in user, or null when the users table is empty. */
    public static synchronized User getUser() {
        if (currentUser == null && instance != null) {
            currentUser = new UserDAO().current();
        }
        return currentUser;
    }

    public static User getCurrentUser() {
        return getUser();
    }

    public static synchronized void setCurrentUser(User user) {
        currentUser = user;
    }

    // ---- user accounts ------------------------------------------------------------------------

    /** The current user account (the row with current = 1), or null when there is none. */
    public static synchronized UserAccount getUserAccount() {
        if (currentAccount == null && instance != null) {
            currentAccount = new UserAccountDAO().current();
        }
        return currentAccount;
    }

    public static UserAccount getCurrentAccount() {
        return getUserAccount();
    }

    public static UserAccount getAccount() {
        return getUserAccount();
    }

    /**
     * Sets the account in memory; the DAO has stored it already. The account list is read again
     * on its next use, as the stored accounts have changed.
     */
    public static synchronized void setCurrentAccount(UserAccount account) {
        currentAccount = account;
        accounts = null;
    }

    public static void setUserAccount(UserAccount account) {
        setCurrentAccount(account);
    }

    /**
     * Makes the account the current one: stores it with current = 1 (the others 0), reloads the
     * account list and the plan state of the session. The digest follows the new account.
     */
    public static void switchAccount(UserAccount account) {
        new UserAccountDAO().setCurrent(account);
        synchronized (IxrerenSession.class) {
            currentAccount = account;
            currentDigest = null;
        }
    }

    public static synchronized List<UserAccount> getUserAccounts() {
        if (accounts == null) {
            accounts = instance != null ? new UserAccountDAO().all() : new ArrayList<UserAccount>();
        }
        return accounts;
    }

    public static synchronized void setUserAccounts(List<UserAccount> list) {
        accounts = list;
    }

    // ---- digest -------------------------------------------------------------------------------

    /**
     * The digest row of the current account; created (empty) when the account has none yet.
     * Null when there is no current account.
     */
    public static synchronized Digest getCurrentDigest() {
        UserAccount account = getUserAccount();
        if (account == null) {
            return null;
        }
        if (currentDigest == null || currentDigest.getUserAccountId() != account.getRemoteID()) {
            Digest digest = new DigestDAO().retrieve(account.getRemoteID());
            if (digest == null) {
                digest = new Digest();
                digest.setUserAccountId(account.getRemoteID());
            }
            currentDigest = digest;
        }
        return currentDigest;
    }

    // ---- network ------------------------------------------------------------------------------

    /** First interceptor of the API client: fails fast with NoNetworkException when offline. */
    public static Interceptor getContextHelper() {
        return new ConnectivityInterceptor(instance);
    }
}
