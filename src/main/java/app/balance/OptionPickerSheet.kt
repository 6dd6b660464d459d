/*
 * Shows a bottom sheet with two action rows and reports the tapped row to a lambda the caller
 * supplies, as an Int code. The layoutUnarchive row sends 3 and the layoutErase row sends 4.
 * onCreateView inflates the binding, onViewCreated wires both rows to notifySelection, and
 * setListener supplies the lambda that receives the code. When the dialog is a BottomSheetDialog,
 * its window gets a slide animation.
 */
package app.balance

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.binding.DialogAccountUnarchiveDeleteBinding
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.ixreren.android.R

class OptionPickerSheet : BottomSheetDialogFragment() {

    private var listener: ((Int) -> Unit)? = null
    private var binding: DialogAccountUnarchiveDeleteBinding? = null
    /**
     * Throws if read before onCreateView assigns binding.
     */
    private val viewBinding: DialogAccountUnarchiveDeleteBinding get() = binding!!


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        (dialog as? BottomSheetDialog)?.apply {
            window?.setWindowAnimations(R.style.Animation_WindowSlideUpDown)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DialogAccountUnarchiveDeleteBinding.inflate(inflater, container, false)
        return viewBinding.root
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        viewBinding.layoutUnarchive.setOnClickListener {
            notifySelection(3)
        }

        viewBinding.layoutErase.setOnClickListener {
            notifySelection(4)
        }
    }


    /**
     * The listener is called before dismiss(). When no listener is set, the tap still reaches dismiss() but
     * the choice is dropped.
     */
    private fun notifySelection(optionSelected: Int) {
        listener?.invoke(optionSelected)
        dismiss()
    }

    /**
     * Kept only in this instance's field, so a sheet the system rebuilds has no listener until it
     * is set again.
     */
    fun setListener(listener: (Int) -> Unit) {
        this.listener = listener
    }

}
