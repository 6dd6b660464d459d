/*
 * Shows a confirmation dialog built from a custom layout whose header shows the exit text. OK
 * calls the listener's onExit and then dismisses; Cancel only dismisses.
 */
package app.session

import android.app.Dialog
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.ixreren.android.R

class ExitAppDialog : DialogFragment() {
    interface ExitListener {
        fun onExit()
    }

    /**
     * Must be set before OK is pressed, because the positive handler dereferences it with !!.
     */
    var listener: ExitListener? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The fragment must be attached to an activity here; activity!! throws otherwise.
        val builder = AlertDialog.Builder(activity!!)
        val rootView = activity!!.layoutInflater.inflate(R.layout.default_dialog, null)

        builder.setView(rootView)

        builder.setNegativeButton(R.string.CANCELAR) { _, _ -> dismiss() }

        val textHeader: TextView = rootView.findViewById(R.id.textHeader)
        textHeader.text = resources.getString(R.string.exit_app)

        builder.setPositiveButton(R.string.OK) { _, _ ->
            listener!!.onExit()
            dismiss()
        }

        return builder.create()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
