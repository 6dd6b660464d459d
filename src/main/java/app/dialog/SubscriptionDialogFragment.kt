/*
 * Shows the outcome of a subscription attempt. By default it shows the layout's success state;
 * after setSuccess(false) it shows a failure state whose message and button text depend on
 * premiumError. The setters must run before the dialog is built, since onCreateDialog reads the
 * flags only once. The close icon and the main button each notify SubscriptionCallback and then
 * dismiss.
 */
package app.dialog

import android.annotation.SuppressLint
import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.ixreren.android.R
import com.ixreren.android.R.id as ViewIds

class SubscriptionDialogFragment : DialogFragment() {

    interface SubscriptionCallback {
        fun onPrimaryClick()
        fun onSecondaryClick()
    }

    /**
     * Starts true, so a caller that never calls setSuccess gets the success layout unchanged.
     */
    private var success: Boolean = true
    private var premiumError: Boolean = false
    private var listener: SubscriptionCallback? = null

    fun setPremiumError(premiumError: Boolean) {
        this.premiumError = premiumError
    }

    fun setListener(reference: SubscriptionCallback) {
        this.listener = reference
    }

    fun setSuccess(success: Boolean) {
        this.success = success
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(activity!!)

        @SuppressLint("InflateParams")
        val view = LayoutInflater.from(activity).inflate(R.layout.subscription_success_dialog, null)
        builder.setView(view)

        // Closing through the icon counts as the primary action. No cancel handling is set, so a
        // back press or outside tap dismisses the dialog without calling either callback.
        view.findViewById<ImageView>(ViewIds.imageClose).setOnClickListener {
            listener?.onPrimaryClick()
            dismiss()
        }

        view.findViewById<TextView>(ViewIds.button).setOnClickListener {
            listener?.onSecondaryClick()
            dismiss()
        }

        // Failure swaps the success image for the failure one and sets the failure title.
        // premiumError then picks one of two message and button-text pairs; for example,
        // success=false with premiumError=true gives the premium-plans error with an OK button.
        if (!success) {
            view.findViewById<ImageView>(ViewIds.imageSuccess)
                .visibility = View.GONE
            view.findViewById<ImageView>(ViewIds.imageFail)
                .visibility = View.VISIBLE
            view.findViewById<TextView>(ViewIds.title).text =
                getString(R.string.renew_title_fail)

            if (premiumError) {
                view.findViewById<TextView>(ViewIds.message).text = getString(R.string.premium_plans_error)
                view.findViewById<TextView>(ViewIds.button).text =
                    getString(R.string.OK)
            } else {
                view.findViewById<TextView>(ViewIds.message).text =
                    getString(R.string.renew_message_fail)
                view.findViewById<TextView>(ViewIds.button).text =
                    getString(R.string.renew_button_fail)
            }
        }

        val dialog = builder.create()

        dialog.window?.setBackgroundDrawableResource(R.drawable.button_white_round_corner_8dp)

        return dialog
    }
}
