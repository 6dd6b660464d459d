/*
 * The application hands itself to IxrerenSession.start in onCreate, before any activity runs. The
 * companion's static accessors therefore find the instance and the session preferences already in
 * place, with the user and accounts preloaded when a sign-in is stored. Each accessor only
 * forwards to IxrerenSession, and several names return the same value (getSession, getSettings and
 * getSessionPrefs), so callers can use whichever name they already know.
 */
package com.ixreren.android

import android.app.Application
import android.content.Context
import com.ixreren.android.models.User
import com.ixreren.android.models.UserAccount

/**
 * The application. Its static members (the session, the current user and user account, the
 * digest; see IxrerenSession) are kept in IxrerenSession, a Java class, so callers get platform
 * types. getUser() is not @JvmStatic: a static getUser() would clash with ContextWrapper.getUser();
 * Java code uses getCurrentUser().
 */
class Ixreren : Application() {

    override fun onCreate() {
        super.onCreate()
        // Records the instance, clears in-memory state, creates the device id if it is missing and
        // applies dark mode. It then loads the user, the account list and the current account only
        // while a session is active.
        IxrerenSession.start(this)
    }

    companion object {
        @JvmStatic fun getInstance() = IxrerenSession.getInstance()

        @JvmStatic fun getSessionPrefs() = IxrerenSession.getSessionPrefs()
        @JvmStatic fun getSession() = IxrerenSession.getSession()
        @JvmStatic fun getSettings() = IxrerenSession.getSettings()
        /**
         * Renamed because the getter would otherwise compile to getSessionPrefs(), the same JVM
         * signature as the function above; currentUserProperty and userAccountsProperty follow the
         * same rule.
         */
        @get:JvmName("sessionPrefsProperty")
        val sessionPrefs get() = IxrerenSession.getSessionPrefs()

        @JvmStatic fun isSessionActive() = IxrerenSession.isSessionActive()
        @JvmStatic fun isLoggedIn() = IxrerenSession.isLoggedIn()
        @JvmStatic fun clearSession(context: Context?) = IxrerenSession.clearSession(context)
        @JvmStatic fun logout(context: Context?) = IxrerenSession.logout(context)

        fun getUser() = IxrerenSession.getUser()
        @JvmStatic fun getCurrentUser() = IxrerenSession.getCurrentUser()
        @get:JvmName("currentUserProperty")
        val currentUser get() = IxrerenSession.getCurrentUser()
        @JvmStatic fun setCurrentUser(user: User?) = IxrerenSession.setCurrentUser(user)

        @JvmStatic fun getUserAccount() = IxrerenSession.getUserAccount()
        @JvmStatic fun getCurrentAccount() = IxrerenSession.getCurrentAccount()
        @JvmStatic fun getAccount() = IxrerenSession.getAccount()
        @JvmStatic fun setCurrentAccount(account: UserAccount?) = IxrerenSession.setCurrentAccount(account)
        @JvmStatic fun setUserAccount(account: UserAccount?) = IxrerenSession.setUserAccount(account)
        /**
         * Unlike setCurrentAccount, this first stores the account as current through
         * UserAccountDAO and then drops the cached digest, so the next getCurrentDigest reads the
         * new account's row.
         */
        @JvmStatic fun switchAccount(account: UserAccount?) = IxrerenSession.switchAccount(account)

        @JvmStatic fun getUserAccounts() = IxrerenSession.getUserAccounts()
        @get:JvmName("userAccountsProperty")
        val userAccounts get() = IxrerenSession.getUserAccounts()
        @JvmStatic fun setUserAccounts(accounts: List<UserAccount>?) = IxrerenSession.setUserAccounts(accounts)

        @JvmStatic fun getCurrentDigest() = IxrerenSession.getCurrentDigest()

        /**
         * Each call builds a new ConnectivityInterceptor around the application instance.
         */
        @JvmStatic fun getContextHelper() = IxrerenSession.getContextHelper()
    }
}
