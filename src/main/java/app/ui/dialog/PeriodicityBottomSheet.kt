/*
 * Bottom sheet that lets the user choose how a transaction recurs, starting from the choice passed
 * in its arguments and reporting the new one through listener. onViewCreated reads
 * "periodicityType", "periodicityTimes" and "periodicityFrequency". It then shows either a single
 * frequency picker (infinite) or a count picker with a frequency picker (finite). Tapping the
 * confirm layout reads the pickers of the same branch, calls listener if one is set, and
 * dismisses. listener is a plain field, so it stays null until the caller assigns it.
 */
package app.ui.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.ixreren.android.R
import com.ixreren.android.models.PeriodicityFrequency
import com.ixreren.android.models.PeriodicityType
import com.shawnlin.numberpicker.NumberPicker
import com.ixreren.android.R.id as ViewIds

class PeriodicityBottomSheet : BottomSheetDialogFragment() {

    /**
     * Holds the inner bottomRootView, not the inflated root that onCreateView returns.
     */
    private var rootView: View? = null
    /**
     * Label arrays are loaded in onViewCreated, and only for the mode being shown, so the other
     * one stays null.
     */
    private var infinitePeriodicityValues: Array<String>? = null
    private var finitePeriodicityValues: Array<String>? = null
    var listener: PeriodicityListener? = null

    /**
     * The safe cast leaves the default animation in place when the dialog is not a
     * BottomSheetDialog.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        (dialog as? BottomSheetDialog).also {
            it?.window?.setWindowAnimations(R.style.Animation_WindowSlideUpDown)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The style has to be set here in onCreate because the dialog is built after this call.
        setStyle(STYLE_NORMAL, R.style.Widget_Ixreren_BottomSheet)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val rootView = inflater.inflate(R.layout.periodicity_bottom_fragment, container, false)
        this.rootView = rootView.findViewById(R.id.bottomRootView)
        this.rootView!!.height

        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A missing or non-string "periodicityType" falls back to INFINITE, so only an explicit
        // other string selects finite mode.
        val periodicityValue: String? = arguments?.get("periodicityType") as? String ?: PeriodicityType.INFINITE.value
        // Unlike the line above, this asserts that arguments exist and throws if the fragment was
        // created without a bundle.
        val periodicityTimes = arguments!!.getInt("periodicityTimes", 0)
        // -1 marks "no frequency given". The pickers below then start on MONTHLY.
        val periodicityFrequency = arguments!!.getInt("periodicityFrequency", -1)

        if (periodicityValue == PeriodicityType.INFINITE.value) {
            infinitePeriodicityValues = resources.getStringArray(R.array.periodicity_values)
            requireView().findViewById<TextView>(ViewIds.title).text = getString(R.string.edit_transactions_periodicity)

            requireView().findViewById<NumberPicker>(ViewIds.infinitePeriodicityTotal).also {
                // The range runs over the PeriodicityFrequency values from DAILY to YEARLY, so the
                // picker value can be mapped back with getByValue on confirm. The label array is
                // expected to list one label per value in the same order.
                it.minValue = PeriodicityFrequency.DAILY.value
            }
            requireView().findViewById<NumberPicker>(ViewIds.infinitePeriodicityTotal).also {
                it.maxValue = PeriodicityFrequency.YEARLY.value
            }
            requireView().findViewById<NumberPicker>(ViewIds.infinitePeriodicityTotal).also {
                it.displayedValues = infinitePeriodicityValues
            }
            requireView().findViewById<NumberPicker>(ViewIds.infinitePeriodicityTotal).also {
                // For example, an argument of -1 opens on MONTHLY.value, while any value of 0 or
                // more is used as given.
                it.value = if (periodicityFrequency > -1) periodicityFrequency else PeriodicityFrequency.MONTHLY.value
            }
            requireView().findViewById<NumberPicker>(ViewIds.infinitePeriodicityTotal).also {
                it.wrapSelectorWheel = true
            }
            requireView().findViewById<NumberPicker>(ViewIds.infinitePeriodicityTotal).also {
                // Together with the two focus flags below, this keeps the picker's inner text
                // field from taking focus, so the user changes the value by scrolling only.
                it.descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
            }
            requireView().findViewById<NumberPicker>(ViewIds.infinitePeriodicityTotal).also {
                it.isFocusable = false
            }
            requireView().findViewById<NumberPicker>(ViewIds.infinitePeriodicityTotal).also {
                it.isFocusableInTouchMode = false
            }
            // Only one layout is visible per mode: the finite count and type pair is hidden here,
            // and the single picker is shown.
            requireView().findViewById<RelativeLayout>(ViewIds.finitePeriodicityLayout).also {
                it.visibility = View.GONE
            }
            requireView().findViewById<NumberPicker>(ViewIds.infinitePeriodicityTotal).also {
                it.visibility = View.VISIBLE
            }
        } else {
            finitePeriodicityValues = resources.getStringArray(R.array.finite_periodicity_values)
            requireView().findViewById<RelativeLayout>(ViewIds.finitePeriodicityLayout).also {
                it.visibility = View.VISIBLE
            }
            requireView().findViewById<NumberPicker>(ViewIds.infinitePeriodicityTotal).also {
                it.visibility = View.GONE
            }
            requireView().findViewById<NumberPicker>(ViewIds.finitePeriodicityTotal).also {
                // Finite repetitions allow 2 to 360 occurrences. The default times of 0, or any
                // value of 0 or below, opens the picker at 2.
                it.minValue = 2
            }
            requireView().findViewById<NumberPicker>(ViewIds.finitePeriodicityTotal).also {
                it.maxValue = 360
            }
            requireView().findViewById<NumberPicker>(ViewIds.finitePeriodicityTotal).also {
                it.value = if (periodicityTimes > 0) periodicityTimes else 2
            }
            requireView().findViewById<NumberPicker>(ViewIds.finitePeriodicityType).also {
                it.minValue = PeriodicityFrequency.DAILY.value
            }
            requireView().findViewById<NumberPicker>(ViewIds.finitePeriodicityType).also {
                it.maxValue = PeriodicityFrequency.YEARLY.value
            }
            requireView().findViewById<NumberPicker>(ViewIds.finitePeriodicityType).also {
                it.displayedValues = finitePeriodicityValues
            }
            requireView().findViewById<NumberPicker>(ViewIds.finitePeriodicityType).also {
                it.value = if (periodicityFrequency > -1) periodicityFrequency else PeriodicityFrequency.MONTHLY.value
            }
        }

        requireView().findViewById<LinearLayout>(ViewIds.confirmLayout).setOnClickListener {
            listener?.onPeriodicityChosen(
                periodicityType = if (periodicityValue == PeriodicityType.INFINITE.value) {
                    PeriodicityType.INFINITE
                } else {
                    PeriodicityType.FINITE
                },
                periodicityFrequency = if (periodicityValue == PeriodicityType.INFINITE.value) {
                    // Infinite mode reads its frequency from the single picker, while finite mode
                    // reads it from the separate type picker.
                    PeriodicityFrequency.getByValue(requireView().findViewById<NumberPicker>(
                        ViewIds.infinitePeriodicityTotal).value)
                } else {
                    PeriodicityFrequency.getByValue(requireView().findViewById<NumberPicker>(
                        ViewIds.finitePeriodicityType).value)
                },
                periodicityTimes = if (periodicityValue == PeriodicityType.INFINITE.value) {
                    // Infinite recurrence has no count, so 0 is reported.
                    0
                } else {
                    requireView().findViewById<NumberPicker>(ViewIds.finitePeriodicityTotal).value
                }
            )
            // Dismisses even when no listener is set, in which case the choice is discarded.
            dismiss()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    interface PeriodicityListener {
        fun onPeriodicityChosen(
            periodicityType: PeriodicityType,
            periodicityFrequency: PeriodicityFrequency,
            periodicityTimes: Int
        )
    }
}
