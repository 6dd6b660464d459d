/*
 * Shows a dialog where the user picks between two transaction list modes, default and all, and
 * reports the choice to a listener when it is applied. onCreateDialog inflates the layout into an
 * AlertDialog, reads the starting mode from the "transactions_list_mode" argument and wires the
 * buttons. It then runs animateModeSwitch once, so the images, button states and caption match
 * that mode before the root view fades in. The default and all buttons write transactionsListMode,
 * and the apply button reads it.
 */
package app.bottomsheet

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.ixreren.android.R.id as ViewIds
import app.utils.ColorUtils
import com.ixreren.android.R

class ListModeDialog : DialogFragment() {

    /**
     * False means default mode and true means all mode; onCreateDialog replaces it with the value
     * from the arguments.
     */
    private var transactionsListMode = false

    private lateinit var rootLayout: View
    /**
     * Callers assign this directly. When it is null, the apply button still fades and closes the
     * dialog but reports nothing.
     */
    var listener : ModeListener? = null

    interface ModeListener {
        /**
         * Receives true for all mode and false for default mode.
         */
        fun onTransactionsModeChanged(transactionsMode: Boolean)
    }

    private fun bindClickListeners() {
        // Fade out and close the dialog.
        rootLayout.findViewById<TextView>(ViewIds.buttonApply).setOnClickListener {
            // The listener fires when the 200 ms fade starts, with the mode held at that moment.
            // Dismiss runs when the fade ends, so the caller gets the choice before the dialog
            // closes.
            rootLayout.animate().alpha(0F).setListener(object :
                AnimatorListenerAdapter() {
                override fun onAnimationEnd(animator: Animator?) {
                    super.onAnimationEnd(animator)
                    dismiss()
                }

                override fun onAnimationStart(animator: Animator?) {
                    // Notify mode change when the dialog starts to fade out.
                    listener?.onTransactionsModeChanged(transactionsListMode)
                }
            }).setDuration(200).start()
        }

        rootLayout.findViewById<TextView>(ViewIds.buttonDefault).setOnClickListener {
            // Set default mode and update the UI.
            transactionsListMode = false
            // This runs even when the mode was already default, which replays the fade on the same
            // image.
            animateModeSwitch()
        }

        rootLayout.findViewById<TextView>(ViewIds.buttonAll).setOnClickListener {
            // Set all mode and update the UI.
            transactionsListMode = true
            animateModeSwitch()
        }
    }

    /**
     * Animates (alpha transition) between modes.
     */
    private fun animateModeSwitch () {
        // Branches on the flag the button has just set. For example, tapping all sets it to true,
        // so the default image fades out and the all image takes its place.
        if (transactionsListMode) {
            // All mode selected.
            rootLayout.findViewById<ImageView>(ViewIds.imgListDefault).animate().alpha(0F).setListener(object :
                AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    // Hide "default image" and show "all image".
                    val imgListDefault = rootLayout.findViewById<ImageView>(ViewIds.imgListDefault)
                    imgListDefault.visibility = View.GONE
                    val imgListAll = rootLayout.findViewById<ImageView>(ViewIds.imgListAll)
                    imgListAll.visibility = View.VISIBLE

                    // onAnimationStart set the caption's alpha to 0, so these calls fade the new
                    // caption and image in over 150 ms. View.animate() hands back the same
                    // animator for a view each time, so setListener(null) stops a listener left
                    // over from an earlier switch from firing again.
                    rootLayout.findViewById<TextView>(ViewIds.textChooseMode).animate().alpha(1.0f).setDuration(150).setListener(null).start()
                    rootLayout.findViewById<ImageView>(ViewIds.imgListAll).animate().alpha(1.0f).setDuration(150).setListener(null).start()
                }

                override fun onAnimationStart(animator: Animator?) {
                    rootLayout.findViewById<TextView>(ViewIds.buttonAll).apply {
                        isSelected = true
                        // Needs the fragment to be attached when the animation starts, because
                        // context!! throws otherwise.
                        setTextColor(ColorUtils.getColor(this@ListModeDialog.context!!, R.color.ixreren_green_700))
                    }

                    rootLayout.findViewById<TextView>(ViewIds.buttonDefault).apply {
                        isSelected = false
                        setTextColor(ColorUtils.getColor(this@ListModeDialog.context!!, R.color.item_text))
                    }

                    rootLayout.findViewById<TextView>(ViewIds.textChooseMode).apply {
                        text = this@ListModeDialog.getText(R.string.choose_mode_text_new)
                        alpha = 0F
                    }
                }
            }).setDuration(150).start()
        } else {
            // Default mode selected.
            rootLayout.findViewById<ImageView>(ViewIds.imgListAll).animate().alpha(0F).setListener(object :
                AnimatorListenerAdapter() {
                // Mirrors the all-mode branch: hides the all image and shows the default image
                // before both fade back in.
                override fun onAnimationEnd(animation: Animator) {
                    // Hide "all image" and show "default image".
                    val imgListAll = rootLayout.findViewById<ImageView>(ViewIds.imgListAll)
                    imgListAll.visibility = View.GONE
                    val imgListDefault = rootLayout.findViewById<ImageView>(ViewIds.imgListDefault)
                    imgListDefault.visibility = View.VISIBLE

                    rootLayout.findViewById<TextView>(ViewIds.textChooseMode).animate().alpha(1.0f).setDuration(150).setListener(null).start()
                    rootLayout.findViewById<ImageView>(ViewIds.imgListDefault).animate().alpha(1.0f).setDuration(150).setListener(null).start()
                }

                override fun onAnimationStart(animator: Animator?) {
                    rootLayout.findViewById<TextView>(ViewIds.buttonDefault).apply {
                        isSelected = true
                        setTextColor(ColorUtils.getColor(this@ListModeDialog.context!!, R.color.ixreren_green_700))
                    }

                    rootLayout.findViewById<TextView>(ViewIds.buttonAll).apply {
                        isSelected = false
                        setTextColor(ColorUtils.getColor(this@ListModeDialog.context!!, R.color.item_text))
                    }

                    rootLayout.findViewById<TextView>(ViewIds.textChooseMode).apply {
                        text = this@ListModeDialog.getText(R.string.choose_mode_text_default)
                        alpha = 0F
                    }
                }
            }).setDuration(150).start()
        }
    }

    override fun onCreateDialog(bundle: Bundle?): Dialog {
        // Needs the fragment to be attached to an activity, because activity!! throws otherwise.
        val builder = AlertDialog.Builder(activity!!)

        val layoutInflater = LayoutInflater.from(activity)
        // No parent is passed, because the AlertDialog places the view in its own container
        // through setView.
        rootLayout = layoutInflater.inflate(R.layout.list_mode_transactions_dialog, null)
        builder.setView(rootLayout)

        val dialog: Dialog = builder.create()
        // Rounded white background on the window
        dialog.window?.setBackgroundDrawableResource(R.drawable.button_white_round_corner_8dp)

        // Read the current mode from the arguments to update the UI.
        transactionsListMode = arguments?.getBoolean("transactions_list_mode", false) ?: false

        bindClickListeners()
        // Called with no user action so that the button colours, caption text and visible image
        // match the starting mode.
        animateModeSwitch()

        // fade in
        rootLayout.postDelayed({
            // The 200 ms delay lets the 150 ms fade-out of the initial mode switch finish before
            // the whole view fades in.
            rootLayout.animate().alpha(1F).start()
        }, 200)

        return dialog
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
