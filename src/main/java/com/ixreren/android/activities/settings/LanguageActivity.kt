package com.ixreren.android.activities.settings

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import app.ui.LocaleHelper
import app.ui.main.MainActivity2
import com.ixreren.android.Ixreren
import com.ixreren.android.R
import com.ixreren.android.features.main.MainActivity

/**
 * Language choice of the settings (settings.PreferencesFragment, "language" item). The chosen
 * code ("pt", "en", "es") is stored as the session's locale preference, which the screens apply
 * on create and the API receives as app-locale; the app is then restarted on MainActivity so
 * every screen is rebuilt in that language.
 */
class LanguageActivity : MainActivity2() {

    private val languages = listOf(
        "pt" to R.string.language_portuguese,
        "en" to R.string.language_english,
        "es" to R.string.language_spanish
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.language_activity)
        setupToolbar(true, getString(R.string.language_title), 0)

        val current = Ixreren.getSessionPrefs().localePref
        val group = findViewById<RadioGroup>(R.id.languageGroup)
        languages.forEach { (code, label) ->
            group.addView(RadioButton(this).apply {
                id = View.generateViewId()
                text = getString(label)
                tag = code
                isChecked = current != null && current.startsWith(code)
                setPadding(paddingLeft, 24, paddingRight, 24)
            })
        }
        group.setOnCheckedChangeListener { radioGroup, checkedId ->
            val code = radioGroup.findViewById<View>(checkedId)?.tag as? String ?: return@setOnCheckedChangeListener
            selectLanguage(code)
        }
    }

    private fun selectLanguage(code: String) {
        val prefs = Ixreren.getSessionPrefs()
        if (code == prefs.localePref) return
        prefs.localePref = code
        prefs.save()
        LocaleHelper.setLocale(applicationContext, code)

        startActivity(Intent(this, MainActivity::class.java)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
        finish()
    }
}
