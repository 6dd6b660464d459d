/*
 * Holds the payment given through setTransaction and keeps it in saved state, so that a rebuilt
 * dialog can still show its message and confirm button. The listener is a plain field and is not
 * kept. The confirm button reports the payment and dismisses, while cancel only dismisses.
 */
package app.payment

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.ixreren.android.R
import com.ixreren.android.models.Transaction

/**
 * Confirms removing a payment from its credit card invoice; the confirmed payment goes to the
 * listener (or to the parent fragment when the dialog was recreated without one).
 */
class DeletePaymentDialog : DialogFragment() {

    interface DeleteListener {
        fun markPaymentPaid(payment: Transaction)
    }

    private var listener: DeleteListener? = null
    private var transaction: Transaction? = null

    fun setListener(listener: DeleteListener?) {
        this.listener = listener
    }

    fun setTransaction(transaction: Transaction) {
        this.transaction = transaction
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Restores the payment written by onSaveInstanceState. On first creation the bundle is
        // null, so the value from setTransaction stands.
        savedInstanceState?.getSerializable(KEY_TRANSACTION)?.let { transaction = it as Transaction }

        val builder = AlertDialog.Builder(requireContext())
            .setTitle(R.string.delete_payment_title)
            .setNegativeButton(R.string.CANCELAR) { _, _ -> dismiss() }

        // Without a payment the dialog shows only the title and cancel, with no message and no
        // confirm button.
        transaction?.let { payment ->
            builder.setMessage(getString(R.string.delete_payment_message,
                payment.amount.formatWithSymbol(), payment.date.toString("dd/MM/yyyy")))
                .setPositiveButton(R.string.delete_payment_button) { _, _ ->
                    (listener ?: parentFragment as? DeleteListener)?.markPaymentPaid(payment)
                    dismiss()
                }
        }
        return builder.create()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putSerializable(KEY_TRANSACTION, transaction)
    }

    private companion object {
        const val KEY_TRANSACTION = "transaction"
    }
}
