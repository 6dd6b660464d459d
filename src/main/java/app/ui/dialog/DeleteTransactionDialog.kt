package app.ui.dialog

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.ixreren.android.R
import com.ixreren.android.utils.UpdateMode

/**
 * Confirms the deletion of a transaction. A recurring one asks which occurrences go (only this
 * one, this one and the next ones, or all of them); any other is
 * deleted as ONLY_THIS. The choice goes to the listener, or to the parent fragment when the dialog
 * was recreated without one.
 */
class DeleteTransactionDialog : DialogFragment() {

    interface DeleteListener {
        fun onUpdateTypeSelected(updateType: UpdateMode)
    }

    private var recurring = false
    private var listener: DeleteListener? = null

    fun setRecurring(recurring: Boolean) {
        this.recurring = recurring
    }

    fun setListener(listener: DeleteListener?) {
        this.listener = listener
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        savedInstanceState?.let { recurring = it.getBoolean(KEY_RECURRING, recurring) }

        val builder = AlertDialog.Builder(requireContext())
            .setTitle(R.string.delete_transaction_title)
            .setNegativeButton(R.string.CANCELAR) { _, _ -> dismiss() }

        if (recurring) {
            val modes = arrayOf(UpdateMode.ONLY_THIS, UpdateMode.FUTURE, UpdateMode.ALL)
            val labels = arrayOf<CharSequence>(
                getString(R.string.delete_transaction_only_this),
                getString(R.string.delete_transaction_future),
                getString(R.string.delete_transaction_all)
            )
            builder.setItems(labels) { _, which -> select(modes[which]) }
        } else {
            builder.setMessage(R.string.delete_transaction_message)
                .setPositiveButton(R.string.delete_transaction_button) { _, _ -> select(UpdateMode.ONLY_THIS) }
        }
        return builder.create()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean(KEY_RECURRING, recurring)
    }

    private fun select(updateType: UpdateMode) {
        (listener ?: parentFragment as? DeleteListener)?.onUpdateTypeSelected(updateType)
        dismiss()
    }

    private companion object {
        const val KEY_RECURRING = "recurring"
    }
}
