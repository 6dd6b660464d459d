/*
 * Dialog for editing a name, prefilled from the "name" argument. OK is taken over once the dialog
 * shows: non-empty text goes to listener.onNameEntered and dismisses, while empty text leaves the
 * dialog open. Cancel uses the builder's default dismissal, and the keyboard is requested on open.
 */
package app.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.ixreren.android.R
import com.ixreren.android.R.id as ViewIds

class NameEditDialog : DialogFragment() {

    var listener: NameEntryListener? = null
    private var inputView: View? = null


    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(activity!!, R.style.Widget_Ixreren_Dialog_Alert_Button_Green)
        val inflater: LayoutInflater = activity!!.layoutInflater
        inputView = inflater.inflate(R.layout.input_name_dialog, null)

        builder.setView(inputView)
        // A null handler here keeps the default dismiss off; the real one is attached in the show
        // listener.
        builder.setPositiveButton(R.string.OK, null)
        builder.setNegativeButton(R.string.CANCELAR, null)

        arguments?.let { args ->
            args.get("name")?.let { myObj ->
                inputView?.findViewById<EditText?>(ViewIds.inputText)?.apply {
                    // toString() lets a non-String argument fill the field too.
                    setText(myObj.toString())
                }
            }
        }

        val d = builder.create()

        // the positive button only dismisses for a non-empty name, so its listener is set once shown
        d.setOnShowListener {
            d.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener {
                val input = inputView?.findViewById<EditText>(ViewIds.inputText)?.text.toString()
                if (input.isNotEmpty()) {
                    listener?.onNameEntered(input)
                    dismiss()
                }
            }
        }
        d.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
        return d
    }
}
