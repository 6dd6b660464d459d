/*
 * Runs the first onboarding screen: it applies the saved language, locks orientation on
 * portrait-only configurations, lays content behind the status bar and forces light mode. It wires
 * the login and register buttons to their activities and clears stored onboarding answers. A
 * CountryPresenter detects the country; on success the code and currency go to userDefaultPrefs,
 * and on failure a fallback code is loaded, which calls back into onCountryLoaded or onError
 * again.
 */
package com.ixreren.android.features.onboarding_helper

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatDelegate
import app.country.CountryCallback
import app.country.CountryPresenter
import com.ixreren.android.R.id as ViewIds
import app.ui.LocaleHelper
import app.ui.main.MainActivity2
import com.ixreren.android.Ixreren
import com.ixreren.android.R
import com.ixreren.android.features.login.IntroActivity
import com.ixreren.android.features.onboarding.register.ChooseMethodRegisterActivity
import com.ixreren.android.models.Country
import com.ixreren.android.utils.AppUtils
import java.util.Locale

class OnboardingHelper : MainActivity2(), CountryCallback  {

    private val presenter by lazy { CountryPresenter(this) }

    /**
     * Same preferences file that onCreate writes dark_mode into.
     */
    private val preferences by lazy {
        getSharedPreferences("userDefaultPrefs", Context.MODE_PRIVATE)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.onboarding_helper)
        LocaleHelper.setLocale(this, Ixreren.getSessionPrefs().getLanguage())
        if (resources.getBoolean(R.bool.portrait_only)) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }

        // Both branches keep a stable fullscreen layout; the light status bar flag is added only
        // when AppUtils says it is supported.
        if (AppUtils.supportsLightStatusBar()) {
            window.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        } else {
            window.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        }

        // Light mode is persisted under dark_mode and then applied process-wide.
        getSharedPreferences("userDefaultPrefs", Context.MODE_PRIVATE).edit()
            .putInt("dark_mode", AppCompatDelegate.MODE_NIGHT_NO)
            .apply()

        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)

        findViewById<TextView>(ViewIds.buttonLogin).apply {
            setOnClickListener {
                val intent = Intent(this@OnboardingHelper, IntroActivity::class.java)
                startActivity(intent)
            }
        }

        findViewById<TextView>(ViewIds.buttonRegister).apply {
            setOnClickListener {
                val intent =
                    Intent(this@OnboardingHelper, ChooseMethodRegisterActivity::class.java)
                startActivity(intent)
            }
        }

        // Wiped on every creation, so each visit to this screen starts onboarding with empty
        // answers.
        getSharedPreferences("OnboardingPreferences", Context.MODE_PRIVATE).edit().clear().apply()

        // onStart is called before detectCountry; onDestroy pairs with it.
        presenter.onStart()
        presenter.detectCountry()
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.onDestroy()
    }

    override fun onCountryLoaded(country: Country) {
        preferences.edit().apply {
            putString("country_code", country.id)
            putString("currency", country.currencyCode)
            apply()
        }
    }

    /**
     * The fallback is the device's country code, or "BR" when that is null or empty. A result of
     * "br" is uppercased to "BR" before loading.
     */
    override fun onError(error: Throwable) {
        var code = AppUtils.getCountryCode(this)
        if (code.isNullOrEmpty()) {
            code = "BR"
        }
        presenter.loadCountry(code.uppercase(Locale.getDefault()))
    }
}
