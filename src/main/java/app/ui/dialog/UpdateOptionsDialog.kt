/*
 * Dialog that asks whether a transaction edit applies only to this occurrence or also to future
 * ones. Tapping either option calls updateTransactionType with the matching UpdateMode and closes
 * the dialog. The positive button just closes it.
 */
package app.ui.dialog

import android.annotation.SuppressLint
import android.app.Dialog
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.ixreren.android.R
import com.ixreren.android.features.transactions.EditTransactionActivity
import com.ixreren.android.utils.UpdateMode
import com.ixreren.android.R.id as ViewIds

class UpdateOptionsDialog : DialogFragment() {

    /**
     * Takes precedence when set. Otherwise the host activity is used if it is an
     * EditTransactionActivity, and if neither applies, the taps only dismiss.
     */
    var transactionActivity: EditTransactionActivity? = null

    @SuppressLint("InflateParams")
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val activity = requireActivity()
        val builder = AlertDialog.Builder(activity)

        // The view is inflated with no parent because AlertDialog attaches it through setView.
        val dialogView = activity.layoutInflater.inflate(R.layout.update_fragment, null)
        builder.setView(dialogView)
        builder.setPositiveButton(R.string.CANCELAR) { _, _ -> dismiss() }

        dialogView.findViewById<TextView>(ViewIds.updateOnlyThis).setOnClickListener {
            (transactionActivity ?: activity as? EditTransactionActivity)?.updateTransactionType(UpdateMode.ONLY_THIS)
            dismiss()
        }
        dialogView.findViewById<TextView>(ViewIds.updateFuture).setOnClickListener {
            (transactionActivity ?: activity as? EditTransactionActivity)?.updateTransactionType(UpdateMode.FUTURE)
            dismiss()
        }

        return builder.create()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
