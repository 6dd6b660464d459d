/*
 * Shows the onboarding result built from income and expense totals passed as the Long extras
 * "value_income" and "value_expense". onCreate logs an analytics event, sets the status bar flags
 * and reads the extras into the two fields. It then wires the button to RegisterActivity and calls
 * showResult. showResult formats both totals in the saved currency, draws a half-donut of
 * remaining income against expenses, and picks one of three messages and icons from the share of
 * income spent.
 */
package com.ixreren.android.features.onboarding

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.github.mikephil.charting.animation.Easing
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
import com.google.firebase.analytics.FirebaseAnalytics
import com.ixreren.android.R
import com.ixreren.android.R.id as ViewIds
import com.ixreren.android.core.BaseActivity
import com.ixreren.android.features.onboarding.register.RegisterActivity
import com.ixreren.android.utils.CurrencyFormatter
import com.ixreren.android.utils.DisplayUtils
import kotlinx.android.synthetic.main.finish_onboarding_activity.*

class FinishOnboardingActivity : BaseActivity() {

    // Filled from the intent in onCreate before showResult reads them; each is 0 when its extra is
    // absent.
    private var incomeTotal: Long = 0
    private var expenseTotal: Long = 0

    // Builds two slices: the income left after expenses, clamped to 0 when expenses exceed income,
    // and the expenses. Example: income 1000 and expense 400 give slices 600 and 400. Income 300
    // and expense 500 give 0 and 500, so the chart is all expense.
    private fun setupPieChart(income: Long, expense: Long) {
        var diff: Long = 0

        if (expense > income){
            diff = 0
        } else{
            diff = income - expense
        }

        val entries = listOf(
            PieEntry(diff.toFloat()),
            PieEntry(expense.toFloat())
        )

        val dataSet = PieDataSet(entries, "result").apply {
            sliceSpace = 2F
            // Colours are matched to entries by order, so the remainder slice is green and the
            // expense slice is red.
            setColors(
                listOf(
                    ContextCompat.getColor(this@FinishOnboardingActivity, R.color.ixreren_green),
                    ContextCompat.getColor(this@FinishOnboardingActivity, R.color.red)
                )
            )
        }

        val data = PieData(dataSet).apply {
            setDrawValues(false)
        }

        chart.apply {
            setTouchEnabled(false)
            description.isEnabled = false
            setNoDataText("")

            setDrawEntryLabels(false)
            legend.isEnabled = false

            setDrawHoleEnabled(true)
            setHoleColor(android.graphics.Color.WHITE)
            setHoleRadius(50F)
            setTransparentCircleRadius(0f)

            // A 180-degree start angle with a 180-degree maximum draws a semicircle gauge. Touch,
            // rotation and tap highlighting are all off, so the chart is display-only.
            rotationAngle = 180F
            isRotationEnabled = false
            isHighlightPerTapEnabled = false

            maxAngle = 180F

            setData(data)

            animateY(1000, Easing.Linear)
        }
    }

    private fun showResult (){

        // Mode 0 is MODE_PRIVATE. The currency falls back to "BRL" when none is saved.
        val sharedPref = getSharedPreferences("userDefaultPrefs", 0)
        val currency = sharedPref.getString("currency", "BRL")!!

        // Integer percent of income spent, truncated: expense 455 against income 1000 gives 45.
        // With zero income, any positive expense becomes Long.MAX_VALUE so it lands in the high
        // branch, while 0 against 0 gives 0.
        val percent: Long = if (incomeTotal != 0L) (expenseTotal * 100) / incomeTotal
            else if (expenseTotal > 0) Long.MAX_VALUE else 0

        valueIncome.text = CurrencyFormatter(incomeTotal, currency).format()
        valueExpense.text = CurrencyFormatter(expenseTotal, currency).format()

        setupPieChart(incomeTotal, expenseTotal)

        // The ranges are 0 to 50 for low, 51 to 100 for medium, and above 100 (spending more than
        // earned) for high. Because percent is a whole number, the ranges leave no gap.
        if (percent <= 50) {
            textResult.text = getString(R.string.onboarding_finish_text_minus)
            textDescResult.text = getString(R.string.onboarding_finish_percent,percent.toInt().toString())
            textDesc.text = getString(R.string.onboarding_finish_subText_minus)
            userIcon.setImageResource(R.drawable.ic_onboarding_head_right)
        } else if (51 <= percent && 100 >= percent) {
            textResult.text = getString(R.string.onboarding_finish_text_medium)
            textDescResult.text = getString(R.string.onboarding_finish_percent,percent.toInt().toString())
            textDesc.text = getString(R.string.onboarding_finish_subText_medium)
            userIcon.setImageResource(R.drawable.ic_onboarding_head_left)
        } else {
            textResult.text = getString(R.string.onboarding_finish_text_hight)
            // The high message uses a string without a percent argument, so Long.MAX_VALUE is
            // never formatted or shown.
            textDescResult.text = getString(R.string.onboarding_finish_percent_high)
            textDesc.text = getString(R.string.onboarding_finish_subText_high)
            userIcon.setImageResource(R.drawable.ic_onboarding_head_sad)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        setContentView(R.layout.finish_onboarding_activity)

        // Analytics: Início Despesas
        val firebaseAnalytics = FirebaseAnalytics.getInstance(this)
        val bundleInstance = Bundle()
        bundleInstance.putString(FirebaseAnalytics.Param.ITEM_ID, "onboarding_step_expenses")
        firebaseAnalytics.logEvent("onboarding_step_expenses", bundleInstance)

        if (DisplayUtils.supportsLightStatusBar()) {
            val flagLight = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            window.decorView.systemUiVisibility = flagLight
        } else {
            val flag = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            window.decorView.systemUiVisibility = flag
        }

        // These must be read before showResult runs at the end of onCreate; otherwise the result
        // would be computed from zeros.
        incomeTotal = intent.getLongExtra("value_income",0)
        expenseTotal = intent.getLongExtra("value_expense",0)

        // RegisterActivity is started without finishing this screen.
        findViewById<ConstraintLayout>(ViewIds.layoutButton).setOnClickListener {
            val intent = Intent(this, RegisterActivity::class.java)
            startActivity(intent)
        }

        showResult()
    }

    // Prevent going back
    override fun onBackPressed() {
    }
}
