/*
 * Shows a bottom sheet that asks the user to confirm, and on confirmation runs a callback supplied
 * by the caller before closing. The caller registers the callback with setOnConfirmListener before
 * the sheet appears. onCreateView inflates the binding that getBinding reads, and onViewCreated
 * wires OK to notifyListenerAndDismiss and cancel to a plain dismiss that skips the callback.
 */
package app.ui.sheets

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.binding.DisableStepCreditcardBottomDialogBinding
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.ixreren.android.R
import java.util.Locale

class ConfirmBottomSheet : BottomSheetDialogFragment() {

    /**
     * Set in onCreateView. getBinding asserts it is non-null, so it must only be called after
     * inflation.
     */
    private var binding: DisableStepCreditcardBottomDialogBinding? = null
    private fun getBinding(): DisableStepCreditcardBottomDialogBinding = binding!!

    private var dismissListener: (() -> Unit)? = null

    /**
     * The callback runs before dismiss, so the caller acts while the sheet is still attached. With
     * no listener set, the sheet just closes.
     */
    private fun notifyListenerAndDismiss() {
        dismissListener?.invoke()
        dismiss()
    }

    /**
     * Replaces any earlier listener. Only the OK button triggers it.
     */
    fun setOnConfirmListener(listener: () -> Unit) {
        this.dismissListener = listener
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The cast gives null when the dialog is not a BottomSheetDialog, and then no window
        // animation is set.
        val bottomSheetDialog = dialog as? BottomSheetDialog
        bottomSheetDialog?.window?.setWindowAnimations(R.style.Animation_WindowSlideUpDown)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DisableStepCreditcardBottomDialogBinding.inflate(inflater, container, false)
        return getBinding().root

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        getBinding().okButton.setOnClickListener {
            notifyListenerAndDismiss()
        }

        getBinding().buttonCancel.also {
            it.setOnClickListener { dismiss() }
            // The cancel label is the resource string lowercased with the default locale, so that
            // locale's case rules apply.
            it.text = getString(R.string.CANCELAR).lowercase(Locale.getDefault())
        }
    }
}
