/*
 * Shows a fully expanded bottom sheet that the user cannot dismiss, with three actions. Two of
 * them open ZenDeskActivity, the second with an empty "List" extra; the third opens the free-trial
 * screen and closes the sheet. The binding is created in onCreateView and the buttons are wired in
 * onViewCreated. Expansion is forced on every onResume, once the view sits in the sheet container.
 */
package ui.sheet

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.ixreren.android.R
import com.ixreren.android.features.zendesk.ZenDeskActivity
import com.ixreren.android.utils.AppUtils
import app.binding.ExpiredLicenceBottomDialogBinding

class HelpSheetFragment : BottomSheetDialogFragment() {

    private var _binding: ExpiredLicenceBottomDialogBinding? = null
    /**
     * Works only while the view exists; access before onCreateView throws.
     */
    private val binding get() = _binding!!

    private fun expandSheet() {
        // SHOWING THE BOTTOM SHEET
        val bottomSheet = binding.getRoot().getParent() as View
        val sheetBehavior = BottomSheetBehavior.from(bottomSheet)
        sheetBehavior.isHideable = false

        // You can set the state as STATE_HALF_EXPANDED, STATE_EXPANDED or STATE_COLLAPSED
        sheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val window: Window? = (dialog as? BottomSheetDialog)?.window
        window?.setWindowAnimations(R.style.Animation_WindowSlideUpDown)

        // Back presses and outside taps cannot close the sheet; only the cancel button dismisses
        // it.
        isCancelable = false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = ExpiredLicenceBottomDialogBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        expandSheet()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Unlike buttonPlans, this starts ZenDeskActivity with no extras.
        binding.buttonTest.setOnClickListener {
            val intent = Intent(requireContext(), ZenDeskActivity::class.java)
            startActivity(intent)
        }

        binding.buttonPlans.setOnClickListener {
            val intent = Intent(context, ZenDeskActivity::class.java)
            intent.putExtra("List", "")
            startActivity(intent)
        }

        binding.buttonCancel.setOnClickListener {
            AppUtils.openFreeTrialScreen(requireContext())
            // Dismisses after launching the trial screen, tolerating a host whose state is already
            // saved.
            dismissAllowingStateLoss()
        }
    }
}
