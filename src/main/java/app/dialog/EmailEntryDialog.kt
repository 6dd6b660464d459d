/*
 * Dialog asking for an email address, reusing the name-input layout with an email hint and input
 * type. OK is taken over once the dialog shows: empty input does nothing, an invalid address gets
 * FieldUtils.showEmailError, and a valid one goes to listener.onEmailEntered before dismissing.
 * Cancel dismisses with the builder's default behaviour, and the soft keyboard is requested on
 * open.
 */
package app.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import app.ui.FieldUtils
import com.google.android.material.textfield.TextInputLayout
import com.ixreren.android.R
import com.ixreren.android.R.id as ViewIds

class EmailEntryDialog : DialogFragment() {

    var listener: EmailEntryListener? = null
    private var inputView: View? = null


    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(activity!!, R.style.Widget_Ixreren_Dialog_Alert_Button_Green)
        val inflater: LayoutInflater = activity!!.layoutInflater
        inputView = inflater.inflate(R.layout.input_name_dialog, null)

        builder.setView(inputView)
        inputView?.findViewById<TextInputLayout?>(ViewIds.inputLayout)?.apply {
            hint = getString(R.string.request_email_entry_hint)
        }
        inputView?.findViewById<EditText?>(ViewIds.inputText)?.apply {
            inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_WEB_EMAIL_ADDRESS
        }
        // Passing null here still creates the button; its real handler is attached in the show
        // listener.
        builder.setPositiveButton(R.string.OK, null)
        builder.setNegativeButton(R.string.CANCELAR, null)
        val d = builder.create()

        // the positive button validates before dismissing, so its listener is set once shown
        d.setOnShowListener {
            d.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener {
                val input = inputView?.findViewById<EditText>(ViewIds.inputText)?.text.toString()
                // Empty input keeps the dialog open and shows no error.
                if (input.isNotEmpty()) {
                    if (FieldUtils.isValidEmail(input)) {
                        listener?.onEmailEntered(input)
                        dismiss()
                    } else {
                        FieldUtils.showEmailError(inputView!!.findViewById(ViewIds.inputText))
                    }
                }
            }
        }
        // Asks for the keyboard to be shown when the dialog window gets focus.
        d.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
        return d
    }
}
