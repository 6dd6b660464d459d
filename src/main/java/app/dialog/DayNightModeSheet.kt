/*
 * Bottom sheet for picking dark, light or system-following night mode, reporting the choice as an
 * AppCompatDelegate mode constant. onCreate sets the sheet style, onCreateView inflates the picker
 * layout, onViewCreated wires the three rows, and onActivityCreated adds the slide animation. Each
 * row calls listener.onModeSelected and then dismisses the sheet; if no listener is set, the
 * choice is dropped but the sheet still closes.
 */
package app.dialog

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatDelegate
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.ixreren.android.R
import com.ixreren.android.R.id as ViewIds

class DayNightModeSheet : BottomSheetDialogFragment() {

    /**
     * Plain field set by the caller; it is not saved, so after the fragment is recreated it is
     * null until set again.
     */
    var listener: ModeListener? = null

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The safe cast skips the animation when the dialog is not a BottomSheetDialog.
        val d = dialog as? BottomSheetDialog
        d?.window?.setWindowAnimations(R.style.Animation_WindowSlideUpDown)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.Widget_Ixreren_BottomSheet)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.mode_day_night_picker_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // following the system theme is offered only from Android 10 on
        requireView().findViewById<LinearLayout>(ViewIds.modeColorAuto).apply {
            visibility = when { Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q -> View.VISIBLE
                else -> View.GONE
            }
        }

        requireView().findViewById<LinearLayout>(ViewIds.modeColorDark).setOnClickListener {
            listener?.onModeSelected(AppCompatDelegate.MODE_NIGHT_YES)
            dismiss()
        }

        requireView().findViewById<LinearLayout>(ViewIds.modeColorLight).setOnClickListener {
            listener?.onModeSelected(AppCompatDelegate.MODE_NIGHT_NO)
            dismiss()
        }

        // A GONE row cannot be tapped, so this handler is only reachable on Android 10 or later.
        requireView().findViewById<LinearLayout>(ViewIds.modeColorAuto).setOnClickListener {
            listener?.onModeSelected(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
            dismiss()
        }
    }
}
