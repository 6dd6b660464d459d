/*
 * Builds a dashboard card summarizing a group of transactions of one kind. It inflates its layout,
 * then fills a three-line message, a title and an icon once in init, and offers no later update
 * path. TransactionType.DESPESA selects the expense plural, title and icon, and every other type
 * gets the income ones. Tapping the card opens AlertsActivity.
 */
package dashboard.alerts

import android.content.Context
import android.content.Intent
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.StyleSpan
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.ixreren.android.R.id as ViewIds
import app.ui.Money
import app.ui.TypefaceUtils
import com.ixreren.android.R
import com.ixreren.android.features.notifications.alerts.AlertsActivity
import com.ixreren.android.models.DashboardAlertsGroup
import com.ixreren.android.utils.TransactionType
import kotlin.math.abs

class AlertsBox(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int,
    alertsGroup: DashboardAlertsGroup,
    activityType: TransactionType
) : ConstraintLayout(context, attrs, defStyleAttr) {

    init {
        inflate(context, R.layout.dashboard_alerts_box, this)

        setOnClickListener(AlertsBoxClickListener(context))

        val pluralStringRes: Int = if (activityType == TransactionType.DESPESA) {
            R.plurals.dashboard_alerts_expenses
        } else {
            R.plurals.dashboard_alerts_income
        }

        // transactionsCount is passed twice: first to pick the plural form, then as a format
        // argument. The amount is formatted from its absolute value, so -1500 and 1500 give the
        // same text.
        val text: String = resources.getQuantityString(
            pluralStringRes,
            alertsGroup.transactionsCount,
            alertsGroup.transactionsCount,
            Money.formatCents(abs(alertsGroup.totalAmount))
        )

        // The plural text has three lines; the third one is shown in bold
        val cards = text.split("\n")
        // cards must hold at least three pieces, so the plural text needs two newlines or the
        // indexing throws. Pieces past the third are not rebuilt into finalText.
        val secondLine = cards[2]
        val second = SpannableStringBuilder(secondLine)
        val typefaceBold = TypefaceUtils.getTypefaceCircularBold(context)
        // StyleSpan takes only the style flag of the loaded typeface and applies it over the
        // TextView's own font for the whole third line.
        second.setSpan(
            StyleSpan(typefaceBold.style),
            0, cards[2].length,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )
        val first = "${cards[0]}\n${cards[1]}\n"
        val finalText = SpannableStringBuilder(first).append(second)

        findViewById<TextView>(ViewIds.text1).text = finalText

        val isExpense = activityType == TransactionType.DESPESA
        findViewById<TextView>(ViewIds.title).text = if (isExpense)
            context.getString(R.string.dashboard_alerts_title_expense)
        else
            context.getString(R.string.dashboard_alerts_title_income)

        val icon = if (isExpense) R.drawable.ic_alerts_expenses else R.drawable.ic_alerts_income
        findViewById<ImageView>(ViewIds.icon).setImageResource(icon)
    }

    private class AlertsBoxClickListener(private val context: Context) : View.OnClickListener {
        override fun onClick(view: View) {
            context.startActivity(Intent(context, AlertsActivity::class.java))
        }
    }
}
