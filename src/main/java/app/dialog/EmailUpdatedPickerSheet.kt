/*
 * Bottom sheet that shows the email_updated_picker_dialog layout and returns no result. It uses
 * the same style and slide animation as the other sheets, and tapping closeText is its only way to
 * dismiss itself.
 */
package app.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.ixreren.android.R
import com.ixreren.android.R.id as ViewIds

class EmailUpdatedPickerSheet : BottomSheetDialogFragment() {

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Runs after onCreateView, when the dialog already exists.
        val d = dialog as? BottomSheetDialog
        d?.window?.setWindowAnimations(R.style.Animation_WindowSlideUpDown)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.Widget_Ixreren_BottomSheet)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.email_updated_picker_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<TextView>(ViewIds.closeText).setOnClickListener {
            dismiss()
        }
    }
}
