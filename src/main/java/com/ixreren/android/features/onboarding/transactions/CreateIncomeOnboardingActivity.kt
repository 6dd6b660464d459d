/*
 * Asks for the user's monthly income during onboarding and stores it as a Long under "income" in
 * "OnboardingPreferences", where the expense screen later reads it. The amount field is set to the
 * stored currency, defaulting to "BRL", and starts at "0". A text watcher then enables the save
 * button and tints it green only while the input has a digit value above zero. Saving strips every
 * non-digit character, stores the number, returns RESULT_OK and finishes.
 */
package com.ixreren.android.features.onboarding.transactions

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import base.BaseActivity
import com.google.firebase.analytics.FirebaseAnalytics
import com.ixreren.android.R
import com.ixreren.android.utils.CurrencyEditText
import com.ixreren.android.utils.DeviceHelper
import java.util.Currency

class CreateIncomeOnboardingActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.create_income_onboarding_activity)
        FirebaseAnalytics.getInstance(this).logEvent(
            "new_onboarding_income",
            Bundle().apply {
                putString(
                    FirebaseAnalytics.Param.ITEM_ID,
                    "new_onboarding_income"
                )
            }
        )

        val title = getString(R.string.onboarding_revenue_title)
        val spannableString = SpannableString(title)
        val colorGreen = ContextCompat.getColor(this, R.color.ixreren_green)
        // The title must contain a space, or indexOf returns -1 and setSpan throws. Everything
        // from the first space to the end is coloured green.
        spannableString.setSpan(
                ForegroundColorSpan(colorGreen),
                title.indexOf(" "),
                title.length,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        findViewById<TextView>(R.id.textObjective).text = spannableString


        if (DeviceHelper.isTablet) {
            window?.decorView?.systemUiVisibility =
                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        } else {
            window?.decorView?.systemUiVisibility =
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        }

        val preferences = getSharedPreferences("userDefaultPrefs", Context.MODE_PRIVATE)

        findViewById<LinearLayout>(R.id.saveButton).setOnClickListener {
            val amount = findViewById<CurrencyEditText>(R.id.amountIncome).text.toString()
            // Every non-digit character is removed before parsing. For example, "1.234,56" becomes
            // 123456, so the value is kept in the currency's smallest units with the separators
            // dropped.
            val value = amount.replace("[^0-9]".toRegex(), "").toLong()

            // A zero amount is never saved and the screen stays open.
            if (value > 0) {
                getSharedPreferences("OnboardingPreferences", Context.MODE_PRIVATE).apply {
                    edit().putLong("income", value).apply()
                }

                setResult(Activity.RESULT_OK)
                finish()
            }
        }

        // Starts disabled. It is re-enabled only by the text watcher below, once the input is
        // non-zero.
        findViewById<LinearLayout>(R.id.saveButton).isEnabled = false

        findViewById<CurrencyEditText>(R.id.amountIncome).setCurrency(
                preferences.getString("currency", "BRL")
        )
        findViewById<CurrencyEditText>(R.id.amountIncome).setFormatEnabled(false)
        // This is set before the watcher is attached, so the initial "0" does not trigger it and
        // the button stays disabled and untinted.
        findViewById<CurrencyEditText>(R.id.amountIncome).setText("0")
        findViewById<CurrencyEditText>(R.id.amountIncome).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            // Applies the same digit stripping as the save step. For example, input "0,00" cleans
            // to "000", which parses to 0, so the button is disabled and turned gray.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val inputString = s.toString()
                val cleanString = inputString.replace("[^0-9]".toRegex(), "")
                if (cleanString.isNotEmpty() && cleanString.toLong() > 0) {
                    findViewById<LinearLayout>(R.id.saveButton).isEnabled = true
                    findViewById<LinearLayout>(R.id.saveButton).background =
                        ContextCompat.getDrawable(this@CreateIncomeOnboardingActivity, R.drawable.expenses_ok_green)
                } else {
                    findViewById<LinearLayout>(R.id.saveButton).isEnabled = false
                    findViewById<LinearLayout>(R.id.saveButton).background =
                            ContextCompat.getDrawable(this@CreateIncomeOnboardingActivity, R.drawable.expenses_ok_gray)
                }
            }
        })

        findViewById<ImageView>(R.id.onboarding_back).setOnClickListener { onBackPressed() }

        findViewById<CurrencyEditText>(R.id.amountIncome).requestFocus()

        // The symbol shown depends on the currency code and the device locale. An unknown code
        // makes Currency.getInstance throw.
        findViewById<TextView>(R.id.textCurrency).text = Currency.getInstance(
            preferences.getString("currency", "BRL")
        ).symbol
    }
}
