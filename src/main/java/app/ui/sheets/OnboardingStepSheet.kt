/*
 * Shows a bottom sheet for an onboarding step and reports which of two buttons the user pressed
 * before closing. The host sets the callback with setStepListener and may pass an Int under the
 * "stepItem" argument key. onViewCreated wires both buttons, reads that argument and calls
 * updateHelperText, which picks the OK label and decides whether the second button is shown. OK
 * always reports 1 and the second button always reports 2, whatever the step.
 */
package app.ui.sheets

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.binding.InfoStepsConcludedDialogBinding
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.ixreren.android.R

class OnboardingStepSheet : BottomSheetDialogFragment() {

    private var binding: InfoStepsConcludedDialogBinding? = null
    private fun getBinding(): InfoStepsConcludedDialogBinding = binding!!

    /**
     * Receives 1 for OK or 2 for the second button. When it is null, the buttons only dismiss.
     */
    private var stepListener: ((Int) -> Unit)? = null

    /**
     * The listener is invoked before dismiss, so the host gets the choice while the sheet is still
     * attached.
     */
    private fun notifyStepSelectedAndDismiss(step: Int) {
        stepListener?.invoke(step)
        dismiss()
    }

    fun setStepListener(listener: (Int) -> Unit) {
        this.stepListener = listener
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val bottomSheetDialog = dialog as? BottomSheetDialog
        bottomSheetDialog?.window?.setWindowAnimations(R.style.Animation_WindowSlideUpDown)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = InfoStepsConcludedDialogBinding.inflate(inflater, container, false)
        return getBinding().root

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        getBinding().buttonOK.setOnClickListener { notifyStepSelectedAndDismiss(1) }
        getBinding().buttonNotUserCreditCard.setOnClickListener { notifyStepSelectedAndDismiss(2) }

        // A missing argument, or a value that is not an Int, gives null, which falls back to step
        // 1.
        val stepItem = arguments?.get("stepItem") as? Int
        updateHelperText(stepItem ?: 1)

    }

    /**
     * Starts from the account helper label and overrides it per step. Step 2 keeps that label but
     * makes the second button visible. Steps 3 and 7 use the credit label and step 4 the expense
     * label. Any other value, such as 1 or 5, keeps the default label. Only step 2 touches the
     * second button's visibility.
     */
    private fun updateHelperText(stepItem: Int) {
        var buttonText = getString(R.string.onboarding_first_steps_helper_account_button)
        when (stepItem) {
            2 -> {
                getBinding().buttonNotUserCreditCard.visibility = View.VISIBLE
            }
            3 -> {
                buttonText = getString(R.string.onboarding_first_steps_helper_credit_button)
            }
            4 -> buttonText = getString(R.string.onboarding_first_steps_helper_expense_three_button)
            7 -> buttonText = getString(R.string.onboarding_first_steps_helper_credit_button)
        }
        getBinding().buttonOK.text = buttonText
    }
}
