/*
 * Shows the onboarding list of monthly expense options, lets the user pick some and passes the
 * picks on. onCreate logs an analytics event, inflates the layout and wires the advance and back
 * buttons. It then calls populateExpenses, which fills the expenses field and builds the adapter
 * before the recycler receives it. The adapter reports selection changes through a callback that
 * relabels the advance button. Pressing advance with at least one pick sends the picks as a
 * serialized array to CreateExpenseOnboardingActivity and closes this screen.
 */
package com.ixreren.android.features.onboarding.transactions

import android.content.Intent
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.analytics.FirebaseAnalytics
import com.ixreren.android.R
import com.ixreren.android.api.bodies.OnboardingExpenses
import com.ixreren.android.utils.DeviceHelper
import com.ixreren.android.R.id as ViewIds
import s8.BaseActivity
import androidx.core.content.ContextCompat
import xa.ExpensesAdapter
import java.io.Serializable

class SelectedExpensesMonthlyActivity : BaseActivity() {

    /**
     * Assigned only in populateExpenses, so anything that reads it before that call, such as
     * binding the recycler, throws for an uninitialized lateinit property.
     */
    private lateinit var adapter: ExpensesAdapter
    /**
     * populateExpenses appends to this list, so a second call would add each option twice.
     */
    private val expenses = mutableListOf<OnboardingExpenses>()

    private fun populateExpenses() {
        // The array needs at least 14 entries, because indices 0 to 13 are read below; each id
        // equals the index of its label.
        val values = resources.getStringArray(R.array.expenses_onboarding_values)

        expenses.add(OnboardingExpenses(0, values[0], "personal_care"))
        expenses.add(OnboardingExpenses(1, values[1], "education"))
        expenses.add(OnboardingExpenses(2, values[2], "home"))
        expenses.add(OnboardingExpenses(3, values[3], "home"))
        expenses.add(OnboardingExpenses(4, values[4], "home"))
        expenses.add(OnboardingExpenses(5, values[5], "home"))
        expenses.add(OnboardingExpenses(6, values[6], "subscriptions_and_services"))
        expenses.add(OnboardingExpenses(7, values[7], "home"))
        expenses.add(OnboardingExpenses(8, values[8], "subscriptions_and_services"))
        expenses.add(OnboardingExpenses(9, values[9], "health"))
        expenses.add(OnboardingExpenses(10, values[10], "subscriptions_and_services"))
        expenses.add(OnboardingExpenses(11, values[11], "education"))
        expenses.add(OnboardingExpenses(12, values[12], "education"))
        expenses.add(OnboardingExpenses(13, values[13], "entertainment"))

        adapter = ExpensesAdapter(this, expenses) { selected -> updateButtonState(selected) }
    }

    private fun updateButtonState(selected: Boolean) {
        val layoutButton = findViewById<TextView>(ViewIds.layoutButton)
        layoutButton.isSelected = selected
        // The label follows the flag just set: true shows the advance text, and false shows the
        // prompt to pick an expense.
        layoutButton.text = if (layoutButton.isSelected)
            getString(R.string.journey_button_text_advance)
        else
            getString(R.string.selected_expense_onboarding_button)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val mFirebaseAnalytics = FirebaseAnalytics.getInstance(this)

        val bundle = Bundle()
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "new_onboarding_selected_expenses")
        mFirebaseAnalytics.logEvent("new_onboarding_selected_expenses", bundle)

        setContentView(R.layout.selected_expenses_monthly_activity)

        if (DeviceHelper.isLightStatusBarSupported()) {
            // The layout flags let content draw under the status bar; the light-status-bar flag,
            // for dark icons, is added only where DeviceHelper reports support.
            window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR)
        } else {
            window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
        }

        findViewById<TextView>(ViewIds.layoutButton).setOnClickListener {

            val selectedExpenses: List<OnboardingExpenses> = if (adapter.getSelectedExpenses().isNotEmpty()) {
                adapter.getSelectedExpenses()
            } else {
                mutableListOf()
            }

            // With nothing picked, the tap does nothing and the screen stays open.
            if (selectedExpenses.isNotEmpty()) {
                val intent = Intent(this, CreateExpenseOnboardingActivity::class.java)
                // FLAG_ACTIVITY_FORWARD_RESULT passes this screen's result target on, so a caller
                // waiting on this screen gets its result from CreateExpenseOnboardingActivity, and
                // finish() below removes this screen.
                startActivity(intent.putExtra("expenses", selectedExpenses.toTypedArray() as Serializable).addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT))
                val itemsBundle = Bundle()
                itemsBundle.putInt("items", selectedExpenses.size)
                mFirebaseAnalytics.logEvent("new_onboarding_selected_expenses", itemsBundle)
                finish()
            }
        }

        findViewById<ImageView>(ViewIds.backButton).setOnClickListener {
            onBackPressed()
        }

        populateExpenses()

        val recycler = findViewById<RecyclerView>(ViewIds.recyclerView)
        recycler.layoutManager = LinearLayoutManager(this)
        recycler.itemAnimator = DefaultItemAnimator()
        recycler.adapter = adapter


        val objectiveTitle = getString(R.string.onboarding_monthly_bills_title)
        val words: Spannable = SpannableString(objectiveTitle)

        // For example, a title like "Your monthly bills" has its first space at 4 and its second
        // at 12, so characters 0 to 11, "Your monthly", turn green.
        val firstSpaceIndex = objectiveTitle.indexOf(" ")

        // Color the title up to its second space
        words.setSpan(ForegroundColorSpan(ContextCompat.getColor(this, R.color.ixreren_green)), 0, objectiveTitle.indexOf(" ", firstSpaceIndex + 1), Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        val textObjective = findViewById<TextView>(ViewIds.textObjective)
        textObjective.text = words
    }

}
