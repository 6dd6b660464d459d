/*
 * Shows an informational bottom sheet that has one control, a close button that dismisses it.
 * onCreateView inflates the binding, onActivityCreated gives the window a slide up and down
 * animation, and onViewCreated wires the close button.
 */
package app.balance

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.binding.AccountInfoDialogBinding
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.ixreren.android.R

class InfoBottomSheet() : BottomSheetDialogFragment() {

    private var binding: AccountInfoDialogBinding? = null
    /**
     * Throws if read before onCreateView assigns binding.
     */
    private val viewBinding: AccountInfoDialogBinding get() = binding!!

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        (dialog as? BottomSheetDialog)?.apply {
            // Applied only when the dialog is a BottomSheetDialog; otherwise the default window
            // animation stays.
            window?.setWindowAnimations(R.style.Animation_WindowSlideUpDown)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = AccountInfoDialogBinding.inflate(inflater, container, false)
        return viewBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewBinding.buttonClose.setOnClickListener {
            dismiss()
        }
    }
}
