/*
 * Lets the user review their monthly bills during onboarding and saves them as JSON in the
 * "OnboardingPreferences" store. The expense list arrives as an intent extra and is shown through
 * ExpensesAdapter. The adapter reports each step back through onPositionChanged, which swaps the
 * step button between advance and conclude. A first tap on the step button once concluding is
 * reached reveals the final button. Tapping the final button calls persistTransactions, returns
 * RESULT_OK and closes. Any income saved earlier by the income screen is added to the list as an
 * extra entry before saving.
 */
package com.ixreren.android.features.onboarding.transactions

import adapter.ExpensesAdapter
import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import base.BaseActivity
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.gson.Gson
import com.ixreren.android.R
import com.ixreren.android.api.bodies.OnboardingExpenses
import com.ixreren.android.utils.DeviceHelper
import org.joda.time.DateTime
import java.util.regex.Pattern

class CreateExpenseOnboardingActivity : BaseActivity(), ExpensesAdapter.Listener {

    private lateinit var adapterAmount: ExpensesAdapter
    /**
     * Filled only from the "expenses" intent extra, and then read and extended in later steps.
     */
    private lateinit var expenses: MutableList<OnboardingExpenses>

    /**
     * Shared with the income screen: "income" is read from it here, and "transactions" is cleared
     * on create and rewritten on conclude.
     */
    private val onboardingPreferences by lazy {
        getSharedPreferences("OnboardingPreferences", Context.MODE_PRIVATE)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.create_expenses_onboarding_activity)
        FirebaseAnalytics.getInstance(this).logEvent(
            "new_onboarding_create_expense",
            Bundle().apply {
                putString( FirebaseAnalytics.Param.ITEM_ID, "new_onboarding_create_expense")
            }
        )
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

        if (intent.hasExtra("expenses")) {
            expenses = (intent.getSerializableExtra("expenses") as Array<OnboardingExpenses>).toMutableList()
        }

        val preferences = getSharedPreferences("userDefaultPrefs", Context.MODE_PRIVATE)
        // The adapter's callback shows or hides the final button. The currency code falls back to
        // "BRL" when none is stored.
        adapterAmount = ExpensesAdapter(this, expenses, preferences.getString("currency", "BRL")!!, this) { show ->
            findViewById<TextView>(R.id.layoutButton).visibility = if (show) View.VISIBLE else View.GONE
        }

        // The title resource must contain a line break, or result[1] throws. The text before the
        // break stays plain and the text after it turns green. The break itself is dropped when
        // the two parts are joined.
        val result = Pattern.compile("\\n").split(getString(R.string.onboarding_monthly_bills_bill_title))
        val splitContents = result[1]
        val splitSpannedString = SpannableStringBuilder(splitContents)
        val splitSpan = ForegroundColorSpan(ContextCompat.getColor(this, R.color.ixreren_green))
        splitSpannedString.setSpan(splitSpan, 0, result[1].length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        val title = result[0]
        val spannableString = SpannableStringBuilder(title)
        spannableString.insert(spannableString.length, splitSpannedString)
        findViewById<TextView>(R.id.textObjective).text = spannableString

        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recyclerView).itemAnimator = DefaultItemAnimator()
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapterAmount

        findViewById<TextView>(R.id.layoutButton).setOnClickListener {
            persistTransactions()
            setResult(Activity.RESULT_OK)
            finish()
        }

        findViewById<ImageView>(R.id.onboarding_back).setOnClickListener { onBackPressed() }

        // Starts disabled, so the step button advances the adapter until onPositionChanged reaches
        // the end of the list.
        findViewById<TextView>(R.id.layoutButton).isEnabled = false
        findViewById<TextView>(R.id.layoutButtonStep).setOnClickListener {
            if (findViewById<TextView>(R.id.layoutButton).isEnabled) {
                updateButtonToConclude()
            } else {
                adapterAmount.advance()
            }
        }

        // Clear previously saved transactions.
        onboardingPreferences.edit().putString("transactions", "").apply()
    }

    /**
     * Called by the adapter on each step. With 3 expenses, positions 0 to 2 show the advance
     * label. Position 3 enables the final button and shows the conclude label.
     */
    override fun onPositionChanged(position: Int) {
        findViewById<TextView>(R.id.layoutButtonStep)
                .apply {
                    isSelected = true
                }.also {
                    it.visibility = View.VISIBLE
                }

        findViewById<TextView>(R.id.layoutButton).visibility = View.GONE
        findViewById<TextView>(R.id.layoutButtonStep).text = if (position < expenses.size) {
            getString(R.string.journey_button_text_advance)
        } else {
            findViewById<TextView>(R.id.layoutButton).isEnabled = true
            getString(R.string.journey_button_text_conclude)
        }
    }

    /**
     * Hides the step button and reveals the enabled final button, whose click saves the data and
     * finishes.
     */
    private fun updateButtonToConclude() {
        findViewById<TextView>(R.id.layoutButton).isSelected = true
        findViewById<TextView>(R.id.layoutButtonStep).visibility = View.GONE
        findViewById<TextView>(R.id.layoutButton).visibility = View.VISIBLE
        findViewById<TextView>(R.id.layoutButton).text = getString(R.string.journey_button_text_advance)
        DeviceHelper.applyButtonStyle(findViewById(R.id.layoutButton))
    }

    private fun persistTransactions() {

        // POPULATE FIRST DATE WITH INCOME.
        if (onboardingPreferences.contains("income")) {
            val income = onboardingPreferences.getLong("income", 0L)

            val firstFormContent = OnboardingExpenses(
                    30L,
                    getString(R.string.onboarding_income),
                    "salary",
                    income,
                    1L,
                    DateTime.now().withDayOfMonth(1).toString("yyyy-MM-dd")
            )

            expenses.add(firstFormContent)
        }

        // Save the amounts as JSON.
        val json = Gson().toJson(adapterAmount.getAmounts())
        onboardingPreferences.edit().putString("transactions", json).apply()
    }
}
