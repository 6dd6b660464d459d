/*
 * Shows a dashboard card with the number of raw notifications waiting to be imported, and opens
 * NotificationRawImportActivity when tapped. The count text is set in init and can be replaced
 * later through setTextImportTransaction.
 */
package dashboard.alerts

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.ixreren.android.R.id as ViewIds
import com.ixreren.android.R
import com.ixreren.android.features.transactions.NotificationRawImportActivity
import com.ixreren.android.models.NotificationRaw

class ImportAlertsBox(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int,
    notificationRaw: List<NotificationRaw>
) : ConstraintLayout(context, attrs, defStyleAttr) {

    init {
        inflate(context, R.layout.dashboard_import_alerts_box, this)

        setOnClickListener(ImportAlertsBoxClickListener(context))

        setTextImportTransaction(notificationRaw.size)
    }

    /**
     * Needs the layout inflated in init. transactionsSize both picks the plural form and fills its
     * placeholder, so counts such as 0 and 1 can read differently.
     */
    fun setTextImportTransaction(transactionsSize: Int) {
        val textView = findViewById<TextView>(ViewIds.text)
        textView.text = resources
            .getQuantityString(
                R.plurals.card_import_transaction_text,
                transactionsSize,
                transactionsSize
            )
    }

    private class ImportAlertsBoxClickListener(private val context: Context) : View.OnClickListener {
        override fun onClick(view: View) {
            context.startActivity(Intent(context, NotificationRawImportActivity::class.java))
        }
    }
}
