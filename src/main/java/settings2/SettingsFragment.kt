/*
 * Drives the settings screen: it inflates the settings layout, sends every tappable view to one
 * onClick dispatcher, and routes each tap to an activity, a child fragment, a bottom sheet or an
 * external link. On each start the avatar is reloaded. On each resume the name and plan area are
 * rebuilt from the current user account, showing either the free-plan premium card or a plan card
 * that updatePlanCard styles by plan range. Child fragments go into a container with slide
 * animations and leave only through closeChildFragment, because they are never put on the back
 * stack. Switching user or exiting clears the task and starts a fresh activity.
 */
package settings2

import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatDelegate
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import app.session.ExitAppDialog
import app.switchuser.SwitchUserBottomSheet
import app.switchuser.SwitchUserListener
import app.toolbar.ToolbarFragment
import app.ui.DateUtils
import com.google.android.material.card.MaterialCardView
import com.google.firebase.analytics.FirebaseAnalytics
import com.ixreren.android.Ixreren
import com.ixreren.android.R
import com.ixreren.android.R.id as ViewIds
import com.ixreren.android.activities.settings.SettingsSMSActivity
import com.ixreren.android.features.accounts.AccountsListActivity
import com.ixreren.android.features.categories.CategoriesListActivity
import com.ixreren.android.features.creditcards.CardsListActivity
import com.ixreren.android.features.main.MainActivity
import com.ixreren.android.features.onboarding.first_steps.FirstStepsListActivity
import com.ixreren.android.features.premium.NewPricesPremiumSaleWithLifetimeActivity
import com.ixreren.android.features.tags.TagsListActivity
import com.ixreren.android.features.zendesk.ZenDeskActivity
import com.ixreren.android.fragments.settings.ExitProgressActivity
import com.ixreren.android.models.PlanRangeName
import com.ixreren.android.models.UserAccount
import com.ixreren.android.utils.AppUtils
import com.squareup.picasso.Picasso
import de.hdodenhof.circleimageview.CircleImageView
import org.joda.time.DateTime
import org.joda.time.Days
import settings.PreferencesFragment
import profile.ProfileFragment
import java.util.Locale

/**
 * One instance serves as click handler, exit-dialog listener, navigator for child screens and
 * switch-user listener, so each of those callbacks acts on this fragment's view and child fragment
 * manager.
 */
class SettingsFragment : ToolbarFragment(), ExitAppDialog.ExitListener, View.OnClickListener, SettingsNavigator,
    SwitchUserListener {

    /**
     * Starts the given activity on top of the current task with no extra flags or extras.
     */
    private fun openActivity(c: Class<*>) {
        startActivity(Intent(context, c))
    }

    /**
     * Get my user avatar by URL and load it into User Image View
     *
     */
    private fun updateAvatar() {
        // Returns quietly when the view is already gone, because the image load can only target a
        // live view.
        val imageViewAvatar = view?.findViewById<CircleImageView>(ViewIds.imgProfile) ?: return
        Picasso
            .get()
            .load(Ixreren.getCurrentUser().avatarUrl)
            .placeholder(R.drawable.avatar)
            .error(R.drawable.avatar)
            .into(imageViewAvatar)
    }

    private fun updatePlanCard() {
        // Default crown tint, kept unless a branch overrides it. It is applied to the crown only
        // in night mode, further down.
        var planCardCrownColor = ContextCompat.getColor(requireContext(), R.color.profile_card_plan_month)
        // A null range becomes an empty string, which the when below treats as "hide the plan
        // card".
        val planRange = Ixreren.getUserAccount().planRangeTime.orEmpty()
        val endDate = Ixreren.getUserAccount().planEndDate
        // Formatted end date for the yearly, monthly and semester texts, or an empty string when
        // the account has no end date.
        val accountEndDate = if (endDate != null) {
            val strDate = DateUtils.parseDate(endDate)
            strDate.toString("dd/MM/yyyy")
        } else {
            ""
        }
        // Hidden first because the same view is reused on every resume, and only the trial branch
        // shows the progress block again.
        val planCardLifetime = requireView().findViewById<ConstraintLayout>(ViewIds.layoutProgress)
        planCardLifetime.visibility = View.GONE

        // Declared without values: each branch that does not return must assign all of them, and
        // the compiler enforces this.
        val imageDrawable : Drawable?
        val cardTitle : String
        val cardText: String
        val textColor : Int
        val textDetailsColor : Int
        val cardTrial : TextView

        // Upper-casing with Locale.ROOT lets a stored range in any letter case match the enum
        // constant names, whatever the device locale is.
        when(planRange.uppercase(Locale.ROOT)){
            "" -> {
                val layoutPlanCard = requireView().findViewById<ConstraintLayout>(ViewIds.layoutPlanDetails)
                layoutPlanCard.visibility = View.GONE
                // Leaves before the shared styling, so an account with no range shows no plan card
                // at all.
                return
            }
            PlanRangeName.TRIAL.name -> {
                val PlanCard = requireView().findViewById<ConstraintLayout>(ViewIds.layoutPlanDetails)
                // Unlike the other branches, this tints the background the layout already has
                // instead of replacing it with a gradient resource.
                PlanCard.background.setTint(ContextCompat.getColor(requireContext(), R.color.profile_card_plan_trial_background))
                planCardCrownColor = ContextCompat.getColor(requireContext(), R.color.profile_card_plan_trial_card_crown)
                imageDrawable = ContextCompat.getDrawable(requireContext(), R.drawable.gradient_green_width_42dp)
                cardTitle = getString(R.string.profile_plan_card_trial_title)
                textColor = ContextCompat.getColor(requireContext(), R.color.profile_card_plan_trial_title)
                textDetailsColor = ContextCompat.getColor(requireContext(), R.color.profile_card_plan_trial_text)
                // Reuses the sale button as the trial upgrade button, with its own label and
                // colours.
                cardTrial = requireView().findViewById(ViewIds.buttonActionSale)
                cardTrial.text = getString(R.string.dashboard_menu_premium_change_trial)
                cardTrial.setTextColor(ContextCompat.getColor(requireContext(), R.color.profile_card_plan_trial_button_text))
                cardTrial.background.setTint(ContextCompat.getColor(requireContext(), R.color.profile_card_plan_trial_button_back))
                cardTrial.visibility = View.VISIBLE
                planCardLifetime.visibility = View.VISIBLE

                // Barra de Progresso durante a vigencia do PLANO Trial
                val diff  = Days.daysBetween(DateTime.now(), DateUtils.parseDate(Ixreren.getUserAccount().planEndDate))
                // Example: if the plan ends 10 days from now, diff.days is 10 and currentProgress
                // is |10 − 34| = 24, so the counter reads "24/34". daysBetween counts only whole
                // days.
                val currentProgress = Math.abs(diff.days - 34)
                // The card text receives the raw number of days left, not the progress count.
                cardText = getString(R.string.profile_plan_card_trial_text,diff.days)

                val maxProgress = 34
                requireView().findViewById<TextView>(ViewIds.textDaysOf).text = "${currentProgress}/$maxProgress"
                // Animates the bar's progress property from 0 up to the count over 400 ms, each
                // time the card is rebuilt.
                ObjectAnimator.ofInt(requireView().findViewById<ProgressBar>(ViewIds.progressDaysOf), "progress", 0, Math.abs(currentProgress))
                    .apply {
                        duration = 400
                        start()
                    }
            }
            PlanRangeName.ANUAL.name -> {
                // The background is replaced first, so the night-mode tint below lands on the new
                // gradient and not on the previous one.
                requireView().findViewById<ConstraintLayout>(ViewIds.layoutPlanDetails).apply {
                    setBackgroundResource(R.drawable.gradient_plan_card_yearly)
                }
                if (AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES) {
                    requireView().findViewById<ConstraintLayout>(ViewIds.layoutPlanDetails).background.setTint(ContextCompat.getColor(requireContext(), R.color.profile_card_plan_yearly_background))
                    planCardCrownColor = ContextCompat.getColor(requireContext(), R.color.profile_card_plan_yearly_card_crown)
                }
                imageDrawable = ContextCompat.getDrawable(requireContext(), R.drawable.gradient_orange_width_42dp)
                cardTitle = getString(R.string.profile_plan_card_title,getString(R.string.premium_yearly_text))
                cardText = getString(R.string.profile_plan_card_text,accountEndDate)
                textColor = ContextCompat.getColor(requireContext(), R.color.profile_card_plan_yearly_title)
                textDetailsColor = ContextCompat.getColor(requireContext(), R.color.profile_card_plan_yearly_details)

                cardTrial = requireView().findViewById(ViewIds.buttonActionSale)
                // The yearly card has no upgrade button, so the sale button is hidden.
                cardTrial.isVisible = false
            }
            PlanRangeName.MENSAL.name -> {
                requireView().findViewById<ConstraintLayout>(ViewIds.layoutPlanDetails).apply {
                    setBackgroundResource(R.drawable.gradient_plan_card_month)
                }
                if (AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES) {
                    requireView().findViewById<ConstraintLayout>(ViewIds.layoutPlanDetails).background.setTint(ContextCompat.getColor(requireContext(), R.color.profile_card_plan_month_background))
                    planCardCrownColor = ContextCompat.getColor(requireContext(), R.color.profile_card_plan_month)
                }
                imageDrawable = ContextCompat.getDrawable(requireContext(), R.drawable.gradient_purple_width_42dp)
                cardTitle = getString(R.string.profile_plan_card_title,getString(R.string.premium_monthly_text))
                cardText = getString(R.string.profile_plan_card_text,accountEndDate)
                textColor = ContextCompat.getColor(requireContext(), R.color.profile_card_plan_month_title)
                textDetailsColor = ContextCompat.getColor(requireContext(), R.color.profile_card_plan_month_text)
                cardTrial = requireView().findViewById(ViewIds.buttonActionSale)
                // The monthly and semester cards both show the same change-to-annual label on the
                // sale button.
                cardTrial.text = getString(R.string.dashboard_menu_premium_change_anual)
                cardTrial.setTextColor(ContextCompat.getColor(requireContext(), R.color.profile_card_plan_button_text))
                cardTrial.background.setTint(ContextCompat.getColor(requireContext(), R.color.profile_card_plan_button))
                cardTrial.visibility = View.VISIBLE
            }
            PlanRangeName.SEMESTRAL.name -> {
                requireView().findViewById<ConstraintLayout>(ViewIds.layoutPlanDetails).apply {
                    setBackgroundResource(R.drawable.gradient_plan_card_month)
                }
                if (AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES) {
                    requireView().findViewById<ConstraintLayout>(ViewIds.layoutPlanDetails).background.setTint(ContextCompat.getColor(requireContext(), R.color.profile_card_plan_month_background))
                    planCardCrownColor = ContextCompat.getColor(requireContext(), R.color.profile_card_plan_month)
                }
                imageDrawable = ContextCompat.getDrawable(requireContext(), R.drawable.gradient_purple_width_42dp)
                cardTitle = getString(R.string.profile_plan_card_title,getString(R.string.premium_semester_text))
                cardText = getString(R.string.profile_plan_card_text,accountEndDate)
                textColor = ContextCompat.getColor(requireContext(), R.color.profile_card_plan_month_title)
                textDetailsColor = ContextCompat.getColor(requireContext(), R.color.profile_card_plan_month_text)
                cardTrial = requireView().findViewById(ViewIds.buttonActionSale)
                cardTrial.text = getString(R.string.dashboard_menu_premium_change_anual)
                cardTrial.setTextColor(ContextCompat.getColor(requireContext(), R.color.profile_card_plan_button_text))
                cardTrial.background.setTint(ContextCompat.getColor(requireContext(), R.color.profile_card_plan_button))
                cardTrial.visibility = View.VISIBLE
            }
            // The lifetime card shows fixed texts with no end date and hides the sale button.
            PlanRangeName.PLATINUM.name-> {
                requireView().findViewById<ConstraintLayout>(ViewIds.layoutPlanDetails).apply {
                    setBackgroundResource(R.drawable.gradient_plan_card_lifetime)
                }
                if (AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES) {
                    requireView().findViewById<ConstraintLayout>(ViewIds.layoutPlanDetails).background.setTint(ContextCompat.getColor(requireContext(), R.color.profile_card_plan_lifetime_background))
                    planCardCrownColor = ContextCompat.getColor(requireContext(), R.color.profile_card_plan_lifetime_card_crown)
                }
                imageDrawable = ContextCompat.getDrawable(requireContext(), R.drawable.gradient_brown)
                cardTitle = getString(R.string.profile_plan_card_lifetime)
                cardText = getString(R.string.profile_plan_card_lifetime_text)
                textColor = ContextCompat.getColor(requireContext(), R.color.profile_card_plan_lifetime_text)
                textDetailsColor = ContextCompat.getColor(requireContext(), R.color.profile_card_plan_lifetime_text_details)
                cardTrial = requireView().findViewById(ViewIds.buttonActionSale)
                cardTrial.isVisible = false
            }

            else -> return
        }
        // Shared styling runs after the when, using the values the matching branch assigned.
        requireView().findViewById<TextView>(ViewIds.textPremiumPlan).setTextColor(textColor)
        requireView().findViewById<TextView>(ViewIds.textPremiumPlanDetails).setTextColor(textDetailsColor)
        requireView().findViewById<TextView>(ViewIds.textPremiumPlan).text = cardTitle
        requireView().findViewById<TextView>(ViewIds.textPremiumPlanDetails).text = cardText
        requireView().findViewById<ImageView>(ViewIds.layoutCrownPlan).setImageDrawable(imageDrawable)

        // The check matches only when the app-wide default is explicitly MODE_NIGHT_YES. A
        // follow-system setting does not match, so the crown keeps its own colours then.
        if (AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES) {
            requireView().findViewById<ImageView>(ViewIds.layoutCrownPlan).drawable.setTint(planCardCrownColor)
        }
        val PlanCard = requireView().findViewById<ConstraintLayout>(ViewIds.layoutPlanDetails)
        // The card is made visible only after every field is filled, so a half-styled card is
        // never shown.
        PlanCard.visibility = View.VISIBLE
    }

    //region Listeners
    /**
     * Show a child fragment with common animations
     *
     * @param fragment
     */
    private fun showChildFragment(fragment: Fragment) {
        // Callers pass a new instance each time; the fragment is swapped into the container
        // without a back-stack entry.
        if (!fragment.isRemoving) {
            childFragmentManager
                .beginTransaction()
                .setCustomAnimations(
                    R.anim.transition_slide_in_right,
                    R.anim.transition_slide_out_right
                )
                .replace(ViewIds.layoutContainerFragment, fragment)
                .commit()
        }
    }

    /**
     * Switches the active account, then relaunches the main activity so every screen is rebuilt
     * for the chosen user.
     */
    override fun onUserSelected(userAccount: UserAccount) {
        Ixreren.switchAccount(userAccount)

        // Restart Application
        Intent(context, MainActivity::class.java).run {
            // CLEAR_TASK together with NEW_TASK drops every activity in the task, this one
            // included, before the main activity starts.
            flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(this)
        }
    }

    /**
     * Runs after the exit dialog is confirmed. It clears the task and hands control to the
     * exit-progress activity.
     */
    override fun onExit() {
        startActivity(
            Intent(context, ExitProgressActivity::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
        )
    }


    //endregion

    //region Public FUNCTIONS
    override fun onProfileUpdated() {
        // Reloads the avatar right away. The dashboard is refreshed only when the host activity is
        // MainActivity; otherwise the cast gives null and nothing happens.
        updateAvatar()

        // Atualiza o Dashboard
        (activity as? MainActivity)?.refreshDashboard()
    }
    //endregion

    //region Listeners
    @SuppressLint("NonConstantResourceId")
    override fun onClick(v: View) {
        // Every id handled here is registered in onViewCreated; a new branch also needs a matching
        // setOnClickListener there. Unknown ids fall through to the empty else.
        when (v.id) {
            // General options
            ViewIds.backButton -> {
                (activity as? MainActivity)?.onBackPressed()
            }

            // Child Fragments
            ViewIds.settingsProfile -> showChildFragment(ProfileFragment())
            // Both child screens go through showChildFragment, so they share its container and
            // animations.
            ViewIds.configButton -> showChildFragment(PreferencesFragment())

            // Premium
            ViewIds.layoutPremium -> openActivity(NewPricesPremiumSaleWithLifetimeActivity::class.java)
            // Tapping the plan card opens the sale screen only for trial, monthly, yearly and
            // semester ranges. Platinum or any other value does nothing.
            ViewIds.layoutPlanDetails ->{
                // See details
                val accountType = Ixreren.getUserAccount().planRangeTime
                // If Account Type is TRIAL, MONTHLY, YEARLY or SEMESTRAL -> Redirect to New Price Pay Modal to Upgrade
                if (accountType.equals(
                        PlanRangeName.ANUAL.name,
                        ignoreCase = true
                    ) ||
                    accountType.equals(
                        PlanRangeName.MENSAL.name,
                        ignoreCase = true
                    ) ||
                    accountType.equals(
                        PlanRangeName.TRIAL.name,
                        ignoreCase = true
                    )||
                    accountType.equals(
                        PlanRangeName.SEMESTRAL.name,
                        ignoreCase = true
                    )
                ){
                    // String?.equals with ignoreCase returns false for a null range, so an account
                    // without a range never gets here.
                    openActivity(NewPricesPremiumSaleWithLifetimeActivity::class.java)
                }
            }

            // Resources
            ViewIds.settingsAccount -> openActivity(AccountsListActivity::class.java)
            ViewIds.settingsCreditCard -> openActivity(CardsListActivity::class.java)
            ViewIds.settingsTag -> openActivity(TagsListActivity::class.java)
            ViewIds.settingsCategory -> openActivity(CategoriesListActivity::class.java)
            ViewIds.settingsSMS -> openActivity(SettingsSMSActivity::class.java)
            // The listener is set before show, so picking a user in the sheet calls onUserSelected
            // on this fragment.
            ViewIds.configSwitchUser -> {
                SwitchUserBottomSheet().apply {
                    listener = this@SettingsFragment
                    // The sheet goes on the child fragment manager under the tag "SwitchDialog",
                    // so it also appears in the list that closeChildFragment scans.
                    show(this@SettingsFragment.childFragmentManager, "SwitchDialog")
                }
            }

            // Social Networks
            ViewIds.buttonFacebook -> {
                // Each social button hands a fixed link to AppUtils.openUrl with the fragment's
                // context.
                AppUtils.openUrl(requireContext(), "https://www.facebook.com/exampleapp/")
            }
            ViewIds.buttonInstagram -> {
                AppUtils.openUrl(requireContext(), "https://www.instagram.com/exampleapp/")
            }
            ViewIds.buttonTwitter -> {
                AppUtils.openUrl(requireContext(), "https://twitter.com/exampleapp")
            }

            // Central de ajuda ZenDesk
            ViewIds.layoutCenterHelper -> {
                // Opens the help activity with no extras. The ticket entry below opens the same
                // activity with one extra.
                openActivity(ZenDeskActivity::class.java)
            }

            ViewIds.layoutFirstStepsHelper -> {
                // Logs an analytics event tagged with this screen's name before opening the
                // first-steps list.
                FirebaseAnalytics.getInstance(requireContext()).logEvent(
                    "steps_helper_acess_menu_settings",
                    Bundle().apply { putString(FirebaseAnalytics.Param.SCREEN_NAME, "SettingsFragment") }
                )
                openActivity(FirstStepsListActivity::class.java)
            }

            ViewIds.layoutTicketHelper -> {
                // Same target as the help-center entry, but with the "List" extra set to an empty
                // string.
                val intent = Intent(context, ZenDeskActivity::class.java)
                intent.putExtra("List","")
                startActivity(intent)
            }

            else -> {}
        }
    }
    //endregion

    //region Lifecycle functions
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.settings_fragment, container, false)
    }

    /**
     * Rebuilds the name and plan area on every resume, so changes made while another screen was on
     * top show up when the user returns.
     */
    override fun onResume() {
        super.onResume()

        // Update name
        val txtNameProfile = requireView().findViewById<TextView>(ViewIds.textNameProfile)
        txtNameProfile.text = Ixreren.getUserAccount().name

        // Despite its name, this holds the whole account object, which is queried for isFree.
        val accountType = Ixreren.getUserAccount()
        // Free accounts get the premium offer card and no crown. Every other account gets the
        // crown and a plan card built by updatePlanCard.
        if(accountType.isFree()){
            if (AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES) {
                requireView().findViewById<ConstraintLayout>(ViewIds.layoutPremium).background.setTint(ContextCompat.getColor(requireContext(), R.color.profile_card_plan_premium))
                requireView().findViewById<ImageView>(ViewIds.layoutCrown).drawable.setTint(ContextCompat.getColor(requireContext(), R.color.profile_card_plan_premium_card_crown))
            }
            // Update layout visibility
            val cardPlan = requireView().findViewById<ConstraintLayout>(ViewIds.layoutPlanDetails)
            cardPlan.visibility = View.GONE
            val cardPremium = requireView().findViewById<ConstraintLayout>(ViewIds.layoutPremium)
            cardPremium.visibility = View.VISIBLE

            requireView().findViewById<ImageView>(ViewIds.imgProfileCrown).visibility = View.GONE
            // INVISIBLE rather than GONE keeps the stroke's space in the layout, so the avatar
            // does not shift.
            requireView().findViewById<CircleImageView>(ViewIds.imgStroke).visibility = View.INVISIBLE
        }
        else{
            // Brought to front so the crown draws above the avatar and its stroke.
            requireView().findViewById<ImageView>(ViewIds.imgProfileCrown).bringToFront()
            val cardPremium = requireView().findViewById<ConstraintLayout>(ViewIds.layoutPremium)
            cardPremium.visibility = View.GONE
            // Update layout visibility
            requireView().findViewById<ImageView>(ViewIds.imgProfileCrown).visibility = View.VISIBLE
            requireView().findViewById<CircleImageView>(ViewIds.imgStroke).visibility = View.VISIBLE
            // Runs last, after the premium card is hidden, and may itself hide the plan card for
            // an account with no range.
            updatePlanCard()
        }
    }


    /**
     * The avatar is reloaded on every start, so a picture changed elsewhere shows up when the
     * screen returns.
     */
    override fun onStart() {
        super.onStart()

        updateAvatar()
    }

    @SuppressLint("RestrictedApi")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Listeners are wired here because the inflated view exists from this point on. The
        // fragment itself is the single handler for all of them.
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<TextView>(ViewIds.settingsProfile).setOnClickListener(this)
        requireView().findViewById<ConstraintLayout>(ViewIds.settingsCategory).setOnClickListener(this)
        requireView().findViewById<ConstraintLayout>(ViewIds.settingsTag).setOnClickListener(this)
        requireView().findViewById<ConstraintLayout>(ViewIds.settingsAccount).setOnClickListener(this)
        requireView().findViewById<ConstraintLayout>(ViewIds.settingsCreditCard).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(ViewIds.layoutCenterHelper).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(ViewIds.layoutTicketHelper).setOnClickListener(this)
        requireView().findViewById<ImageView>(ViewIds.backButton).setOnClickListener(this)
        requireView().findViewById<ImageView>(ViewIds.buttonTwitter).setOnClickListener(this)
        requireView().findViewById<ImageView>(ViewIds.buttonFacebook).setOnClickListener(this)
        requireView().findViewById<ImageView>(ViewIds.buttonInstagram).setOnClickListener(this)
        requireView().findViewById<ImageView>(ViewIds.configSwitchUser).setOnClickListener(this)
        requireView().findViewById<ImageView>(ViewIds.configButton).setOnClickListener(this)
        requireView().findViewById<ConstraintLayout>(ViewIds.settingsSMS).setOnClickListener(this)
        requireView().findViewById<ConstraintLayout>(ViewIds.layoutPremium).setOnClickListener(this)
        requireView().findViewById<ConstraintLayout>(ViewIds.layoutPlanDetails).setOnClickListener(this)
        requireView().findViewById<MaterialCardView>(ViewIds.layoutFirstStepsHelper).setOnClickListener(this)
    }

    /**
     * Removes at most one child fragment per call, with the same slide animations used when
     * showing one.
     */
    override fun closeChildFragment() {
        with(childFragmentManager) {
            for (fragment in fragments) {
                // Skips hidden fragments and any already being removed, so a repeated call does
                // not queue a second removal of the same fragment.
                if (fragment.isVisible && !fragment.isRemoving) {
                    beginTransaction().setCustomAnimations(
                        R.anim.transition_slide_in_right,
                        R.anim.transition_slide_out_right
                    ).remove(fragment).commit()
                    // Stops after the first match; a later visible child stays until the next
                    // call.
                    break
                }
            }
        }
    }
    //endregion
}
