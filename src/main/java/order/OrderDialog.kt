/*
 * Builds a plain AlertDialog list from two string resources each time onCreateDialog runs; its
 * only state is the listener field.
 */
package order

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.ixreren.android.R

/**
 * Picks the transaction order: 0 ascending, 1 descending (the indices SettingsEditor.setOrder
 * takes). Choosing a row tells the listener and closes the dialog.
 */
class OrderDialog : DialogFragment() {

    interface OrderDialogListener {
        fun onOrderSelected(order: Int)
    }

    /**
     * Null until setListener runs; with none set, picking a row just closes the dialog and reports
     * nothing.
     */
    private var listener: OrderDialogListener? = null

    fun setListener(listener: OrderDialogListener) {
        this.listener = listener
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The array position is the reported value, so reordering these rows swaps what 0 and 1
        // mean to onOrderSelected.
        val options = arrayOf(getString(R.string.order_ascending), getString(R.string.order_descending))
        return AlertDialog.Builder(requireContext())
            .setTitle(R.string.order_dialog_title)
            .setItems(options) { _, which ->
                listener?.onOrderSelected(which)
                dismiss()
            }
            .setNegativeButton(R.string.CANCELAR) { _, _ -> dismiss() }
            .create()
    }
}
