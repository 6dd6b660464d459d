/*
 * Bottom sheet offering gallery or camera. A tap passes 1010 (gallery) or 1011 (camera) to
 * listener.onOptionSelected and dismisses. onDismiss then reports through onDismissed whether an
 * option was picked, so the caller can handle a sheet closed without a choice. Unlike the other
 * sheets, it sets no custom style.
 */
package app.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.ixreren.android.R
import com.ixreren.android.R.id as ViewIds

class ImagePickerSheet : BottomSheetDialogFragment() {

    var listener: ImagePickerListener? = null

    /**
     * Set before dismiss() so onDismiss reports true; stays false when the sheet is swiped away or
     * cancelled.
     */
    private var actionTaken = false

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val d = dialog as? BottomSheetDialog
        d?.window?.setWindowAnimations(R.style.Animation_WindowSlideUpDown)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.image_picker_dialog, container, false)
    }

    override fun onDismiss(dialog: DialogInterface) {
        // Called on every dismissal, including after an option tap, so onDismissed follows
        // onOptionSelected.
        listener?.onDismissed(actionTaken)
        super.onDismiss(dialog)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // each option hands its request code to the listener
        requireView().findViewById<LinearLayout>(ViewIds.galleryOption).setOnClickListener {
            actionTaken = true
            listener?.onOptionSelected(1010)
            dismiss()
        }

        requireView().findViewById<LinearLayout>(ViewIds.cameraOption).setOnClickListener {
            actionTaken = true
            listener?.onOptionSelected(1011)
            dismiss()
        }
    }

    interface ImagePickerListener {
        fun onOptionSelected(option: Int)
        fun onDismissed(actionTaken: Boolean)
    }
}
