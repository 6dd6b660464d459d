/*
 * Renders a dashboard card that shows progress through six onboarding steps as six step badges
 * plus a message with the completed count. The steps are held in onboardingSteps, and updateSteps
 * reads them, tints the badges and rewrites the text. updateSteps runs once from init after
 * inflation, and again whenever setNewOnboardingSteps replaces the steps. Tapping logs an
 * analytics event and opens FirstStepsListActivity.
 */
package dashboard.alerts

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.ixreren.android.R.id as ViewIds
import com.google.firebase.analytics.FirebaseAnalytics
import com.ixreren.android.R
import com.ixreren.android.features.onboarding.first_steps.FirstStepsListActivity
import com.ixreren.android.models.OnboardingSteps

class OnboardingAlertsBox(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int,
    onboarding: OnboardingSteps
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private var onboardingSteps: OnboardingSteps = onboarding

    init {
        inflate(context, R.layout.dashboard_onboarding_alerts_box, this)

        setOnClickListener(OnboardingAlertsBoxClickListener(context))

        updateSteps()
    }

    private fun updateSteps() {
        // Budgets count as done when the list is non-null and non-empty, and the other five
        // entries are booleans. The result ranges from 0 to 6; for example, budgets present with
        // only accounts and expense true gives 3.
        val completedSteps = listOf(
            onboardingSteps.budgets.isNullOrEmpty().not(),
            onboardingSteps.accounts,
            onboardingSteps.creditcard,
            onboardingSteps.earning,
            onboardingSteps.expense,
            onboardingSteps.notification
        ).count { it }

        val greenTint = ContextCompat.getColor(context, R.color.ixreren_green)
        val grayTint = ContextCompat.getColor(context, R.color.notification_separator)

        // All six badges are reset to gray first because the same view is reused by
        // setNewOnboardingSteps; without the reset, a lower count would leave earlier green tints
        // in place.
        findViewById<TextView>(ViewIds.stepOne).background.setTint(grayTint)
        findViewById<TextView>(ViewIds.stepTwo).background.setTint(grayTint)
        findViewById<TextView>(ViewIds.stepThree).background.setTint(grayTint)
        findViewById<TextView>(ViewIds.stepFour).background.setTint(grayTint)
        findViewById<TextView>(ViewIds.stepFive).background.setTint(grayTint)
        findViewById<TextView>(ViewIds.stepSix).background.setTint(grayTint)

        // Greens the first completedSteps badges in order, regardless of which steps are actually
        // done. A count of 0 matches no branch, so every badge stays gray.
        when (completedSteps) {
            1 -> findViewById<TextView>(ViewIds.stepOne).background.setTint(greenTint)
            2 -> {
                findViewById<TextView>(ViewIds.stepOne).background.setTint(greenTint)
                findViewById<TextView>(ViewIds.stepTwo).background.setTint(greenTint)
            }
            3 -> {
                findViewById<TextView>(ViewIds.stepOne).background.setTint(greenTint)
                findViewById<TextView>(ViewIds.stepTwo).background.setTint(greenTint)
                findViewById<TextView>(ViewIds.stepThree).background.setTint(greenTint)
            }
            4 -> {
                findViewById<TextView>(ViewIds.stepOne).background.setTint(greenTint)
                findViewById<TextView>(ViewIds.stepTwo).background.setTint(greenTint)
                findViewById<TextView>(ViewIds.stepThree).background.setTint(greenTint)
                findViewById<TextView>(ViewIds.stepFour).background.setTint(greenTint)
            }
            5 -> {
                findViewById<TextView>(ViewIds.stepOne).background.setTint(greenTint)
                findViewById<TextView>(ViewIds.stepTwo).background.setTint(greenTint)
                findViewById<TextView>(ViewIds.stepThree).background.setTint(greenTint)
                findViewById<TextView>(ViewIds.stepFour).background.setTint(greenTint)
                findViewById<TextView>(ViewIds.stepFive).background.setTint(greenTint)
            }
            6 -> {
                findViewById<TextView>(ViewIds.stepOne).background.setTint(greenTint)
                findViewById<TextView>(ViewIds.stepTwo).background.setTint(greenTint)
                findViewById<TextView>(ViewIds.stepThree).background.setTint(greenTint)
                findViewById<TextView>(ViewIds.stepFour).background.setTint(greenTint)
                findViewById<TextView>(ViewIds.stepFive).background.setTint(greenTint)
                findViewById<TextView>(ViewIds.stepSix).background.setTint(greenTint)
            }
        }

        val resultString = SpannableString(
            context.getString(R.string.onboarding_card_view_message, completedSteps)
        )

        // Only the first character of the formatted message is colored green, whatever the string
        // resource places there.
        resultString.setSpan(
            ForegroundColorSpan(ContextCompat.getColor(context, R.color.ixreren_green)),
            0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )
        findViewById<TextView>(ViewIds.text).text = resultString
        // Requests a redraw so the new tints on the badge backgrounds show.
        invalidate()
    }

    /**
     * Refreshes an already built card: it replaces the held steps and reruns the whole tint and
     * text update.
     */
    fun setNewOnboardingSteps(onboardingSteps: OnboardingSteps) {
        this.onboardingSteps = onboardingSteps
        updateSteps()
    }

    private class OnboardingAlertsBoxClickListener(private val context: Context) : View.OnClickListener {
        override fun onClick(view: View) {
            // The analytics event is logged before the activity starts, with the screen name
            // carried in its bundle.
            val firebaseAnalytics = FirebaseAnalytics.getInstance(context)
            val bundle = Bundle()
            bundle.putString("screen_name", "OnboardingCardView")
            firebaseAnalytics.logEvent("steps_helper_acess_card_dashboard", bundle)

            context.startActivity(Intent(context, FirstStepsListActivity::class.java))
        }
    }

}
