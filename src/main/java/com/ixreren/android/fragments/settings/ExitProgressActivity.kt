/*
 * Shows the splash layout while the user's session is ended. A 401 codeError in the launching
 * intent goes straight to onPollingComplete; any other value starts polling through the presenter.
 * onPollingComplete is the PollingView callback that finishes the exit: it stores a dark_mode
 * preference, detaches the presenter, clears the session, opens onboarding and ends the process.
 */
package com.ixreren.android.fragments.settings

import android.content.Context
import android.content.Intent
import android.os.Bundle
import app.session.PollingPresenter
import app.session.PollingView
import app.ui.main.MainActivity2
import com.ixreren.android.Ixreren
import com.ixreren.android.R
import com.ixreren.android.features.onboarding_helper.OnboardingHelper

class ExitProgressActivity : MainActivity2(), PollingView {

    /**
     * Built on first use, so on the 401 path the detachView call in onPollingComplete is what
     * creates it.
     */
    private val navigator by lazy { PollingPresenter(this) }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.splash_activity)

        val bundle = intent?.extras
        // If there are no extras or no key, the value falls back to 0, so polling starts.
        val codeError = bundle?.get("codeError") ?: 0
        if (codeError == 401) {
            this.onPollingComplete()
        } else {
            navigator.startPolling()
        }
    }

    override fun onPollingComplete() {
        getSharedPreferences("userDefaultPrefs", Context.MODE_PRIVATE).edit()
            .putInt("dark_mode", 1).apply()
        navigator.detachView()

        Ixreren.clearSession(this@ExitProgressActivity)
        val intent = Intent(this, OnboardingHelper::class.java)
        startActivity(intent)
        System.exit(0)
    }
}
