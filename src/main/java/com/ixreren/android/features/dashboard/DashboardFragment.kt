/*
 * Runs the dashboard screen: it inflates a fixed layout, wires its lists and alert pager to
 * adapters, and acts as the DashboardView that a DashboardPresenter calls back with accounts,
 * credit cards, budgets, balances, alerts and license data. Loading starts from onViewCreated,
 * onResume, pull-to-refresh and EventBus events. Each of these picks presenter.loadAll or
 * presenter.checkSession depending on whether NetworkUtils reports a connection. Views are reached
 * through findCachedViewById, whose id-to-view map every method shares; onDestroyView clears it so
 * a recreated view is not served references from the old hierarchy. The hidden-balance flag in
 * session prefs is read on resume and flipped by the eye button, and it decides both the header
 * text and the tint of the account badge.
 */
package com.ixreren.android.features.dashboard

import dashboard.alerts.AlertsBox
import dashboard.alerts.ImportAlertsBox
import dashboard.alerts.OnboardingAlertsBox
import dashboard.alerts.SmsAlertCallback
import dashboard.alerts.SmsAlertsBox
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ArgbEvaluator
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.ViewPager
import app.cards.CreditCardCallback
import com.google.android.material.card.MaterialCardView
import com.google.firebase.analytics.FirebaseAnalytics
import com.onesignal.OneSignal
import com.ixreren.android.Ixreren
import com.ixreren.android.R
import com.ixreren.android.features.accounts.AccountsListActivity
import com.ixreren.android.features.budgets.BudgetsActivity
import com.ixreren.android.features.categories.CategoriesListActivity
import com.ixreren.android.features.categories.balance.SelectEssentialCategoriesActivity
import com.ixreren.android.features.dashboard.order.DashboardOrderActivity
import com.ixreren.android.features.institutions.InstitutionsGridActivity
import com.ixreren.android.features.main.MainActivity
import com.ixreren.android.features.new_onboarding.InfoDetailsFinancialBalance
import com.ixreren.android.features.notifications.NotificationCenterActivity
import com.ixreren.android.features.premium.PromoNatalActivity
import com.ixreren.android.features.premium.PromotionActivity
import com.ixreren.android.models.Account
import com.ixreren.android.models.AccountType
import com.ixreren.android.models.Budget
import com.ixreren.android.models.CreditCard
import com.ixreren.android.models.DashboardAlertsGroup
import com.ixreren.android.models.NotificationRaw
import com.ixreren.android.models.PlanRangeName
import com.ixreren.android.models.SubscriptionLicense
import com.ixreren.android.models.dao.TransactionDAO
import com.ixreren.android.receivers.AlertTransactionsReceiver
import com.ixreren.android.receivers.ReminderReceiver
import com.ixreren.android.utils.AppUtils
import com.ixreren.android.utils.TransactionType
import com.ixreren.android.utils.ViewPagerIndicator
import com.ixreren.android.utils.WrapContentViewPager
import com.squareup.picasso.Picasso
import config.RemoteConfigHelper
import app.dashboard.AccountsAdapter
import app.dashboard.BalanceAdapter
import app.dashboard.BalanceItem
import app.dashboard.BalancePagerAdapter
import app.dashboard.BudgetsAdapter2
import dashboard.CreditCardsAdapter
import dashboard.DashboardPresenter
import dashboard.DashboardView
import de.hdodenhof.circleimageview.CircleImageView
import dialogs.CategoryEditDialog
import dialogs.FreeUsersInfoDialog
import events.NotificationCountEvent
import events.SyncCompletedEvent
import events.TransactionPaidEvent
import app.toolbar.ToolbarFragment
import com.ixreren.android.R.id as ViewIds
import app.ui.sheets.SingleButtonSheet as OnboardingConcludedDialog
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.joda.time.DateTime
import org.joda.time.LocalDateTime
import kotlin.math.abs
import dashboard.DashboardPrefs
import app.subscription.PromotionRemote
import com.fenchtose.tooltip.Tooltip
import com.fenchtose.tooltip.TooltipAnimation
import app.ui.DateUtils
import app.ui.Money
import app.ui.NetworkUtils

/**
 * Fragment that implements DashboardView for the presenter, CreditCardCallback for taps on card
 * rows and SmsAlertCallback for the SMS alert box. The presenter is attached in onViewCreated and
 * detached in onDestroyView.
 */
class DashboardFragment : ToolbarFragment(), DashboardView, CreditCardCallback, SmsAlertCallback {

    /**
     * Created on first use and held by the fragment itself, so the same presenter is attached
     * again after each view recreation.
     */
    private val presenter: DashboardPresenter by lazy { DashboardPresenter() }
    /**
     * One shared SMS alert box. refreshAlerts finds it in the pager by identity to insert it at
     * index 0 or remove it, so it must stay a single instance. It is built with requireContext, so
     * first use must happen while attached.
     */
    private val pendingAlert: SmsAlertsBox by lazy { SmsAlertsBox(requireContext(), null, 0, this) }
    /**
     * Holds every alert view shown in the pager. Like the other lazy adapters it calls
     * requireContext, so it must first be touched while the fragment is attached.
     */
    private val alertsPagerAdapter: BalancePagerAdapter by lazy { BalancePagerAdapter(requireContext()) }
    /**
     * Starts empty and passes this fragment as callback, so a tapped card reaches onCardSelected.
     */
    private val creditCardsAdapter: CreditCardsAdapter by lazy { CreditCardsAdapter(requireContext(),
        mutableListOf(), this) }
    /**
     * A tap opens budgets through the host; if the host is not a MainActivity the safe cast gives
     * null and the tap does nothing.
     */
    private val budgetsAdapter: BudgetsAdapter2 by lazy {
        BudgetsAdapter2(requireContext(), onItemClick =
        {
            (activity as? MainActivity)?.openBudgets()
        })
    }
    /**
     * Passes the tapped balance item on to the host's essential filter.
     */
    private val balanceAdapter: BalanceAdapter by lazy {
        BalanceAdapter(requireContext(), onItemClick = {
            (activity as? MainActivity)?.showEssentialFilter(it)
        })
    }

    /**
     * Id-to-view map that starts null and is built on first lookup. A stored null counts as not
     * found, so that id is searched again on the next call.
     */
    private var viewCache: HashMap<Int, View?>? = null
    /**
     * Set when a sync event arrives while the fragment is not visible; reloadIfPending consumes
     * it.
     */
    private var pendingRefresh: Boolean = false
    /**
     * Built in onViewCreated; showAccounts and openNewInstitution dereference it with !!, so they
     * need onViewCreated to have run first.
     */
    private var accountsAdapter: AccountsAdapter? = null
    /**
     * Source of the saved card order and enabled flags. While it is null, updateCardsOrder removes
     * the cards and adds none back.
     */
    private var cardsLayoutSource: DashboardPrefs? = null
    /**
     * Last balance passed to updateBalanceDisplay. It starts at 1, a non-negative value, so the
     * first badge animation starts from the green end.
     */
    private var currentBalance: Long = 1
    /**
     * Last count shown on the bell icon; showBadge animates only when a new count differs from it.
     */
    private var notificationCount: Int = 0
    /**
     * Set by showError. When true, refreshAlerts accepts any alert view and manages the SMS box;
     * when false, it adds only OnboardingAlertsBox views.
     */
    private var onboardingPending: Boolean = false
    /**
     * Holds the "Collection-TS" int that showMessage writes and that loadData and refreshData pass
     * to checkSession. It is used with !!, so it must be set in onViewCreated first.
     */
    private var institutionPrefs: SharedPreferences? = null

    override fun onCardSelected(creditCard: CreditCard) {
        (activity as? MainActivity)?.showCreditCard(creditCard)
    }

    /**
     * Wraps the given item in a CategoryEditDialog and shows it on the child fragment manager
     * under the tag "EditDialog".
     */
    override fun onResult(edit: Any) {
        val dialog = CategoryEditDialog().apply { setEditItem(edit) }
        dialog.show(childFragmentManager, "EditDialog")
    }

    /**
     * Synchronized on the fragment, so concurrent callers cannot interleave pager changes. First
     * it may add the given view, then it places or removes the SMS box while onboardingPending
     * holds. Last it notifies the adapter, sets the offscreen limit to the page count so every
     * page stays built, and hides the whole alerts section when the count is 0.
     */
    @Synchronized
    private fun refreshAlerts(alert: View? = null) {
        // Example: with onboardingPending false, an AlertsBox or ImportAlertsBox passed in is
        // dropped and stays out of the pager until showError sets the flag. An OnboardingAlertsBox
        // is always accepted.
        if (alert != null && (onboardingPending || alert is OnboardingAlertsBox)) {
            alertsPagerAdapter.addView(alert)
        }
        if (onboardingPending) {
            // The key defaults to true, so the SMS box is offered unless false has been saved
            // under it.
            val smsAlertEnabled = requireContext().getSharedPreferences("review_prefs", Context.MODE_PRIVATE)
                    .getBoolean("sms_alert_dasboard", true)
            // The SMS alert is offered while the app cannot listen to notifications yet
            if (smsAlertEnabled &&
                    !NotificationManagerCompat.getEnabledListenerPackages(Ixreren.getInstance())
                            .contains(Ixreren.getInstance().packageName)) {
                // The contains check keeps the single box from being inserted twice; index 0 makes
                // it the first page.
                if (!alertsPagerAdapter.views.contains(pendingAlert)) {
                    alertsPagerAdapter.insertView(0, pendingAlert)
                }
            } else if (alertsPagerAdapter.views.contains(pendingAlert)) {
                // Passes position 0, the slot the box was inserted at. The pager cast here is not
                // nullable, so this branch needs the pager view to exist.
                alertsPagerAdapter.destroyItem(findCachedViewById(ViewIds.alertsViewPager) as WrapContentViewPager, 0, pendingAlert)
            }
        }

        // Notifying first lets the count read on the next lines match the current views.
        alertsPagerAdapter.notifyDataSetChanged()

        (findCachedViewById(ViewIds.alertsViewPager) as WrapContentViewPager?)?.offscreenPageLimit = alertsPagerAdapter.count
        (findCachedViewById(ViewIds.layoutAlerts) as LinearLayout?)?.visibility = if (alertsPagerAdapter.count <= 0) View.GONE else View.VISIBLE
    }

    /**
     * The SMS box calls back after the user acts on it; re-running refreshAlerts decides again
     * whether it still belongs, for example once listener access is granted or the preference
     * turns false.
     */
    override fun onSmsAlertAction() {
        refreshAlerts()
    }

    /**
     * Keeps at most one import box. It is created on the first non-empty list, its count is
     * updated in place after that, and it is removed when the list is empty. Example: 3
     * notifications and then 5 builds a box with the list of 3, then sets its text count to 5.
     */
    override fun showSmsCount(notificationsRaw: List<NotificationRaw>) {
        val previousAlerts = alertsPagerAdapter.views.filterIsInstance(ImportAlertsBox::class.java)
        if (notificationsRaw.isNotEmpty()) {
            if (previousAlerts.isEmpty()) {
                // The new box only reaches the pager if onboardingPending is true, because of the
                // check in refreshAlerts.
                refreshAlerts(ImportAlertsBox(requireContext(), null, 0, notificationsRaw))
            } else {
                previousAlerts[0].setTextImportTransaction(notificationsRaw.size)
            }
        } else {
            // Removes every import box before refreshAlerts recounts the pages and updates section
            // visibility.
            previousAlerts.forEach { alertsPagerAdapter.removeView(it) }
            refreshAlerts()
        }
    }

    /**
     * Shows the free-users button and badge, both looked up in the activity, for free accounts
     * when nothing is stored yet or when the stored month ended before the current month began and
     * now is before a fixed cutoff. Example: a stored date in the previous month has a last day
     * before day one of this month, so the button shows; a date in this month hides it.
     */
    private fun showInformationFreeBanner() {
        val sharedPreferences = (requireActivity() as MainActivity).userPreferences
        // getString may return null; both null and a missing key become the empty string, which
        // means never stored.
        val informationFreeValues: String = sharedPreferences.getString("information_free_users", "") ?: ""
        val now = DateTime.now()

        val btnInformationFree: View? = activity?.findViewById(R.id.buttonInformationFree)
        val badgeInformationFree: View? = activity?.findViewById(R.id.badgeCount)

        if (Ixreren.getUserAccount().isFree && (informationFreeValues.isEmpty() || (DateUtils.parseDateTime(informationFreeValues)
                        .dayOfMonth().withMaximumValue().isBefore(now.dayOfMonth().withMinimumValue()) &&
                        now.isBefore(DateUtils.parseDateTime("2022-01-31"))))
        ) {
            btnInformationFree?.visibility = View.VISIBLE

            // The badge copies the button's visibility; if the button view is absent, the badge
            // goes GONE.
            badgeInformationFree?.visibility = btnInformationFree?.visibility ?: View.GONE

            btnInformationFree?.setOnClickListener {
                val dialog = FreeUsersInfoDialog()
                // Runs this check again when the dialog calls back, so the button reflects
                // whatever the preference holds at that point.
                dialog.setCallback { showInformationFreeBanner() }
                dialog.show(childFragmentManager, "InformationFreeUsersBottomDialog")
            }
        } else {
            btnInformationFree?.visibility = View.GONE
            badgeInformationFree?.visibility = btnInformationFree?.visibility ?: View.GONE
        }
    }

    /**
     * Shows the lifetime button, which opens the given activity, and pulses lifetimeCircle on both
     * axes from scale 1 to 1.2 and back every 2 seconds without end. The animators are not kept,
     * so each call starts a further pair on the same view.
     */
    private fun showLifetimeBanner(activityClass: Class<*>) {
        val btnLifetime: View? = activity?.findViewById(R.id.buttonLifetime)
        btnLifetime?.visibility = View.VISIBLE
        btnLifetime?.setOnClickListener {
            startActivity(Intent(context, activityClass))
        }

        val lifetimeCircle = activity?.findViewById<View>(R.id.lifetimeCircle)

        val animatorX = ObjectAnimator.ofFloat(lifetimeCircle, "scaleX", 1f, 1.2f, 1f)
        animatorX.duration = 2000
        animatorX.repeatCount = ObjectAnimator.INFINITE

        val animatorY = ObjectAnimator.ofFloat(lifetimeCircle, "scaleY", 1f, 1.2f, 1f)
        animatorY.duration = 2000
        animatorY.repeatCount = ObjectAnimator.INFINITE

        animatorX.start()
        animatorY.start()
    }

    /**
     * Replaces the card list with the add-card layout and hides the plus button. The add gate
     * reads the adapter's item count when the click happens, not when this runs.
     */
    override fun showLoading() {
        (findCachedViewById(ViewIds.layoutAddCreditCard) as LinearLayout?)?.visibility = View.VISIBLE
        (findCachedViewById(ViewIds.layoutAddCreditCard) as LinearLayout?)?.setOnClickListener {

            // Example: a free account with 0 cards goes on to the institutions grid with type
            // CREDIT_CARD; with 1 or more cards it gets the free-trial screen instead.
            if (Ixreren.getUserAccount().isFree && creditCardsAdapter.itemCount >= 1) {
                AppUtils.openFreeTrialScreen(requireContext())
            } else {
                startActivity(Intent(requireContext(), InstitutionsGridActivity::class.java)
                    .putExtra("type", AccountType.CREDIT_CARD))
            }
        }

        (findCachedViewById(ViewIds.buttonAddCreditCard) as ImageView?)?.visibility = View.GONE
        (findCachedViewById(ViewIds.listCreditCards) as RecyclerView).visibility = View.GONE
    }

    /**
     * Fills the adapter and shows the list plus the add button, which uses the same free-account
     * limit of one card as the add-card layout.
     */
    override fun showCreditCards(creditCards: List<CreditCard>) {
        (findCachedViewById(ViewIds.layoutAddCreditCard) as LinearLayout?)?.visibility = View.GONE
        creditCardsAdapter.replaceCreditCards(creditCards)
        (findCachedViewById(ViewIds.listCreditCards) as RecyclerView).visibility = View.VISIBLE

        (findCachedViewById(ViewIds.buttonAddCreditCard) as ImageView?)?.visibility = View.VISIBLE
        (findCachedViewById(ViewIds.buttonAddCreditCard) as ImageView?)?.setOnClickListener {
            if (Ixreren.getUserAccount().isFree && creditCardsAdapter.itemCount >= 1) {
                AppUtils.openFreeTrialScreen(requireContext())
            } else {
                startActivity(Intent(requireContext(), InstitutionsGridActivity::class.java)
                    .putExtra("type", AccountType.CREDIT_CARD))
            }
        }
    }

    /**
     * Updates the rows, then shows the header balance using the total the adapter computes over
     * the accounts it was just given.
     */
    override fun showAccounts(accounts: List<Account>) {
        accountsAdapter?.updateAccounts(accounts)
        (findCachedViewById(ViewIds.layoutAccounts) as MaterialCardView).visibility = View.VISIBLE
        updateBalanceDisplay(accountsAdapter!!.totalBalance)
        // loadData(true) sets the content alpha to 0; this fades it back in on the first accounts
        // delivery.
        if ((findCachedViewById(ViewIds.layoutContent) as LinearLayout).alpha < 1){
            (findCachedViewById(ViewIds.layoutContent) as LinearLayout).animate().alpha(1f).start()
        }
    }

    /**
     * Persists the alert settings, clears the pending flag, and saves once; then schedules the
     * reminder and the transaction alert they ask for.
     */
    override fun showTransactions(
        usageAlertsFlags: String,
        expenseCount: Int,
        enabled: Boolean,
        alertAccounts: Set<String>
    ) {
        Ixreren.getSessionPrefs().setUsageAlertsFlags(usageAlertsFlags)
        Ixreren.getSessionPrefs().setAlertCount(expenseCount)
        Ixreren.getSessionPrefs().setAlertsEnabled(enabled)
        Ixreren.getSessionPrefs().setAlertAccounts(alertAccounts)
        Ixreren.getSessionPrefs().setAlertsPending(false)
        Ixreren.getSessionPrefs().save()

        // The daily reminder (ReminderReceiver keeps to the days of getReminderDays()) and, when the
        // account has transaction alerts, the alert of its unpaid expenses due that day (else none),
        // both at the chosen hour (its index counts from 8). This may run off the main thread.
        val context = Ixreren.getInstance()
        val alarms = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        // Example: expenseCount 2 gives 10:00 today; if it is already 14:00, that time has passed,
        // so the alarm moves to 10:00 tomorrow.
        val at = DateTime.now().withTimeAtStartOfDay().plusHours(8 + expenseCount).let { if (it.isBeforeNow) it.plusDays(1) else it }
        // Request code 0 with the same intent matches an existing PendingIntent, so calling this
        // again replaces the earlier repeating alarm instead of adding another.
        alarms.setRepeating(AlarmManager.RTC_WAKEUP, at.millis, AlarmManager.INTERVAL_DAY,
            PendingIntent.getBroadcast(context, 0, Intent(context, ReminderReceiver::class.java), PendingIntent.FLAG_IMMUTABLE))
        // Keeps open expenses whose date falls on the alarm day. Example: two due expenses of
        // -1500 and -2500 cents sum to -4000; abs gives 4000, which is formatted, and the plural
        // string is chosen by the count 2.
        val due = TransactionDAO().retrieveOpenTransactions(Ixreren.getUserAccount().remoteID)
            .filter { it.activityType == TransactionType.DESPESA && it.date.toLocalDate() == at.toLocalDate() }
        // null when nothing is due; newlines in the plural text are turned into spaces so the
        // message reads as one line.
        val message = if (due.isEmpty()) null else context.resources.getQuantityString(R.plurals.dashboard_alerts_expenses,
            due.size, due.size, Money.formatCents(abs(due.sumOf { it.amount.cents }))).replace('\n', ' ')
        // Request code 1 keeps this alarm apart from the reminder. FLAG_UPDATE_CURRENT writes the
        // newest message extra into a matching PendingIntent, and cancel matches the same one.
        val alert = PendingIntent.getBroadcast(context, 1, Intent(context, AlertTransactionsReceiver::class.java)
            .putExtra("message", message), PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
        // The alarm is set only when there is a message and the account's remoteID, as a string,
        // is in alertAccounts; otherwise any earlier alert alarm is cancelled.
        if (message != null && alertAccounts.contains(Ixreren.getUserAccount().remoteID.toString())) {
            alarms.set(AlarmManager.RTC_WAKEUP, at.millis, alert)
        } else {
            alarms.cancel(alert)
        }
    }
    /**
     * Clears every AlertsBox, then adds one for expenses and one for income when each has alerts.
     * Each add goes through refreshAlerts, so the adapter is notified after each one.
     */
    override fun showAlerts(expenses: DashboardAlertsGroup, income: DashboardAlertsGroup) {
        for (alertViews in alertsPagerAdapter.views.filterIsInstance(AlertsBox::class.java)) {
            alertsPagerAdapter.removeView(alertViews)
        }
        // Add new alerts if they have any
        if (expenses.alerts.isNotEmpty()) {
            refreshAlerts(AlertsBox(requireContext(), null, 0,
                expenses, TransactionType.DESPESA))
        }
        if (income.alerts.isNotEmpty()) {
            refreshAlerts(AlertsBox(requireContext(), null, 0,
                income, TransactionType.RECEITA))
        }
    }

    /**
     * Removes every AlertsBox and then recounts pages and section visibility.
     */
    override fun hideAlerts() {
        for (alertViews in alertsPagerAdapter.views.filterIsInstance(AlertsBox::class.java)) {
            alertsPagerAdapter.removeView(alertViews)
        }
        refreshAlerts()
    }

    /**
     * Decides the onboarding state. With concluded steps the flag turns on, onboarding boxes are
     * dropped and, for new users, the concluded sheet is shown. Users created after a fixed date
     * who have not concluded get the onboarding box with the flag off. Everyone else only gets the
     * flag turned on.
     */
    override fun showError() {
        val onboardingSteps = Ixreren.getUserAccount().onboardingSteps
        if (onboardingSteps.concludedSteps) {
            onboardingPending = true
            for (alertViews in alertsPagerAdapter.views.filterIsInstance(OnboardingAlertsBox::class.java)) {
                alertsPagerAdapter.removeView(alertViews)
            }
            refreshAlerts()

            // Example: an account created 10 days ago is after now minus 14 days, so the sheet can
            // show if the tooltip preference allows it.
            if (DateUtils.parseDateTime(Ixreren.getUser().createdAt).isAfter(DateTime.now().minusDays(14)) && Ixreren.getSessionPrefs().shouldShowTooltip()) {
                val dialog = OnboardingConcludedDialog()
                dialog.setOnConfirmListener {
                    dialog.dismiss()
                    showOnboardingTooltip()
                }
                // Shown on the activity's fragment manager, not the child one; confirming
                // dismisses the sheet and then tries the tooltip.
                requireActivity().supportFragmentManager.let { dialog.show(it, "OnboardingConcludedBottomDialog") }
                val bundle = Bundle()
                bundle.putString("screen_name", "DasboardFragment")
                FirebaseAnalytics.getInstance(requireContext()).logEvent("steps_helper_step_concluded", bundle)
            }
        } else if (DateUtils.parseDateTime(Ixreren.getUser().createdAt).isAfter(DateUtils.parseDateTime("2021-09-01").toInstant())) {
            onboardingPending = false
            val budgets = onboardingSteps.budgets

            // The onboarding box appears only when the steps carry a non-empty budgets list. An
            // existing box is updated in place, so it keeps its page in the pager.
            if (budgets != null && budgets.isNotEmpty()) {
                val onboardingAlert = alertsPagerAdapter.views.filterIsInstance(OnboardingAlertsBox::class.java)
                if (onboardingAlert.isNotEmpty()) {
                    val tasksAlert = onboardingAlert[0]
                    tasksAlert.setNewOnboardingSteps(onboardingSteps)
                } else {
                    refreshAlerts(OnboardingAlertsBox(requireContext(), null, 0,
                        onboardingSteps))
                }
            }
            // Runs even when no box changed, so the page count and section visibility are
            // recomputed.
            refreshAlerts()
        } else {
            // No refreshAlerts here, so the pager keeps its current contents until the next call.
            onboardingPending = true
        }
    }

    /**
     * Shows the balance card with exactly two rows, in pair order, and wires the
     * essential-categories button.
     */
    override fun showPeriodChange(balances: Pair<BalanceItem, BalanceItem>) {
        balanceAdapter.balanceItems = listOf(balances.first, balances.second)
        (findCachedViewById(ViewIds.layoutBalance) as MaterialCardView?)?.visibility = View.VISIBLE
        (findCachedViewById(ViewIds.buttonEssentialCategories) as TextView?)?.setOnClickListener {
            startActivity(Intent(context, SelectEssentialCategoriesActivity::class.java))

        }
    }

    /**
     * Keeps only budgets whose category is available; if none remain, the whole card is hidden.
     * Example: 3 budgets with 1 unavailable shows 2 rows.
     */
    override fun showBudgets(budgets: List<Budget>) {
        val availableBudgets = budgets.filter { it.category.isAvailable }.takeIf { it.isNotEmpty() }
        if (availableBudgets != null) {

            (findCachedViewById(ViewIds.buttonEditBudgets) as ImageView?)?.let { it.visibility = View.VISIBLE }
            (findCachedViewById(ViewIds.buttonEditBudgets) as ImageView?)?.setOnClickListener{
                // Fixed-category accounts open budgets inside the host; other accounts launch
                // BudgetsActivity.
                if (Ixreren.getUserAccount().isFixedCategories){
                    (activity as? MainActivity)?.openBudgets()
                }else{
                    startActivity(Intent(context, BudgetsActivity::class.java))

                }
            }
            budgetsAdapter.setBudgets(availableBudgets)
            (findCachedViewById(ViewIds.listBudgets) as RecyclerView).visibility = View.VISIBLE
            (findCachedViewById(ViewIds.budgetsEmptyState) as LinearLayout).visibility = View.GONE
            (findCachedViewById(ViewIds.layoutBudgets) as MaterialCardView).visibility = View.VISIBLE
        } else {
            hideBudgets()
        }
    }

    /**
     * Inflates without attaching to the container; views are reached later through
     * findCachedViewById.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.dashboard_fragment, container, false)

    /**
     * Delivered on the main thread. A reload request clears account timestamps first. A complete
     * but failed sync always calls loadAll, whether or not the fragment is visible. Otherwise a
     * visible fragment reloads only when the sync is complete or synced at least one item, and a
     * hidden one is marked for reloadIfPending. Example: visible, incomplete, 0 synced does
     * nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSyncCompletedEvent(event: SyncCompletedEvent) {
        if (event.shouldReload) {
            presenter.clearUserAccountsTimestamp()
        }
        if (event.isComplete && event.isFailed) {
            presenter.loadAll()
        } else if (isVisible) {
            if (event.isComplete || event.syncedCount > 0) {
                loadData(false)
            }
        } else {
            pendingRefresh = true
        }
    }

    override fun showMessage(time: Int) {
        // apply writes in the background; the value is the one read back by the next loadData or
        // refreshData.
        institutionPrefs!!.edit().putInt("Collection-TS", time).apply()
    }

    /**
     * Order on each resume: balance placeholder if hidden, promotion banners, alert pager,
     * onboarding state, card order, then the greeting for the hour.
     */
    override fun onResume() {
        super.onResume()
        if (Ixreren.getSessionPrefs().isBalanceHidden) {
            (findCachedViewById(ViewIds.imageBalanceVisibility) as ImageView?)?.setImageResource(R.drawable.ic_visibility_off_24dp)
            if (findCachedViewById(ViewIds.headerBalance) != null) {
                AppUtils.setCurrencyPlaceholder(findCachedViewById(ViewIds.headerBalance) as TextView, R.color.text_title)
            }
        }
        checkPromotions()
        refreshAlerts()
        showError()
        // Picks up a new card order saved by DashboardOrderActivity while this screen was paused.
        updateCardsOrder()
        // "HH" gives 00 to 23. Hour 12 matches the first range, so it counts as morning; 13 to 18
        // is afternoon and 19 to 23 is night.
        val getHour:String  = DateTime.now().toString("HH")
        val currentHour = getHour.toLong()
        (findCachedViewById(ViewIds.textDay) as TextView).text = if (currentHour in 0..12) {
            getString(R.string.period_morning)
        } else if (currentHour in 12..18) {
            getString(R.string.period_afternoon)
        } else {
            getString(R.string.period_night)
        }
    }

    /**
     * Online, it turns the spinner on and calls checkSession with the stored timestamp, 0 if never
     * stored; offline, it calls loadAll only.
     */
    private fun loadData(isFirstTime: Boolean) {

        // The first-time path zeroes the header, hides content until showAccounts fades it in,
        // hides budgets, shows the add-card layout and clears alert boxes.
        if (isFirstTime) {
            presenter.clearTimestamps()
            (findCachedViewById(ViewIds.headerBalance) as TextView).text = "0,00"
            (findCachedViewById(ViewIds.layoutContent) as LinearLayout).alpha = 0f
            hideBudgets()
            showLoading()
            hideAlerts()
        }

        if (NetworkUtils.isConnected(requireContext())) {
            // The spinner is turned on only when not already refreshing, and this is posted to the
            // layout's queue rather than set at once.
            if (findCachedViewById(ViewIds.swipeLayout) != null && !(findCachedViewById(ViewIds.swipeLayout) as SwipeRefreshLayout).isRefreshing) {
                (findCachedViewById(ViewIds.swipeLayout) as SwipeRefreshLayout?)?.let { refreshLayout ->
                    refreshLayout.post {
                        refreshLayout.isRefreshing = true
                    }
                }
            }
            presenter.checkSession(institutionPrefs!!.getInt("Collection-TS", 0))
        } else {
            presenter.loadAll()
        }
    }

    /**
     * Turns the spinner on, then online calls loadAll followed by checkSession. Offline, it goes
     * through loadData(false), which ends in loadAll because the connection check fails there too.
     */
    private fun refreshData(isFirstTime: Boolean) {
        if (findCachedViewById(ViewIds.swipeLayout) != null && !(findCachedViewById(ViewIds.swipeLayout) as SwipeRefreshLayout).isRefreshing) {
            (findCachedViewById(ViewIds.swipeLayout) as SwipeRefreshLayout?)?.let { refreshLayout ->
                refreshLayout.post {
                    refreshLayout.isRefreshing = true
                }
            }
        }

        if (NetworkUtils.isConnected(requireContext())) {
            presenter.loadAll()
            presenter.checkSession(institutionPrefs!!.getInt("Collection-TS",0))
        } else {
            loadData(false)
        }
    }

    override fun hideBudgets() {
        (findCachedViewById(ViewIds.layoutBudgets) as MaterialCardView).visibility = View.GONE
    }

    override fun showEmptyState() {
        // Posted as the spinner is turned on, so it stops after that post even when the load ends first.
        (findCachedViewById(ViewIds.swipeLayout) as SwipeRefreshLayout?)?.let { it.post { it.isRefreshing = false } }
    }

    /**
     * Stamps the last collection time as now and saves it at once.
     */
    override fun hideEmptyState() {
        Ixreren.getSessionPrefs().setLastCollectionDate(LocalDateTime())
        Ixreren.getSessionPrefs().save()
    }

    /**
     * Runs the reload that onSyncCompletedEvent deferred while hidden, once, then clears the flag.
     */
    fun reloadIfPending() {
        if (pendingRefresh) {
            loadData(false)
            pendingRefresh = false
        }
    }

    /**
     * Delivered on the main thread, which showBadge needs because it animates views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNotificationCountEvent(event: NotificationCountEvent) {
        showBadge(event.count)
    }

    /**
     * Animates only on a change: it fades the bell out over 400 ms, swaps to the filled icon when
     * count is above 0 or the empty one otherwise, and restores alpha. Example: 0 to 3 ends on the
     * filled icon; 3 to 5 fades and sets the same filled icon again. The !! needs the bell view to
     * exist.
     */
    override fun showBadge(count: Int) {
        if (notificationCount != count) {
            notificationCount = count
            val animator = (findCachedViewById(ViewIds.imageNotifications) as ImageView?)?.animate()
            animator!!.alpha(0f).setDuration(400)
                .setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        (findCachedViewById(ViewIds.imageNotifications) as ImageView?)?.setImageResource(
                            if (count > 0) R.drawable.ic_notifications_white_24dp else R.drawable.ic_notifications_none_white_24dp
                        )
                        (findCachedViewById(ViewIds.imageNotifications) as ImageView?)?.alpha = 1f
                    }
                }).start()
        }
    }

    /**
     * Order matters here: prefs and card-order source come before updateCardsOrder and loading,
     * which need them, and the presenter is attached before the first loadAll. EventBus registers
     * last, so events posted before that point are not received.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        institutionPrefs = requireActivity().getSharedPreferences("institution_prefs",
            Context.MODE_PRIVATE)

        cardsLayoutSource = DashboardPrefs(requireContext())

        presenter.attachView(this)

        findCachedViewById(ViewIds.buttonBalanceVisibility)!!.setOnClickListener { toggleBalanceVisibility() }
        (findCachedViewById(ViewIds.layoutNotifications) as FrameLayout).setOnClickListener {
            startActivity(Intent(context, NotificationCenterActivity::class.java))
        }
        setupUserHeader()

        (findCachedViewById(ViewIds.imageAvatar) as CircleImageView).setOnClickListener {
            (activity as? MainActivity)?.showSettings()
        }

        (findCachedViewById(ViewIds.layoutScroll) as NestedScrollView).isNestedScrollingEnabled = false
        (findCachedViewById(ViewIds.layoutScroll) as NestedScrollView).descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS

        (findCachedViewById(ViewIds.alertsViewPager) as WrapContentViewPager).pageMargin = AppUtils.dpToPx(requireContext(), 10f)

        (findCachedViewById(ViewIds.alertsViewPager) as WrapContentViewPager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageScrollStateChanged(state: Int) {

            }

            // Pull-to-refresh works only on the first alert page and is off on every other page.
            override fun onPageSelected(position: Int) {
                 (findCachedViewById(ViewIds.swipeLayout) as SwipeRefreshLayout).isEnabled = position == 0
            }

        })
        (findCachedViewById(ViewIds.alertsViewPager) as WrapContentViewPager).adapter = alertsPagerAdapter
        (findCachedViewById(ViewIds.alertsIndicator) as ViewPagerIndicator).setPager(findCachedViewById(ViewIds.alertsViewPager) as WrapContentViewPager)

        // Starts empty with the current hidden flag. A tapped row with remoteId of 0 or less is
        // treated as the add entry and goes through the free-account gate; any other row opens the
        // account filter.
        accountsAdapter = AccountsAdapter(requireContext(),
            mutableListOf(),
            Ixreren.getSessionPrefs().isBalanceHidden,
            this,
            {
            if (it.remoteId <= 0) {
                openNewInstitution()
            } else {
                (activity as? MainActivity)?.showAccountFilter(it)
            }
        })


        (findCachedViewById(ViewIds.listAccounts)  as RecyclerView).adapter = accountsAdapter
        (findCachedViewById(ViewIds.listAccounts)  as RecyclerView).setHasFixedSize(true)
        (findCachedViewById(ViewIds.listAccounts)  as RecyclerView).itemAnimator = DefaultItemAnimator()

        (findCachedViewById(ViewIds.listAccounts)  as RecyclerView).layoutManager = object : LinearLayoutManager(requireContext()) {
            // The list refuses vertical scrolling and leaves it to the outer NestedScrollView; the
            // other three lists below use the same layout manager.
            override fun canScrollVertically(): Boolean {
                return false
            }
        }

        (findCachedViewById(ViewIds.listCreditCards) as RecyclerView).adapter = creditCardsAdapter
        (findCachedViewById(ViewIds.listCreditCards) as RecyclerView).setHasFixedSize(true)
        (findCachedViewById(ViewIds.listCreditCards) as RecyclerView).itemAnimator = DefaultItemAnimator()

        (findCachedViewById(ViewIds.listCreditCards) as RecyclerView).layoutManager = object : LinearLayoutManager(context) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }

        (findCachedViewById(ViewIds.listBudgets) as RecyclerView).adapter = budgetsAdapter
        (findCachedViewById(ViewIds.listBudgets) as RecyclerView).setHasFixedSize(true)
        (findCachedViewById(ViewIds.listBudgets) as RecyclerView).itemAnimator = DefaultItemAnimator()
        (findCachedViewById(ViewIds.listBudgets) as RecyclerView).layoutManager = object : LinearLayoutManager(context) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }

        (findCachedViewById(ViewIds.listBalanceMonth) as RecyclerView).adapter = balanceAdapter
        (findCachedViewById(ViewIds.listBalanceMonth) as RecyclerView).setHasFixedSize(true)
        (findCachedViewById(ViewIds.listBalanceMonth) as RecyclerView).itemAnimator = DefaultItemAnimator()
        (findCachedViewById(ViewIds.listBalanceMonth) as RecyclerView).layoutManager = object : LinearLayoutManager(context) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }

        findCachedViewById(ViewIds.buttonBalanceInfo)!!.setOnClickListener { startActivity(Intent(context, InfoDetailsFinancialBalance::class.java)) }

        (findCachedViewById(ViewIds.buttonAllAccounts) as TextView).setOnClickListener {
            startActivity(Intent(context, AccountsListActivity::class.java))
        }

        (findCachedViewById(ViewIds.layoutCategories) as MaterialCardView).setOnClickListener {
            startActivity(Intent(context, CategoriesListActivity::class.java))
        }

        (findCachedViewById(ViewIds.buttonEditDashboard) as TextView).setOnClickListener {
            // Both edit buttons open the order screen; the saved order is applied when onResume
            // calls updateCardsOrder.
            startActivity(Intent(context, DashboardOrderActivity::class.java))
        }

        (findCachedViewById(ViewIds.buttonEmptyDashboardEdit) as TextView).setOnClickListener {
            startActivity(Intent(context, DashboardOrderActivity::class.java))
        }

        (findCachedViewById(ViewIds.swipeLayout) as SwipeRefreshLayout).setOnRefreshListener {
            // Online, timestamps are cleared before refreshData. Offline, a snackbar offers Wi-Fi
            // settings and the spinner is switched off at once, since no load will end it.
            if (NetworkUtils.isConnected(requireContext())) {
                presenter.clearTimestamps()
                refreshData(false)
            } else {
                (requireActivity() as MainActivity).makeSnackBar(
                    this.findCachedViewById(ViewIds.swipeLayout) as SwipeRefreshLayout,
                        resources.getString(R.string.no_connection),
                        resources.getString(R.string.activate)) {
                    startActivity(Intent(Settings.ACTION_WIFI_SETTINGS))
                }
                (this.findCachedViewById(ViewIds.swipeLayout) as SwipeRefreshLayout).isRefreshing = false
            }
        }
        (findCachedViewById(ViewIds.swipeLayout) as SwipeRefreshLayout).setProgressBackgroundColorSchemeResource(R.color.gray_background)
        (findCachedViewById(ViewIds.swipeLayout) as SwipeRefreshLayout).setColorSchemeResources(R.color.ixreren_green)

        (findCachedViewById(ViewIds.headerBalanceText) as TextView).text = AppUtils.capitalize(getString(R.string.dashboard_balance))
        // Lays out the cards before any data arrives, so empty-dashboard state is settled first.
        updateCardsOrder()

        // Trace: online, refreshData then calls loadAll again followed by checkSession; offline,
        // loadData(false) calls loadAll again.
        presenter.loadAll()

        if (NetworkUtils.isConnected(context)) {
            refreshData(false)
        } else {
            loadData(false)
        }

        EventBus.getDefault().register(this)
    }

    /**
     * The cache is cleared because its views belong to the destroyed hierarchy; unregistering
     * matches the register at the end of onViewCreated.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        presenter.detachView()
        EventBus.getDefault().unregister(this)
        clearViewCache()
    }

    /**
     * Priority 3 puts it ahead of lower-priority subscribers on the same posting thread; with no
     * thread mode given, it runs on the thread that posted the event.
     */
    @Subscribe(priority = 3)
    fun onUpdateInvoicePaymentEvent(event: TransactionPaidEvent) {
        loadData(false)
    }

    /**
     * The stored flag is negated to give the new state. The pref is saved at the end, before the
     * 200 ms fade and 100 ms delay finish, so animateBalanceColor inside the callbacks already
     * reads the new state: gray when hiding, red or green when showing.
     */
    private fun toggleBalanceVisibility() {
        val isCurrentStateHidden = !Ixreren.getSessionPrefs().isBalanceHidden
        if (isCurrentStateHidden) {
            (findCachedViewById(ViewIds.imageBalanceVisibility) as ImageView).setImageResource(R.drawable.ic_visibility_off_24dp)

            (findCachedViewById(ViewIds.headerBalance) as TextView).animate()?.alpha(0f)?.setDuration(200)?.setListener(object : AnimatorListenerAdapter(){
                override fun onAnimationEnd(animation: Animator) {
                    (findCachedViewById(ViewIds.imageBalanceVisibility) as ImageView).postDelayed({
                        animateBalanceColor(1)
                    }, 100)

                    AppUtils.setCurrencyPlaceholder(findCachedViewById(ViewIds.headerBalance) as TextView, R.color.text_title)
                    (findCachedViewById(ViewIds.headerBalance) as TextView).animate()?.alpha(1f)?.setDuration(200)?.setListener(null)?.start()
                }
            })?.start()
        } else{
            (findCachedViewById(ViewIds.imageBalanceVisibility) as ImageView).setImageResource(R.drawable.ic_visibility_24dp)

            (findCachedViewById(ViewIds.headerBalance) as TextView).animate()?.alpha(0f)?.setDuration(200)?.setListener(object : AnimatorListenerAdapter(){
                override fun onAnimationEnd(animation: Animator) {
                    (findCachedViewById(ViewIds.imageBalanceVisibility) as ImageView).postDelayed({
                        AppUtils.setFormattedMoney(findCachedViewById(ViewIds.headerBalance) as TextView, currentBalance)
                        animateBalanceColor(currentBalance)
                    }, 100)

                    (findCachedViewById(ViewIds.headerBalanceText) as TextView).text = AppUtils.capitalize(getString(R.string.dashboard_balance))
                    (findCachedViewById(ViewIds.headerBalance) as TextView).animate()?.alpha(1f)?.setDuration(200)?.setListener(null)?.start()
                }
            })?.start()
        }

        // Tells the account rows to follow the same hidden state as the header.
        accountsAdapter?.hideBalances = isCurrentStateHidden

        Ixreren.getSessionPrefs().setBalanceHidden(isCurrentStateHidden)
        Ixreren.getSessionPrefs().save()
    }

    /**
     * Formats the balance in the account's currency. The field is assigned only after
     * animateBalanceColor has run, so the animation starts from the old balance's color. Example:
     * previous 1 (green) and new -500 animates green to red.
     */
    private fun updateBalanceDisplay(balance: Long) {
        val currentBalance = Money(balance, Ixreren.getUserAccount().settings.currencyObj.code)
        if (Ixreren.getSessionPrefs().isBalanceHidden) {
            (findCachedViewById(ViewIds.imageBalanceVisibility) as ImageView).setImageResource(R.drawable.ic_visibility_off_24dp)
            animateBalanceColor(1)
        } else {
            (findCachedViewById(ViewIds.imageBalanceVisibility) as ImageView).setImageResource(R.drawable.ic_visibility_24dp)
            animateBalanceColor(balance)
            (findCachedViewById(ViewIds.headerBalance) as TextView?)?.text = currentBalance.formatWithSymbol()
        }
            this.currentBalance = balance
    }

    // Animates the account badge from the color of the previous balance to the color of the new one
    private fun animateBalanceColor(balance: Long) {
        // The start color comes from the stored balance and the end color from the argument; when
        // the balance is hidden, both ends are the light gray.
        val btnShowAccountId = ContextCompat.getColor(requireContext(),
            if (Ixreren.getSessionPrefs().isBalanceHidden) R.color.invoices_gray_light_background
            else if (currentBalance < 0) R.color.red else R.color.ixreren_green
        )

        val btnHideAccountId = ContextCompat.getColor(requireContext(),
            if (Ixreren.getSessionPrefs().isBalanceHidden) R.color.invoices_gray_light_background
            else if (balance < 0) R.color.red else R.color.ixreren_green
        )

        val colorAnimation =
            ValueAnimator.ofObject(ArgbEvaluator(), btnShowAccountId, btnHideAccountId)
        colorAnimation.addUpdateListener { animator ->
            if (findCachedViewById(ViewIds.viewAccount) != null) {
                // mutate gives this view its own drawable, so the tint does not spread to other
                // views sharing the same background.
                val getBackground = findCachedViewById(ViewIds.viewAccount)!!.background.mutate()
                getBackground.setTint(animator.animatedValue as Int)
            }
        }
        colorAnimation.start()
    }

    /**
     * Removes the five cards, then adds back the enabled ones in saved order at indexes 0, 1, 2
     * and so on, ahead of any other children. An unknown tag maps to the budgets card. Example:
     * accounts on, balance off, budgets on puts accounts at 0 and budgets at 1, with p ending at
     * 2.
     */
    private fun updateCardsOrder() {
        val source = cardsLayoutSource?.loadItems()

        (findCachedViewById(ViewIds.layoutContent) as LinearLayout).removeView(findCachedViewById(ViewIds.layoutAccounts)  as MaterialCardView)
        (findCachedViewById(ViewIds.layoutContent) as LinearLayout).removeView(findCachedViewById(ViewIds.layoutCreditCards) as MaterialCardView)
        (findCachedViewById(ViewIds.layoutContent) as LinearLayout).removeView(findCachedViewById(ViewIds.layoutBudgets) as MaterialCardView)
        (findCachedViewById(ViewIds.layoutContent) as LinearLayout).removeView(findCachedViewById(ViewIds.layoutBalance) as MaterialCardView)
        (findCachedViewById(ViewIds.layoutContent) as LinearLayout).removeView(findCachedViewById(ViewIds.layoutCategories) as MaterialCardView)

        if (source != null) {
            var p = 0
            source.forEach {
                val tag = it.getId()
                if (it.enable) {

                    val card = when (tag) {
                        "dashboard_card_category" -> findCachedViewById(ViewIds.layoutCategories)
                        "dashboard_card_balance" -> findCachedViewById(ViewIds.layoutBalance)
                        "dashboard_card_credit_cards" -> findCachedViewById(ViewIds.layoutCreditCards)
                        "dashboard_card_accounts" -> findCachedViewById(ViewIds.layoutAccounts)
                        else -> findCachedViewById(ViewIds.layoutBudgets)
                    } as MaterialCardView
                    (findCachedViewById(ViewIds.layoutContent) as LinearLayout).addView(card, p++)
                }
            }

            // Accounts without the feature flag have the edit-category row hidden; nothing here
            // shows it again.
            if (!Ixreren.getUserAccount().isFeatureFlag){(findCachedViewById(ViewIds.layoutContent) as LinearLayout).findViewById<View>(R.id.layoutEditCategory)?.visibility = View.GONE}
            // p counts the cards added; 0 switches to the empty-dashboard layout. When the source
            // is null, neither visibility changes.
            if (p > 0) {
                (findCachedViewById(ViewIds.layoutContent) as LinearLayout).visibility = View.VISIBLE
                (findCachedViewById(ViewIds.layoutEmptyDashboard) as LinearLayout).visibility = View.GONE
            } else {
                (findCachedViewById(ViewIds.layoutContent) as LinearLayout).visibility = View.GONE
                (findCachedViewById(ViewIds.layoutEmptyDashboard) as LinearLayout).visibility = View.VISIBLE
            }
        }
    }

    /**
     * Hides the create-budget button.
     */
    override fun showProgress() {
        (findCachedViewById(ViewIds.buttonCreateBudget) as TextView?)?.visibility = View.GONE
    }

    /**
     * Shows the create-budget button, routed the same way as the edit-budgets button.
     */
    override fun hideProgress() {
        (findCachedViewById(ViewIds.buttonCreateBudget) as TextView?)?.visibility = View.VISIBLE
        (findCachedViewById(ViewIds.buttonCreateBudget) as TextView?)?.setOnClickListener {
            if (Ixreren.getUserAccount().isFixedCategories){
                (activity as? MainActivity)?.openBudgets()
            }else{
                startActivity(Intent(context, BudgetsActivity::class.java))
            }
        }
    }

    /**
     * The first matching branch wins. A remote promotion needs both dates, plan access and now
     * strictly between them; failing that, a fixed yearly window applies for the annual plan. Only
     * the last branch hides the lifetime button and checks the free-users banner, so that banner
     * is not checked while a promotion shows.
     */
    private fun checkPromotions() {
        val isDateTime = DateTime.now()

        val cardsControl = RemoteConfigHelper().getRemoteConfig().getString("promotion_screen_ids")
        // The parser may return null, which makes the first branch fail and falls through to the
        // next.
        val promotion = cardsControl.let { PromotionRemote.fromJson2(it) }

        when {
            promotion != null &&
                    !promotion.promotionDataInicial.isNullOrEmpty() &&
                    !promotion.promotionDataFinal.isNullOrEmpty() &&
                    AppUtils.hasPlanAccess(promotion.promotionPlan ?: "") &&
                    isDateTime.isAfter(DateUtils.parseDateTime(promotion.promotionDataInicial).toInstant()) &&
                    isDateTime.isBefore(DateUtils.parseDateTime(promotion.promotionDataFinal).toInstant())
            -> showLifetimeBanner(PromotionActivity::class.java)

            AppUtils.hasPlanAccess(PlanRangeName.ANUAL.toString()) &&
                    isDateTime.isAfter(DateUtils.parseDateTime("2021-12-13").toInstant()) &&
                    isDateTime.isBefore(DateUtils.parseDateTime("2021-12-23").toInstant()) -> showLifetimeBanner(
                PromoNatalActivity::class.java
            )

            else -> {
                activity?.findViewById<View>(R.id.buttonLifetime)?.visibility = View.GONE
                showInformationFreeBanner()
            }
        }
    }

    /**
     * Runs only when steps are concluded and the tooltip preference allows it. The tooltip is
     * anchored to the avatar, drawn into the window's root view and not cancelable, so only its
     * action button closes it. That button writes false through setTooltipShown and saves.
     */
    private fun showOnboardingTooltip() {
        val onboardingSteps = Ixreren.getUserAccount().onboardingSteps
        if (onboardingSteps?.concludedSteps == true) {
            if (Ixreren.getSessionPrefs().shouldShowTooltip()) {
                val layoutInflater = requireActivity().layoutInflater
                val tooltipLayout = layoutInflater.inflate(R.layout.tooltip_first_steps_layout, null)

                val tooltipBuilder = Tooltip.Builder(requireContext())
                        .anchor(findCachedViewById(ViewIds.imageAvatar) as CircleImageView, 3)
                        .animate(TooltipAnimation(2, 400))
                        .cancelable(false)
                        .content(tooltipLayout)
                        .withPadding(16)
                        .withTip(Tooltip.Tip(60, 30,
                                ContextCompat.getColor(requireActivity(), R.color.onboarding_button_stroke_register)))
                val tooltip = tooltipBuilder
                        .into(requireActivity().window.decorView.rootView as ViewGroup)
                        .show()

                val btnAction = tooltipLayout.findViewById<View>(R.id.buttonAction) as TextView
                btnAction.setOnClickListener {
                    Ixreren.getSessionPrefs().setTooltipShown(false)
                    Ixreren.getSessionPrefs().save()
                    tooltip?.dismiss()
                }
            }
        }
    }

    /**
     * Loads the avatar URL through Picasso, or the bundled avatar when the user or URL is null,
     * then shows the name up to its first space followed by "!". Example: a space at index 3 keeps
     * the first 3 characters; no space, or a space at index 0, keeps the whole name.
     */
    fun setupUserHeader() {
        (findCachedViewById(ViewIds.imageAvatar) as CircleImageView?)?.let { imgProfile ->
            if (Ixreren.getUser() != null && Ixreren.getUser().avatarUrl != null) {
                Picasso.get().load(Ixreren.getUser().avatarUrl).placeholder(R.drawable.avatar_profile).into(imgProfile)
            } else {
                Picasso.get().load(R.drawable.avatar_profile).placeholder(R.drawable.avatar_profile).into(imgProfile)
            }
        }

        val name = Ixreren.getUserAccount().name
        val index = name.indexOf(" ")
        val userName = if (index > 0) name.substring(0, index) + "!" else name + "!"
        (findCachedViewById(ViewIds.textNameUser) as TextView).text = userName
    }

    /**
     * Needs both the user and the account. It sets the push email, external id and plan tag
     * ("FREE", the uppercased plan range, or empty), then analytics user properties. Accounts
     * created today also log the onboarding dashboard event.
     */
    override fun showLicense(licenseDetails: SubscriptionLicense?) {
        if (Ixreren.getUser() != null && Ixreren.getUserAccount() != null) {
            OneSignal.setEmail(Ixreren.getUser().email)
            OneSignal.sendTag("Plan", if (Ixreren.getUserAccount().isFree) "FREE" else
                Ixreren.getUserAccount().planRangeTime?.uppercase() ?: "")
            OneSignal.setExternalUserId("" + Ixreren.getUserAccount().entityId.toString())

            val firebase = FirebaseAnalytics.getInstance(requireContext())

            with(firebase) {
                setUserProperty("uuid", Ixreren.getUser().userUUID)
                setUserProperty("email", Ixreren.getUser().email)
                setUserProperty("name", Ixreren.getUser().name)
                setUserProperty("entity_id", Ixreren.getUserAccount().entityId.toString())
                setUserProperty("entity_name", Ixreren.getUserAccount().name)
                setUserProperty("user_account_id", Ixreren.getUserAccount().remoteID.toString())
                setUserProperty("plan", Ixreren.getUserAccount().planId)
                setUserProperty("plan_status", Ixreren.getUserAccount().planStatus)
                setUserProperty("plan_time_range", licenseDetails?.planTimeRange?.name ?: "")
                // The three settings-based properties are set only when settings is non-null; the
                // others are always set.
                if (Ixreren.getUserAccount().settings != null) {
                    setUserProperty("country_code", Ixreren.getUserAccount().settings.countryCode)
                    setUserProperty("currency", Ixreren.getUserAccount().settings.currencyObj.code)
                    setUserProperty("language", Ixreren.getSessionPrefs().language)
                }
            }

            if (DateUtils.parseDateTime(Ixreren.getUser().createdAt).toLocalDate() == DateTime.now().toLocalDate()) {
                val bundle = Bundle()
                bundle.putString("screen_name", "DashboardFragment")
                firebase.logEvent("onbording_v3_dashboard", bundle)
            }
        }
    }

    /**
     * Free accounts whose adapter already holds 2 or more items get the trial screen; otherwise
     * the institutions grid opens with "request_type" set to true.
     */
    private fun openNewInstitution() {
        if (Ixreren.getUserAccount().isFree && accountsAdapter!!.itemCount >= 2) {
            AppUtils.openFreeTrialScreen(requireContext())
        } else {
            startActivity(
                Intent(
                    requireContext(),
                    InstitutionsGridActivity::class.java
                ).putExtra("request_type", true)
            )
        }
    }

    /**
     * Empties the map without dropping it; the next lookup searches the current view again.
     */
    fun clearViewCache() {
        viewCache?.clear()
    }

    // Looks each view up once and keeps it until the cache is cleared
    fun findCachedViewById(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache!![id]
        if (view == null) {
            // With no view, for example after onDestroyView, it returns null and caches nothing.
            val root = getView() ?: return null
            // A missing id caches null, and since null reads as absent, later calls search for it
            // again.
            view = root.findViewById(id)
            viewCache!![id] = view
        }
        return view
    }
}
