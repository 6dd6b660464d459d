/*
 * Confirmation dialog built from the delete_dialog layout, with texts the caller assigns to the
 * public fields before the dialog is created, since onCreateDialog reads them. OK calls
 * listener.onConfirm and dismisses; cancel only dismisses.
 */
package app.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.ixreren.android.R

class DeleteConfirmDialog : DialogFragment() {

    var listener: DeleteConfirmListener? = null
    var header: String? = null
    var title: String? = null
    var cancelText: String? = null
    var okText: String? = null


    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // activity!! throws if the fragment is not attached.
        val builder = AlertDialog.Builder(activity!!)
        val inflater: LayoutInflater = activity!!.layoutInflater
        val view = inflater.inflate(R.layout.delete_dialog, null)

        builder.setView(view)

        val meContainer = view.findViewById<LinearLayout>(R.id.layoutButtons)
        // The layout's own button row is hidden because the AlertDialog buttons are used instead.
        meContainer.visibility = View.GONE

        builder.setNegativeButton(cancelText ?: getString(R.string.CANCELAR)) { _, _ ->
            dismiss()
        }

        view.findViewById<TextView>(R.id.textHeader).text = header

        (title?.let { if (it.isNotEmpty()) it else null }).apply {
            if (this != null) {
                view.findViewById<TextView>(R.id.textTitle).let {
                    it.text = this
                    it.visibility = View.VISIBLE
                }
            }
        }

        builder.setPositiveButton(okText ?: getString(R.string.OK)) { _, _ ->
            listener?.onConfirm()
            dismiss()
        }

        return builder.create()
    }

    interface DeleteConfirmListener {
        fun onConfirm()
    }
}
