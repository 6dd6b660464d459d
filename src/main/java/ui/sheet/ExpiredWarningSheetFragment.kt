/*
 * Presents a bottom sheet that the user cannot dismiss, warning about an expired plan. Its look is
 * chosen by an integer "type" argument, and it offers an expandable FAQ, help links and two
 * actions. The binding is created in onCreateView, filled and wired in onViewCreated, and the
 * sheet is forced fully expanded on every onResume. Starting a trial goes through
 * ExpiredWarningPresenter, which calls back through the ExpiredWarningView methods to show or hide
 * a progress overlay, report errors or navigate to the main screen. The presenter is attached
 * after all listeners are set and detached in onDestroyView.
 */
package ui.sheet

import activities.BaseActivity
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.ixreren.android.Ixreren
import com.ixreren.android.R
import com.ixreren.android.features.main.MainActivity
import com.ixreren.android.features.zendesk.ZenDeskActivity
import com.ixreren.android.utils.AppUtils
import app.binding.ExpiredPlanWarningBottomDialogBinding
import app.ui.NetworkUtils
import presenters.ExpiredWarningPresenter

class ExpiredWarningSheetFragment : BottomSheetDialogFragment(), ExpiredWarningPresenter.ExpiredWarningView {

    private val presenter: ExpiredWarningPresenter by lazy { ExpiredWarningPresenter() }
    private var _binding: ExpiredPlanWarningBottomDialogBinding? = null
    /**
     * A non-null accessor that works only between onCreateView and view destruction; reading it
     * outside that span throws.
     */
    private val binding get() = _binding!!
    /**
     * Read from the arguments in onViewCreated. The values 1 and 2 select special layouts, and the
     * value is later passed to the trial request and to MainActivity.
     */
    private var type: Int = 0

    /**
     * Shows or hides one FAQ answer. If the answer is hidden, it fades in, the first image shows,
     * the second hides and the clicked row is marked selected. Otherwise the answer becomes GONE
     * at once while its fade-out starts, the first image turns INVISIBLE (keeping its space) and
     * the second shows.
     */
    private fun toggleFaq(view: TextView, imageShow: ImageView, imageHide: ImageView, clickedView: View) {
        if (view.visibility == View.GONE) {
            view.alpha = 0F
            view.visibility = View.VISIBLE
            view.animate().alpha(1F).start()
            imageShow.visibility = View.VISIBLE
            imageHide.visibility = View.GONE

            clickedView.isSelected = true
        } else {
            view.animate().alpha(0F).start()
            view.visibility = View.GONE

            imageShow.visibility = View.INVISIBLE
            imageHide.visibility = View.VISIBLE

            clickedView.isSelected = false
        }
    }

    private fun expandSheet() {
        // SHOWING THE BOTTOM SHEET
        val bottomSheet = binding.root.parent as View
        val sheetBehavior = BottomSheetBehavior.from(bottomSheet)
        // Not hideable, so dragging down cannot hide the sheet; it stays open until code dismisses
        // it.
        sheetBehavior.isHideable = false
        // You can set the state as STATE_HALF_EXPANDED, STATE_EXPANDED or STATE_COLLAPSED
        sheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
    }

    /**
     * There is no data-loading step here, so the presenter's ready callback is ignored.
     */
    override fun onDataReady() {}

    override fun showLoading() {
        binding.layoutProgressWindow.textMessage.text = ""
        binding.layoutProgressWindow.root.alpha = 0F
        binding.layoutProgressWindow.root.visibility = View.VISIBLE
        // setListener(null) clears the end listener that hideLoading left on this view's shared
        // animator. Without it, a pending fade-out callback could set the overlay to GONE after it
        // has faded back in.
        binding.layoutProgressWindow.root.animate().alpha(1F).setListener(null).start()
    }

    override fun hideLoading() {
        // The overlay leaves the layout only when the fade-out ends, so it stays visible while
        // fading.
        binding.layoutProgressWindow.root.animate().alpha(0F).setListener(
            object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    binding.layoutProgressWindow.root.visibility = View.GONE
                }
            }
        ).start()
    }

    override fun showError(message: String) {
        // The presenter's message is not shown; the user always sees the default error text.
        Toast.makeText(requireContext(), getString(R.string.error_message_default), Toast.LENGTH_LONG).show()
    }

    override fun navigateToMain() {
        val intent = Intent(requireContext(), MainActivity::class.java)
        // Starting MainActivity as a new task with the old task cleared leaves it as the only
        // screen, so pressing back does not return here.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.putExtra("SubscriptionResultTrial", type)
        startActivity(intent)
        // Uses a dismissal that tolerates state loss, because this can run after the host has
        // saved its state.
        dismissAllowingStateLoss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val window: Window? = (dialog as? BottomSheetDialog)?.window
        window?.setWindowAnimations(R.style.Animation_WindowSlideUpDown)

        // With cancel disabled, back presses and outside taps do not close the sheet; only the
        // buttons and navigation do.
        isCancelable = false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = ExpiredPlanWarningBottomDialogBinding.inflate(inflater, container, false)

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        presenter.detachView()
    }

    override fun onResume() {
        super.onResume()
        expandSheet()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A missing key yields 0, which matches neither branch below.
        type = arguments?.getInt("type", 0)!!

        // Type 1 recolors the sheet and hides the trial button, leaving only the plans action.
        // Type 2 changes only the texts. Any other type keeps the layout as inflated.
        if (type == 1) {
            // TRIAL FINALIZADO
            binding.img.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.ic_organize_expired_trial))
            binding.layoutTop.background = ContextCompat.getDrawable(requireContext(), R.drawable.expired_warning_background_red_daynight_corner_16dp)
            binding.textTitle.text = getString(R.string.expired_warning_expired_title)
            binding.textDetails.text = getString(R.string.expired_warning_expired_text)
            binding.buttonTest.visibility = View.GONE
            binding.buttonPlans.background = ContextCompat.getDrawable(requireContext(), R.drawable.new_window_sale_yellow_gradient)
            binding.buttonPlans.setTextColor(ContextCompat.getColor(requireContext(), R.color.new_window_sale_text_renew_test))

            val color = ContextCompat.getColor(requireContext(), R.color.expired_plan_trial_text)
            binding.textDetails.setTextColor(color)
            binding.textShowFaq.setTextColor(color)
            binding.separator.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.expired_plan_trial_separator))
        } else if (type == 2) {
            // NUNCA FEZ TRIAL
            binding.textTitle.text = getString(R.string.expired_warning_new_trial_title)
            binding.textDetails.text = getString(R.string.expired_warning_new_trial_text)
            binding.buttonTest.text = getString(R.string.expired_warning_new_trial_button)
        }

        binding.textShowFaq.paintFlags = Paint.UNDERLINE_TEXT_FLAG

        // Opening the FAQ fades the scroll area in over 400 ms and hides this row and the top
        // image. Nothing restores them, so this happens once per view.
        binding.layoutShowFaq.setOnClickListener {
            binding.layoutScroll.alpha = 0F
            binding.layoutScroll.visibility = View.VISIBLE
            binding.layoutScroll.animate().alpha(1F).setDuration(400L).setListener(null).start()

            it.visibility = View.GONE
            binding.img.visibility = View.GONE

            // The extra separators appear only when dark mode is off.
            if (!AppUtils.isDarkModeEnabled()) {
                binding.viewSeparetor.visibility = View.VISIBLE
                binding.separator1.visibility = View.VISIBLE
            }
        }

        // LAYOUT HELPER CENTER
        binding.layoutCenterHelper.setOnClickListener {
            val intent = Intent(requireContext(), ZenDeskActivity::class.java)
            startActivity(intent)
        }

        // LAYOUT TICKET
        binding.layoutTicketHelper.setOnClickListener {
            val intent = Intent(context, ZenDeskActivity::class.java)
            intent.putExtra("List", "")
            startActivity(intent)
        }

        // QUESTION 1
        binding.layoutQuestionOne.setOnClickListener {
            // Each row passes its answer text, then the "Hide" image as the one shown when open
            // and the "Expande" image as the one shown when closed, plus the row itself for its
            // selection state.
            toggleFaq(binding.textQuestion1, binding.imgQuestion1Hide, binding.imgQuestion1Expande, it)
        }

        // QUESTION 2
        binding.layoutQuestionTwo.setOnClickListener {
            toggleFaq(binding.textQuestion2, binding.imgQuestion2Hide, binding.imgQuestion2Expande, it)
        }

        // QUESTION 3
        binding.layoutQuestionThree.setOnClickListener {
            toggleFaq(binding.textQuestion3, binding.imgQuestion3Hide, binding.imgQuestion3Expande, it)
        }

        // QUESTION 4
        binding.layoutQuestionFour.setOnClickListener {
            toggleFaq(binding.textQuestion4, binding.imgQuestion4Hide, binding.imgQuestion4Expande, it)
        }

        // BUTTONS
        binding.buttonPlans.setOnClickListener {
            (requireActivity() as BaseActivity).openExpiredActivity(
                !Ixreren.getUserAccount().extendedAt.isNullOrEmpty()
            )
            // openExpiredActivity was given true only when the account's extendedAt is non-null
            // and non-empty. The sheet then closes, tolerating state that is already saved.
            dismissAllowingStateLoss()
        }

        binding.buttonTest.setOnClickListener {
            // Without a network, only a toast appears. With one, type 2 requests a trial with 34
            // and every other type with 1, and the presenter then drives the loading, error and
            // navigation callbacks.
            if (NetworkUtils.isNetworkAvailable(activity)) presenter.startTrial(if (type == 2) 34 else 1)
            else Toast.makeText(requireContext(), getString(R.string.no_connection), Toast.LENGTH_LONG).show()
        }

        // Attached last, so presenter callbacks find the binding and listeners already set up.
        presenter.attachView(this)
    }
}
