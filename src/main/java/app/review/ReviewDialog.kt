/*
 * Shows a rate-the-app dialog once the app has called checkAndShow more than 10 times across more
 * than 7 days. The call count, the first date and the latest date are kept in private shared
 * preferences. Picking a rating fades out the first step and fills in the second step: above 3
 * stars it offers the store, otherwise a support e-mail. Rating or cancelling clears the check
 * flag, after which checkAndShow does nothing. The dialog field must be set by showDialog before
 * any button is tapped.
 */
package app.review

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.transition.TransitionManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import com.ixreren.android.R
import com.ixreren.android.utils.AppUtils
import compat.ColorUtils
import app.ui.DateUtils
import com.ixreren.android.R.id as ViewIds
import org.joda.time.DateTime
import org.joda.time.Days

internal class ReviewDialog (val context: Context) {
    private val counterKey = "counter"
    private val startDateKey = "startDate"
    private val currentDateKey = "currentDate"
    private val checkKey = "check"
    /**
     * Assigned only in showDialog; every click handler dismisses it, so a tap before the dialog is
     * built would throw.
     */
    lateinit var dialog: AlertDialog

    private val prefs = context.getSharedPreferences("review_prefs", Context.MODE_PRIVATE)

    private fun showResult(view: View, v: Float) {

        // Clearing the flag here means checkAndShow never counts or shows again, whatever rating
        // was chosen.
        prefs.edit().putBoolean(checkKey, false).apply()

        // The layout swap waits for onAnimationEnd, so the second step appears only after the
        // first has faded out, 200 ms after the rating.
        view.findViewById<ConstraintLayout>(ViewIds.firstStep)
            .animate()
            .alpha(0f)
            .setStartDelay(200)
            .setListener(object: AnimatorListenerAdapter(){
                override fun onAnimationEnd(animation: Animator) {
                    TransitionManager.beginDelayedTransition(view as ViewGroup)
                    // A rating of 4 or 5 takes the store path. 3 or lower hides the star and
                    // offers e-mail instead.
                    if (v > 3f){

                        view.findViewById<TextView>(ViewIds.secondTitle).text = context.getString(R.string.review_dialog_title_ok)
                        view.findViewById<TextView>(ViewIds.subtext).text = context.getString(R.string.review_dialog_sub_ok)
                        view.findViewById<TextView>(ViewIds.buttonSubmit).setOnClickListener {
                            AppUtils.openAppInStore(this@ReviewDialog.context, this@ReviewDialog.context.packageName)
                            dialog.dismiss()
                        }
                    } else {
                        view.findViewById<ImageView>(ViewIds.star).visibility = View.GONE
                        view.findViewById<TextView>(ViewIds.secondTitle).text = context.getString(R.string.review_dialog_title_fail)

                        val str = SpannableString(context.getString(R.string.review_dialog_sub_fail))
                        val emailStr = context.getString(R.string.email_support)

                        // The span starts at the first place the support address appears in the
                        // message and colours a fixed 24 characters from there.
                        val index = str.indexOf(emailStr)

                        // Highlights the support e-mail address inside the message
                        str.setSpan(
                            ForegroundColorSpan(ColorUtils.getColor(context, R.color.ixreren_green_600)),
                            index, index + 24,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                        )

                        view.findViewById<TextView>(ViewIds.subtext).text = str

                        view.findViewById<TextView>(ViewIds.buttonSubmit).apply {
                            text = this@ReviewDialog.context.getString(R.string.review_dialog_button_email)
                            setOnClickListener {
                                AppUtils.sendEmail(this@ReviewDialog.context, this@ReviewDialog.context.getString(R.string.email_support))
                                dialog.dismiss()
                            }
                        }
                    }

                    // Replaces the first-step cancel handler. The flag was already cleared in
                    // showResult, so this one only dismisses.
                    view.findViewById<TextView>(ViewIds.buttonCancel).setOnClickListener { dialog.dismiss() }

                    view.findViewById<ConstraintLayout>(ViewIds.firstStep).visibility = View.GONE
                    view.findViewById<ConstraintLayout>(ViewIds.secondStep).visibility = View.VISIBLE
                }
            })
    }

    private fun showDialog(){
         val builder = AlertDialog.Builder(context)
        val inflater = LayoutInflater.from(context)
        val view = inflater.inflate(R.layout.review_dialog, null)

        builder.setView(view)

        // The listener fires on the first rating change, so a single tap on the bar moves straight
        // to the result step.
        view.findViewById<RatingBar>(ViewIds.ratingBar)
            .setOnRatingBarChangeListener { _, rating, _ ->
                showResult(view, rating)
            }

        view.findViewById<TextView>(ViewIds.buttonCancel)
            .setOnClickListener {
                // Cancelling without rating also clears the flag, so the prompt is not offered
                // again.
                prefs.edit().putBoolean(checkKey, false).apply()
                dialog.dismiss()
            }

        // The field is set before show so the listeners above can dismiss the dialog.
        dialog = builder.create()
        dialog.show()
    }

    fun checkAndShow(){
        // The default of true means a fresh install starts counting without any setup.
        if(prefs.getBoolean(checkKey, true)) {
            // Each call while the flag is set adds one, for example 0 to 1 on the first call.
            prefs.edit().putInt(counterKey, prefs.getInt(counterKey, 0) + 1).apply()

            val dateString = prefs.getString(startDateKey, "")!!
            // The start date is written only once, on the first counted call, and is never moved
            // later.
            if (dateString.isEmpty())
                prefs.edit()
                        .putString(
                                startDateKey,
                                DateTime.now()
                                        .toString("yyyy-MM-dd"))
                        .apply()

            // The current date is overwritten on every call, so the day gap grows from the first
            // call to today.
            prefs.edit().putString(
                    currentDateKey,
                    DateTime.now()
                            .toString("yyyy-MM-dd"))
                    .apply()

            val req = prefs.getInt(counterKey, 0)
            val start = DateUtils.parseDate(prefs.getString(startDateKey, ""))
            val end = DateUtils.parseDate(prefs.getString(currentDateKey, ""))

            // For example, on the 11th call with 8 days between the two stored dates, the dialog
            // shows. At 7 days or 10 calls it does not. It keeps showing on later calls until the
            // flag is cleared.
            if (req > 10) {
                val days = Days.daysBetween(start, end)
                if (days.days > 7) {
                    showDialog()
                }
            }
        }
    }
}
