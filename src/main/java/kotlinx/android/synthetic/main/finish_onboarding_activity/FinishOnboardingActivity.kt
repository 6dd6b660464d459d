/*
 * Extension properties give any Activity typed access to this screen's pie chart, income and
 * expense values, result and description texts, and user icon. Each read runs findViewById again
 * with nothing cached, so lookups only succeed once the layout is set as content.
 */
package kotlinx.android.synthetic.main.finish_onboarding_activity

import android.app.Activity
import android.widget.ImageView
import android.widget.TextView
import com.github.mikephil.charting.charts.PieChart
import com.ixreren.android.R

// Views of layout finish_onboarding_activity, looked up by id.
val Activity.chart: PieChart get() = findViewById(R.id.chart)
val Activity.valueIncome: TextView get() = findViewById(R.id.valueIncome)
val Activity.valueExpense: TextView get() = findViewById(R.id.valueExpense)
val Activity.textResult: TextView get() = findViewById(R.id.textResult)
val Activity.textDescResult: TextView get() = findViewById(R.id.textDescResult)
val Activity.textDesc: TextView get() = findViewById(R.id.textDesc)
val Activity.userIcon: ImageView get() = findViewById(R.id.userIcon)
