/*
 * Base activity that other screens extend to share toolbar setup, delayed snackbars and checks
 * that run each time the screen starts. On start it opens a fingerprint or code lock screen when
 * the app lock is on and the app is not yet unlocked, then checks the plan status. That check can
 * show a warning sheet, show a help sheet or launch the trial-expired screen. The trial-expired
 * screen's result returns through the registered launcher, which then shows the expired-plan
 * sheet. Subclasses call setupToolbar after setting a layout that contains tool_bar and
 * customTitle, and need rootLayout for transaction snackbars.
 */
package app.ui.main

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import app.ui.FontUtils
import app.ui.LocaleHelper
import com.google.android.material.snackbar.Snackbar
import com.ixreren.android.Ixreren
import com.ixreren.android.R
import com.ixreren.android.activities.fingerprint.FingerprintActivity
import com.ixreren.android.activities.settings.BlockCodeActivity
import com.ixreren.android.features.expired.PlanForTrialExpiredActivity
import com.ixreren.android.models.Account
import com.ixreren.android.models.CreditCard
import com.ixreren.android.models.PlanRangeName
import com.ixreren.android.models.Transaction
import com.ixreren.android.utils.AppUtils
import ui.sheet.ExpiredWarningSheetFragment
import ui.sheet.HelpSheetFragment

open class MainActivity2 : AppCompatActivity() {
    var toolbar: Toolbar? = null
        private set
    /**
     * Set true in onPause and back to false at the end of onStart, so it stays true while the
     * activity is stopped.
     */
    var isPaused = false
        private set
    var account: Account? = null
    var creditCard: CreditCard? = null

    /**
     * Created on first use; the no-argument Handler binds to the looper of the thread that first
     * reads this property.
     */
    val handler: Handler by lazy { Handler() }

    /**
     * Starts true and is never changed in this class, so checkPlanStatus always runs its checks.
     */
    private var checkEnabled = true
    /**
     * Cleared after the first trial prompt, so each activity instance shows the trial sheet or the
     * expired screen at most once.
     */
    private var trialPromptPending = true

    fun openExpiredActivity(hasExpired: Boolean) {
        resultLauncher.launch(
            Intent(this, PlanForTrialExpiredActivity::class.java)
                .putExtra("expiredMessage", hasExpired)
        )
    }

    /**
     * Registered as a property initializer so the launcher exists before the activity reaches the
     * started state, as the Activity Result API requires. Anything other than RESULT_OK, or a
     * result without the expiredMessage extra, is ignored.
     */
    private val resultLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            result.data?.let { intent ->
                if (intent.hasExtra("expiredMessage")) {
                    val hasExpired = intent.getBooleanExtra("expiredMessage", false)
                    showExpiredPlanDialog(hasExpired)
                }
            }
        }
    }

    /**
     * Creates a SnackBar on the given view.
     *
     * @param rootLayout  The parent layout or view.
     * @param message     The SnackBar message.
     * @param buttonLabel The SnackBar button title.
     * @param listener    A listener to handle the button click.
     */
    fun makeSnackBar(rootLayout: View?, message: String?, buttonLabel: String? = null, listener: View.OnClickListener? = null) {
        if (rootLayout == null) return
        // A null message throws here; only a null rootLayout is tolerated.
        val snackbar = Snackbar.make(rootLayout, message!!, Snackbar.LENGTH_SHORT)
        // The action is added only when both the label and the listener are given.
        if (buttonLabel != null && listener != null) {
            snackbar.setAction(buttonLabel, listener)
        }
        snackbar.view.setBackgroundColor(ContextCompat.getColor(this, R.color.ixreren_green_600))

        val textView = snackbar.view.findViewById<TextView>(R.id.snackbar_text)
        textView.typeface = FontUtils.getTypeface(this)

        // Shown after 500 ms on the main handler
        handler.postDelayed({ snackbar.show() }, 500)
    }

    /** Same as [makeSnackBar]. */
    fun showSnackBar(rootLayout: View?, message: String?, buttonLabel: String? = null, listener: View.OnClickListener? = null) =
        makeSnackBar(rootLayout, message, buttonLabel, listener)

    /**
     * Show a SnackBar confirming the last transaction (Credit Card or normal account).
     *
     * @param transaction The last transaction.
     */
    fun showTransactionSuccess(transaction: Transaction?) {
        if (transaction != null && !transaction.isDeleted) {
            // Credit card transactions add the formatted invoice id after the success text. The
            // invoice id is converted with toInt, so values outside the Int range wrap.
            val transactionMessage: String = if (transaction.creditCard != null) {
                (resources.getString(R.string.invoice_transaction_success) + " "
                        + AppUtils.formatInvoiceId(transaction.creditCardInvoiceId.toInt()))
            } else {
                resources.getString(R.string.transaction_success)
            }
            val root: View? = findViewById(R.id.rootLayout)
            makeSnackBar(root, transactionMessage, null, null)
        }
    }

    /**
     * Sets up the toolbar without a custom navigation listener.
     *
     * @param hasBack    Determine if the toolbar will have a back arrow.
     * @param title      The toolbar title.
     * @param colorResId Apply a custom background color if needed.
     */
    fun setupToolbar(hasBack: Boolean, title: String?, colorResId: Int) {
        setupToolbar(hasBack, title, null, colorResId)
    }

    /**
     * Without a listener, the back arrow finishes the activity. The supportActionBar!! calls throw
     * when no support action bar is available.
     */
    fun setupToolbar(hasBack: Boolean, title: String?, buttonListener: View.OnClickListener?, colorResId: Int) {
        toolbar = findViewById(R.id.tool_bar)
        if (colorResId > 0 && toolbar != null) {
            toolbar?.setBackgroundColor(ContextCompat.getColor(this, colorResId))
        }
        setSupportActionBar(toolbar)

        if (hasBack) {
            toolbar?.setNavigationOnClickListener(buttonListener
                    ?: View.OnClickListener { finish() })
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
            supportActionBar!!.setHomeAsUpIndicator(R.drawable.ic_previous_new)
        }

        // The built-in title is blanked because the title is shown in the customTitle TextView, if
        // the layout has one.
        supportActionBar!!.setTitle("")

        val titleText = findViewById<TextView>(R.id.customTitle)
        titleText?.text = title
    }

    private fun showExpiredPlanDialog(hasExpired: Boolean) {
        val warningSheetDialogFragment = ExpiredWarningSheetFragment()

        val bundle = Bundle()
        // Sheet type 0 means the plan is about to expire and 1 means it has expired;
        // checkPlanStatus uses 2 for the trial sheet.
        bundle.putInt("type", if (!hasExpired) 0 else 1)
        warningSheetDialogFragment.arguments = bundle
        warningSheetDialogFragment.show(
            supportFragmentManager,
            EXPIRED_TAG
        )
    }

    /**
     * Does nothing when planStatus is "active" or planRangeTime is null. For a trial plan, the
     * first call shows sheet type 2 if isReadyTest is set and otherwise opens the expired screen.
     * Any other non-active plan shows the help sheet on every call.
     */
    fun checkPlanStatus() {
        if (checkEnabled) {
            val activeStatus = "active"
            if (Ixreren.getSessionPrefs().planStatus != activeStatus) {
                if (Ixreren.getUserAccount().planRangeTime == null) return
                if (Ixreren.getUserAccount().planRangeTime.equals(
                        PlanRangeName.TRIAL.toString(),
                        ignoreCase = true
                    )
                ) {
                    if (trialPromptPending && Ixreren.getUserAccount().isReadyTest) {
                        val warningSheetDialogFragment = ExpiredWarningSheetFragment()
                        val bundle = Bundle()
                        bundle.putInt("type", 2)
                        warningSheetDialogFragment.arguments = bundle
                        warningSheetDialogFragment.show(
                            supportFragmentManager,
                            EXPIRED_BOTTOM_TAG
                        )
                    } else if (trialPromptPending) {
                        // For example, an extendedAt of null or "" passes false and a non-empty
                        // value passes true.
                        openExpiredActivity(Ixreren.getUserAccount().extendedAt?.isNotEmpty() == true)
                    }
                    trialPromptPending = false
                } else {
                    val warningSheetDialogFragment = HelpSheetFragment()
                    warningSheetDialogFragment
                        .show(supportFragmentManager, EXPIRED_BOTTOM)
                }
            }
        }
    }

    override fun onBackPressed() {
        try {
            super.onBackPressed()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The orientation is locked from a boolean resource, so configuration qualifiers decide
        // which devices get portrait only.
        if (resources.getBoolean(R.bool.portrait_only)) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }

        LocaleHelper.setLocale(this, Ixreren.getSessionPrefs().language)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        isPaused = true
    }

    override fun onStart() {
        super.onStart()
        // Fingerprint unlock takes priority over the block code. When neither is set up, no lock
        // screen opens even though the lock is enabled.
        if (Ixreren.getSessionPrefs().isLockEnabled && !BlockCodeActivity.unlocked) {
            if (Ixreren.getSessionPrefs().isFingerprintEnabled) {
                startActivity(
                    Intent(this, FingerprintActivity::class.java)
                )
            } else if (Ixreren.getSessionPrefs().blockCode != null) {
                startActivity(
                    Intent(this, BlockCodeActivity::class.java)
                )
            }
        }
        // Runs even when a lock screen was just started above.
        checkPlanStatus()

        isPaused = false
    }

    /**
     * Empty hook that subclasses can override to handle view clicks.
     */
    open fun onClick(v: View) {

    }

    companion object {
        /**
         * Fragment tags used when showing the expiry and help sheets.
         */
        const val EXPIRED_TAG = "ExpiredPlanWarningBottomDialog"
        const val EXPIRED_BOTTOM_TAG = "ExpiredPlanBottomDialog"
        const val EXPIRED_BOTTOM = "ExpiredBottom"
    }
}
