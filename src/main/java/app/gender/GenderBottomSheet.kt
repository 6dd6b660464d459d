/*
 * Shows a bottom sheet with two gender options that opens fully expanded and slides in and out.
 * Tapping an option sends "m" or "f" to the optional listener and then dismisses the sheet. The
 * root view saved in onCreateView lets onResume reach the sheet container through its parent.
 */
package app.gender

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.ixreren.android.R
import com.ixreren.android.R.id as ViewIds

class GenderBottomSheet : BottomSheetDialogFragment() {
    var listener: GenderListener? = null
    private var rootView: View? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style must be set here, before the dialog is built, so that the sheet dialog uses
        // it.
        setStyle(STYLE_NORMAL, R.style.Widget_Ixreren_BottomSheet)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        val view: View = inflater.inflate(R.layout.gender_bottom_dialog, container, false)
        // The layout must contain this id, because the next line and expandSheet both dereference
        // rootView with !!.
        rootView = view.findViewById(R.id.bottomRootView)
        val heightOfBottomSheet: Int = rootView!!.height
        return view
    }

    override fun onResume() {
        super.onResume()
        // This runs on every resume, after the view is attached, so the root view already has the
        // sheet container as its parent.
        expandSheet()
    }

    /**
     * Expands the bottom sheet that holds the root view.
     */
    private fun expandSheet() {
        val parent: View = rootView!!.parent as View
        // from throws if the parent has no BottomSheetBehavior, so rootView must sit directly
        // inside the sheet container.
        val behavior: BottomSheetBehavior<*> = BottomSheetBehavior.from(parent)
        behavior.state = BottomSheetBehavior.STATE_EXPANDED
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val dialog: Dialog? = this.dialog
        if ((dialog is BottomSheetDialog)) {
            dialog.window?.setWindowAnimations(R.style.Animation_WindowSlideUpDown)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<TextView>(ViewIds.maleOption).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // The code is sent only when the clicked view is a TextView and a listener is set,
                // but dismiss below runs in every case.
                if ((v is TextView)) {
                    listener?.onGenderSelected("m")
                }
                dismiss()
            }
        })
        requireView().findViewById<TextView>(ViewIds.femaleOption).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if ((v is TextView)) {
                    listener?.onGenderSelected("f")
                }
                dismiss()
            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
