/*
 * Hosts the app's main screen: one fragment container with bottom buttons that switches between
 * fragments built only when first used. Switching hides the current fragment and shows or adds the
 * target, then sets currentFragment, which decides which button is tinted green. onCreate checks
 * the session, inflates the layout, shows the dashboard, wires the buttons and then acts on the
 * launch intent's extras. Those extras and public methods can open dialogs, sections and other
 * activities, or filter the transactions list by card, account or essential type. The account and
 * credit card chosen there are kept for the new-transaction button.
 */
package com.ixreren.android.features.main

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import app.binding.MainActivityBinding
import app.budget4.BudgetsFragment
import app.dashboard.BalanceItem
import app.dialog.SubscriptionDialogFragment
import app.review.ReviewDialog
import app.transactions2.TransactionsListFragment
import app.ui.main.MainActivity2
import com.google.android.material.snackbar.Snackbar
import com.onesignal.OneSignal
import com.ixreren.android.Ixreren
import com.ixreren.android.R
import com.ixreren.android.activities.settings.SettingsSMSActivity
import com.ixreren.android.features.accounts.AccountsListActivity
import com.ixreren.android.features.budgets.BudgetsActivity
import com.ixreren.android.features.categories.CategoriesListActivity
import com.ixreren.android.features.charts.ChartsFragment
import com.ixreren.android.features.creditcards.CardsListActivity
import com.ixreren.android.features.dashboard.DashboardFragment
import com.ixreren.android.features.login.IntroActivity
import com.ixreren.android.features.notifications.alerts.AlertsActivity
import com.ixreren.android.features.tags.TagsListActivity
import com.ixreren.android.features.transactions.EditTransactionActivity
import com.ixreren.android.models.Account
import com.ixreren.android.models.CreditCard
import com.ixreren.android.utils.AppUtils
import config.RemoteConfigHelper
import dialogs.ReviewPromptManager
import profile.ProfileFragment
import settings.PreferencesFragment
import settings2.AlertSettingsFragment
import settings2.SettingsFragment
import kotlin.system.exitProcess

class MainActivity : MainActivity2() {

    /**
     * The fragment now on screen; it stays null until the first showFragment. showFragment hides
     * it before showing another, onBackPressed and updateNavigationIcons branch on its type, and
     * onResume reloads the dashboard only when the dashboard is shown here.
     */
    private var currentFragment: Fragment? = null
    /**
     * Assigned in onCreate only after the session checks pass, so anything reading binding must
     * run after that point.
     */
    private lateinit var binding: MainActivityBinding

    // UI Common
    private val chartsFragment by lazy { ChartsFragment().apply { title = "ChartsFragment" } }
    /**
     * Each title doubles as the fragment tag that showFragment looks up, so a second visit finds
     * the instance already added instead of adding it again.
     */
    private val dashboardFragment by lazy { DashboardFragment().apply { title = "DashboardFragment" } }
    private val allTransactionsFragment by lazy { TransactionsListFragment().apply { title = "AllTransactionFragment" } }
    private val budgetsFragment by lazy { BudgetsFragment().apply { title = "NewBudgetsFragment" } }
    private val settingsFragment by lazy { SettingsFragment().apply { title = "SettingsFragment" } }
    private val profileFragment by lazy { ProfileFragment().apply { title = "ProfileFragment" } }
    private val preferencesFragment by lazy { PreferencesFragment().apply { title = "PreferencesFragment" } }

    /**
     * If OneSignal has no device state yet, both stored values become null and overwrite any
     * earlier id and token before saving.
     */
    private fun registerPushDevice() {
        val st = OneSignal.getDeviceState()
        Ixreren.getSessionPrefs().oneSignalId = st?.userId
        Ixreren.getSessionPrefs().pushToken = st?.pushToken
        Ixreren.getSessionPrefs().save()
    }

    /**
     * Only the first matching extra is handled, in this order; an intent carrying both
     * "app_section" and "credit_card" only navigates to the section.
     */
    private fun handleIntentExtras() {
        intent?.run {
            if (hasExtra("SubscriptionResult")) {
                // Only 0 counts as success; a missing or other value, such as the -1 default,
                // shows the failure state.
                val result = getIntExtra("SubscriptionResult", -1)
                SubscriptionDialogFragment().apply { setSuccess(result == 0) }.show(supportFragmentManager, "subscriptionSuccessDialog")
            } else if (hasExtra("SubscriptionResultTrial")) {
                // The default of 1 gives the standard snackbar texts; only 2 swaps them in
                // showLicenceSnackbar.
                val result = getIntExtra("SubscriptionResultTrial", 1)
                showLicenceSnackbar(result)
            } else if (hasExtra("app_section")) {
                val section = getStringExtra("app_section")
                section?.let { navigateToSection(it) }
            } else if (hasExtra("promotion_class")) {
                val clx = getSerializableExtra("promotion_class")
                // The extra must be a Class, otherwise the cast throws.
                clx?.let { openActivity(it as Class<*>) }
            } else if (hasExtra("credit_card")) {
                var creditCard = CreditCard()
                // A missing card extra returns from handleIntentExtras without showing anything.
                creditCard = (getSerializableExtra("credit_card") ?: return) as CreditCard
                // Without "invoiceId" this is 0L, which showCreditCard treats as no invoice.
                val invoiceId = if (hasExtra("invoiceId")) getSerializableExtra("invoiceId") ?: 0L else 0L

                showCreditCard(creditCard, invoiceId as Long)
            } else if (hasExtra("ACCOUNT_FILTER")) {
                val ac = getSerializableExtra("ACCOUNT_FILTER")
                ac?.let { showAccountFilter(it as Account) }
            }
        }
    }

    /**
     * Removes the child with a slide-out animation; any exception from the commit, such as one
     * thrown after state was saved, is printed and swallowed.
     */
    private fun popChildFragment(fragmentManager: FragmentManager, fragment: Fragment) {
        try {
            fragmentManager.beginTransaction()
                    .setCustomAnimations(
                            R.anim.transition_slide_in_right,
                            R.anim.transition_slide_out_right
                    )
                    .remove(fragment)
                    .commit()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Selecting the fragment already shown returns at once, so repeated taps neither reorder
     * fragments nor retint icons. The hide is committed in its own transaction, ahead of the show
     * or add.
     */
    private fun showFragment(fragment: Fragment, tag: String, pushStack: Boolean = false) {
        val current = currentFragment
        if (current != null) {
            if (current == fragment) { return }
            supportFragmentManager.beginTransaction().hide(current).commit()
        }
        val transaction = supportFragmentManager.beginTransaction()

        // The slide animation is used only when pushStack is true, which only the "security"
        // section and showSettings pass.
        if (pushStack) transaction.setCustomAnimations(
        R.anim.transition_slide_in_right,
        R.anim.transition_slide_out_right
)

        // Settings is also recorded on the back stack under its title, so onBackPressed can undo
        // that show with popBackStack.
        when(fragment) {
            is SettingsFragment -> {
                transaction.show(fragment ).addToBackStack(fragment.title)
            }
        }

        // A fragment already registered under the tag is only shown; otherwise it is added. If the
        // add fails, the error is printed but currentFragment still moves to the new fragment.
        if (supportFragmentManager.findFragmentByTag(tag) != null) {
            transaction.show(fragment).commit()
        } else {
            try {
                transaction.add(R.id.layoutContainerFragment, fragment, tag).commit()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        currentFragment = fragment
        updateNavigationIcons()
    }

    /**
     * Unknown section names do nothing. "alerts" builds a new AlertSettingsFragment on every call,
     * unlike the cached fragments.
     */
    private fun navigateToSection(section: String){
        when(section) {
            "accounts" -> openActivity(AccountsListActivity::class.java)
            "be_premium" -> AppUtils.openPremium(this)
            "budgets" -> Ixreren.getUserAccount().let {
                // The user account's isFixedCategories flag decides between the in-app budgets
                // fragment and the separate BudgetsActivity.
                if (it.isFixedCategories) showFragment(budgetsFragment, budgetsFragment.title)
                else openActivity(BudgetsActivity::class.java)
            }
            "categories" -> openActivity(CategoriesListActivity::class.java)
            "charts" -> showFragment(chartsFragment, chartsFragment.title)
            "credit_cards" -> openActivity(CardsListActivity::class.java)
            "dashboard" -> showFragment(dashboardFragment, dashboardFragment.title)
            "preferences" -> showFragment(preferencesFragment, preferencesFragment.title)
            "profile" -> showFragment(profileFragment, profileFragment.title)
            "alerts" -> showFragment(AlertSettingsFragment(), "SettingsAlertFragment")
            "transactions_alerts" -> openActivity(AlertsActivity::class.java)
            "security" -> showFragment(settingsFragment, settingsFragment.title, true)
            "sms_import" -> openActivity(SettingsSMSActivity::class.java)
            "tags" -> openActivity(TagsListActivity::class.java)
            "transactions" -> showFragment(allTransactionsFragment, allTransactionsFragment.title)
        }

    }

    /**
     * Every fragment without its own button, including settings, profile and preferences,
     * highlights the home button.
     */
    private fun updateNavigationIcons(){
        setStatusBarColor(R.color.fragment_status_bar)

        val it = when(currentFragment) {
            is ChartsFragment -> binding.reportButton
            is TransactionsListFragment -> binding.transactionsButton
            is BudgetsFragment -> binding.budgetsButton
            else -> {
                val it = currentFragment as? DashboardFragment
                // Landing on the dashboard also triggers its pending reload.
                it?.reloadIfPending()

                binding.homeButton
            }
        }
        tintNavigationIcons(it)
    }

    private fun setStatusBarColor(colorRes: Int) {
        window?.statusBarColor = ContextCompat.getColor(this, colorRes)
    }

    /**
     * All four buttons are first reset to the dark tint, then only the given one is tinted green;
     * null leaves all of them dark. mutate() keeps the tint from spreading to other uses of the
     * same drawable resource.
     */
    private fun tintNavigationIcons(it: ImageView?) {
        arrayOf(
                binding.budgetsButton,
                binding.transactionsButton,
                binding.reportButton,
                binding.homeButton
                )?.let { buttons ->
            buttons.forEach {
                it.drawable.mutate().run {
                    setTint(ContextCompat.getColor(this@MainActivity,R.color.dashboard_button_dark))
                }
            }
        }

        it?.drawable?.mutate()?.setTint(ContextCompat.getColor(this,R.color.ixreren_green_600))
    }

    private fun openDashboard(){
        showFragment(dashboardFragment, dashboardFragment.title)
    }

    private fun openActivity(nClass: Class<*>) {
        startActivity(Intent(this, nClass))
    }

    /**
     * The snackbar's own text is hidden and the custom layout is inserted at index 0, above it. A
     * value of 2 swaps in the alternative title, text and purple icon; any other value keeps the
     * layout's defaults.
     */
    private fun showLicenceSnackbar(i1: Int) {
        val parentLayout = binding.layoutContainerFragment
        var snackbar = Snackbar.make(parentLayout, "", Snackbar.LENGTH_LONG)
        val customSnackView = snackbar.view
        val snackbarLayout = customSnackView as Snackbar.SnackbarLayout

        // hide the text
        val textView = snackbarLayout.findViewById<TextView>(R.id.snackbar_text)
        textView.visibility = android.view.View.INVISIBLE

        val view = LayoutInflater.from(this).inflate(R.layout.licence_extra_snackbar, null)
        if (i1==2) {
            view.findViewById<TextView>(R.id.titleSnack)
                .setText(this.getString(R.string.snackbar_licence_title_thirty_four))
            view.findViewById<TextView>(R.id.textSnack)
                .setText(this.getString(R.string.snackbar_licence_text_thirty_four))
            view.findViewById<ImageView>(R.id.imgSnack).setImageDrawable(
                ContextCompat.getDrawable(this, R.drawable.ic_ixreren_purple)
            )
        }

        snackbarLayout.setPadding(0,0,0,30)
        // add our custom view
        snackbarLayout.addView(view, 0)

        // 0 is Snackbar.LENGTH_LONG, the same duration given to make().
        snackbar.setDuration(0)
        snackbar.show()
    }

    /**
     * Activity-scoped private preferences, the same file savePreference writes to. It is separate
     * from the "userDefaultPrefs" file read in onConfigurationChanged.
     */
    fun getAppPreferences(): SharedPreferences {
        return getPreferences(Context.MODE_PRIVATE)
    }
    val userPreferences: SharedPreferences get() = getAppPreferences()
    fun openCreditCard(creditcard: CreditCard) = showCreditCard(creditcard)
    fun setSelectedCreditCard(card: CreditCard?) { creditCard = card }
    fun setSelectedAccount(selected: Account?) { account = selected }

    /**
     * The new-transaction button forwards whichever account or credit card was last selected
     * through showCreditCard, showAccountFilter, showEssentialFilter or the setters. Calling this
     * also records the push device.
     */
    fun setupClickListeners() {
        with(binding) {
            homeButton.setOnClickListener {
                openDashboard()
            }
            newTransactionButton.setOnClickListener {
                startActivity(
                        Intent(this@MainActivity, EditTransactionActivity::class.java)
                                .setAction("ADD_EXPENSE")
                                .putExtra("start", true)
                                .putExtra("account", account)
                                .putExtra("credit_card", creditCard))
            }
            reportButton.setOnClickListener {
                showFragment(chartsFragment, chartsFragment.title)
            }
            transactionsButton.setOnClickListener {
                showFragment(allTransactionsFragment, allTransactionsFragment.title)
            }
            budgetsButton.setOnClickListener {
                Ixreren.getUserAccount().let {
                    if (it.isFixedCategories) showFragment(budgetsFragment, budgetsFragment.title)
                    else startActivity(
                            Intent(this@MainActivity, BudgetsActivity::class.java)
                    )
                }

            }
            registerPushDevice()
        }
    }

    //Preferences
    fun savePreference(value: Pair<String, Any>) {
        // Only Boolean and String values are written; any other type still applies an empty edit,
        // so nothing is stored.
        val sharedPref = getPreferences(Context.MODE_PRIVATE)
        with(sharedPref.edit()) {
            when (value.second) {
                is Boolean -> putBoolean(value.first, value.second as Boolean)
                is String -> putString(value.first, value.second as String)
            }
            apply()
        }
    }

    fun openBudgets(props: Bundle? = null){
        // The arguments are set even when the activity path is taken below.
        budgetsFragment.arguments = props
        Ixreren.getUserAccount().let {
            if (it.isFixedCategories) showFragment(budgetsFragment, budgetsFragment.title)
            else startActivity(
                Intent(this@MainActivity, BudgetsActivity::class.java)
            )
        }
    }

    /**
     * Selecting a card clears the selected account. If the transactions fragment is already added
     * it is told directly; otherwise the card goes into its arguments for its first creation.
     */
    fun showCreditCard(creditcard: CreditCard, invoiceId: Long = 0L){
        creditCard = creditcard
        account = null
        if (supportFragmentManager.findFragmentByTag(allTransactionsFragment.title) != null) {
            allTransactionsFragment.showInvoice(creditcard, invoiceId)
        } else {
            Bundle().apply {
                putSerializable("credit_card", creditcard)
                // An invoiceId of 0 is left out, so the fragment receives no invoice.
                if (invoiceId > 0L) putLong("invoiceId", invoiceId)
            }.also {
                allTransactionsFragment.arguments = it
            }
        }

        showFragment(allTransactionsFragment, allTransactionsFragment.title)
    }

    fun showSettings(){
        showFragment(settingsFragment, settingsFragment.title, true)
    }

    /**
     * Mirrors showCreditCard with the account. A null account on a fragment not yet added leaves
     * its previous arguments untouched.
     */
    fun showAccountFilter(a: Account?){
        account = a
        creditCard = null
        if (supportFragmentManager.findFragmentByTag(allTransactionsFragment.title) != null) {
            allTransactionsFragment.filterByAccount(a)

        } else {
            a?.let {
                Bundle().apply {
                    putSerializable("ACCOUNT_FILTER", a)
                    allTransactionsFragment.arguments = this
                }
            }
        }
        showFragment(allTransactionsFragment, allTransactionsFragment.title)
    }

    /**
     * Clears both the account and credit card selections, so a transaction started afterwards
     * carries neither.
     */
    fun showEssentialFilter(balanceItem: BalanceItem){
        account = null
        creditCard = null
        if (supportFragmentManager.findFragmentByTag(allTransactionsFragment.title) != null) {
            allTransactionsFragment.filterByEssential(balanceItem.typeEssential)

        } else {
            Bundle().apply {
                putSerializable("ESSENTIAL_FILTER", (balanceItem as BalanceItem).typeEssential)
                allTransactionsFragment.arguments = this
            }
        }
        showFragment(allTransactionsFragment, allTransactionsFragment.title)
    }

    fun refreshDashboard(){
        dashboardFragment.setupUserHeader()
    }

    override fun onBackPressed() {
        val fragmentManager = supportFragmentManager

        // A visible fragment with children loses its first child and the back press ends there. A
        // visible SettingsFragment pops the back stack, and the loop then carries on.
        for (fragment in fragmentManager.fragments) {
            if (fragment.isVisible) {
                val childFm = fragment.childFragmentManager
                if (childFm.fragments.size > 0) {
                    popChildFragment(childFm, childFm.fragments[0] as Fragment)
                    return
                }
                when (fragment) {
                    is SettingsFragment -> fragmentManager.popBackStack()
                }
            }
        }
        // Back from any section other than the dashboard returns to the dashboard; only from the
        // dashboard does the default back behaviour run.
        when (currentFragment) {
            is DashboardFragment -> super.onBackPressed()
            else -> openDashboard()
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        val currentNightMode = newConfig.uiMode and Configuration.UI_MODE_NIGHT_MASK
        val sharedPref = getSharedPreferences("userDefaultPrefs", Context.MODE_PRIVATE)
        // A stored "dark_mode" of -1 means follow the system; the default of 1 skips all of this.
        if (sharedPref.getInt("dark_mode", 1)  == -1) {
            when (currentNightMode) {
                // 1 and 2 are AppCompatDelegate.MODE_NIGHT_NO and MODE_NIGHT_YES; an undefined
                // night mode falls back to light.
                Configuration.UI_MODE_NIGHT_NO -> AppCompatDelegate.setDefaultNightMode(1)
                Configuration.UI_MODE_NIGHT_YES -> AppCompatDelegate.setDefaultNightMode(2)
                else -> AppCompatDelegate.setDefaultNightMode(1)
            }
            // The activity is restarted as a fresh task so the new night mode applies to the whole
            // stack.
            val intent = Intent(this, MainActivity::class.java)
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK) // this clears all previous activity and start the new one
            startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Without an active session the intro screen opens and this activity finishes before the
        // layout is inflated.
        if (!Ixreren.isSessionActive()) {
            startActivity(Intent(this, IntroActivity::class.java)).also { finish() }
            return
        }

        // A session with no user account is cleared and the process is ended; exitProcess does not
        // return.
        if (Ixreren.getUserAccount() == null) {
            Ixreren.clearSession(this)
            exitProcess(0)
        }

        binding = MainActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // On recreation the container is reset to the dashboard under its tag, and the dashboard
        // becomes currentFragment so the next showFragment call hides it.
        if (savedInstanceState != null) {
            supportFragmentManager
                    .beginTransaction()
                    .replace(R.id.layoutContainerFragment, dashboardFragment, dashboardFragment.title)
                    .commitNow()
            currentFragment = dashboardFragment
            updateNavigationIcons()
        } else {
            showFragment(dashboardFragment, dashboardFragment.title)
        }

        RemoteConfigHelper().activate()
        setupClickListeners()
        // Extras are handled last, after the dashboard is in place, so a requested section or
        // filter replaces it on screen.
        handleIntentExtras()

    }

    override fun onResume() {
        super.onResume()

        // The review dialog runs its own checks in checkAndShow after the prompt manager allows
        // it.
        ReviewPromptManager(this).also { prompt ->
            if (prompt.shouldShowSocialNetworkDialog()) ReviewDialog(this).checkAndShow()
        }

        // Only reloads while the dashboard is on screen.
        if (currentFragment is DashboardFragment) dashboardFragment.reloadIfPending()
    }
}
