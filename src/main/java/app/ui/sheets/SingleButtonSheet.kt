/*
 * Shows a bottom sheet with a single OK button that runs an optional callback supplied by the
 * caller and then closes. The callback is registered with setOnConfirmListener before the sheet is
 * shown. onCreateView inflates the binding read by getBinding, and onViewCreated connects the
 * button to notifyListenerAndDismiss.
 */
package app.ui.sheets

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.binding.OnboardingConcludedDialogBinding
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.ixreren.android.R

class SingleButtonSheet : BottomSheetDialogFragment() {

    private var binding: OnboardingConcludedDialogBinding? = null

    /**
     * Throws if called before onCreateView has set the binding.
     */
    private fun getBinding(): OnboardingConcludedDialogBinding = binding!!

    private var dismissListener: (() -> Unit)? = null

    /**
     * With no listener set, the button only dismisses the sheet. Otherwise the callback runs
     * first.
     */
    private fun notifyListenerAndDismiss() {
        dismissListener?.invoke()
        dismiss()
    }

    fun setOnConfirmListener(listener: () -> Unit) {
        this.dismissListener = listener
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The slide animation is applied only when the dialog is a BottomSheetDialog.
        val bottomSheetDialog = dialog as? BottomSheetDialog
        bottomSheetDialog?.window?.setWindowAnimations(R.style.Animation_WindowSlideUpDown)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = OnboardingConcludedDialogBinding.inflate(inflater, container, false)
        return getBinding().root

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        getBinding().buttonOK.setOnClickListener {
            notifyListenerAndDismiss()
        }
    }
}
