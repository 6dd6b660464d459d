/*
 * Loads and refreshes the dashboard for the current account and pushes each result to the attached
 * view. Every loader builds an RxJava chain that works off the main thread, returns to the main
 * thread for view calls where it has an observeOn, and registers its subscription in one shared
 * CompositeDisposable that onDestroy releases. Remote syncs that are costly are gated by per-topic
 * timestamps through isStale, so repeated dashboard loads within 30 minutes skip them. loadAll
 * re-reads locally with refresh semantics, while checkSession decides whether the full
 * loadDashboard pass also refreshes the badge. Some loaders chain into others: the transaction
 * digest triggers alerts and budgets, and the subscription sync triggers the license read.
 */
package dashboard

import com.ixreren.android.Ixreren
import com.ixreren.android.models.Budget
import com.ixreren.android.models.Category
import com.ixreren.android.models.DashboardAlertsGroup
import com.ixreren.android.models.NotificationPreference
import com.ixreren.android.utils.TransactionType
import base.BasePresenter
import app.dashboard.BalanceItem
import app.notifications.NotificationRawRepository
import app.notifications.TransactionRepository
import org.joda.time.DateTime
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Function3
import io.reactivex.schedulers.Schedulers
import repository.AccountRepository
import repository.DashboardRepository as AlertRepository
import repository.InstitutionRepository as BadgeRepository
import repository.BudgetRepository
import repository.CategoryRepository
import repository.CreditCardRepository
import app.tags.TagRepository as DashboardService
import repository.InstitutionRepository
import repository.NotificationPreferenceRepository
import repository.NotificationRepository
import repository.SettingRepository
import repository.SubscriptionRepository
import app.account.AccountRepository as UserAccountRepository
import repository.UserRepository
import repository.WalletLinkRepository
import app.ui.DateUtils
import java.util.Collections

class DashboardPresenter : BasePresenter<DashboardView>() {
    /**
     * Holds every subscription started here, so onDestroy can cancel all in-flight work in one
     * call; once it is disposed, RxJava disposes any later add at once, so loaders called after
     * destruction do nothing.
     */
    private val compositeDisposable: CompositeDisposable by lazy { CompositeDisposable() }
    /**
     * Each timestamp records when its sync was last started, not when it finished. A null value
     * means never, and isStale treats that as stale.
     */
    private var lastUserCheck: DateTime? = null
    private var lastUserAccountsCheck: DateTime? = null
    private var lastReportCheck: DateTime? = null
    private var lastAlertCheck: DateTime? = null
    private var lastSettingCheck: DateTime? = null
    private var lastNotificationCheck: DateTime? = null
    private var lastPreferenceCheck: DateTime? = null
    private var lastSubscriptionCheck: DateTime? = null
    private var lastBadgeCheck: DateTime? = null

    /**
     * Each repository is created on first use and then kept for the life of this presenter.
     */
    private val institutionRepository: InstitutionRepository by lazy { InstitutionRepository() }
    private val badgeRepository: BadgeRepository by lazy { BadgeRepository() }
    private val userRepository: UserRepository by lazy { UserRepository() }
    private val userAccountRepository: UserAccountRepository by lazy { UserAccountRepository() }
    private val walletLinkRepository: WalletLinkRepository by lazy { WalletLinkRepository() }
    private val accountRepository: AccountRepository by lazy { AccountRepository() }
    private val creditCardRepository: CreditCardRepository by lazy { CreditCardRepository() }
    private val categoryRepository: CategoryRepository by lazy { CategoryRepository() }
    private val budgetRepository: BudgetRepository by lazy { BudgetRepository() }
    private val alertRepository: AlertRepository by lazy { AlertRepository() }
    private val dashboardService: DashboardService by lazy { DashboardService() }
    private val settingRepository: SettingRepository by lazy { SettingRepository() }
    private val notificationRepository: NotificationRepository by lazy { NotificationRepository() }
    private val notificationPreferenceRepository: NotificationPreferenceRepository by lazy { NotificationPreferenceRepository() }
    private val subscriptionRepository: SubscriptionRepository by lazy { SubscriptionRepository() }
    private val transactionRepository: TransactionRepository by lazy { TransactionRepository() }
    private val notificationRawRepository: NotificationRawRepository by lazy { NotificationRawRepository() }

    /**
     * Resets every gated timestamp, so the next loadDashboard reruns all the syncs that isStale
     * guards, whatever their age.
     */
    fun clearTimestamps() {
        lastUserCheck = null
        lastUserAccountsCheck = null
        lastReportCheck = null
        lastAlertCheck = null
        lastSettingCheck = null
        lastNotificationCheck = null
        lastPreferenceCheck = null
        lastSubscriptionCheck = null
        lastBadgeCheck = null
    }

    /**
     * Resets only the user-accounts gate, so the next pass fetches accounts again while the other
     * syncs keep their 30-minute windows.
     */
    fun clearUserAccountsTimestamp() {
        lastUserAccountsCheck = null
    }

    /**
     * Performs the refresh pass: accounts with balances, most-used cards, budgets for today and
     * alerts without a remote sync (refresh is true), plus category totals and the notifications
     * list. None of these calls is timestamp-gated.
     */
    fun loadAll() {
        loadAccounts(true)
        loadCreditCards(true)
        loadBudgets(true)
        loadDashboardAlerts(true)
        loadCategoryTotals()
        loadNotifications()
    }

    /**
     * Performs the full pass, which only checkSession calls. A localCount of -1 skips the badge
     * refresh, and any value of 0 or more is passed to loadBadge as the local count.
     */
    private fun loadDashboard(localCount: Int) {
        if (localCount > -1)
            loadBadge(localCount)
        loadUser()
        loadUserAccounts()
        loadAccounts(false)
        loadCreditCards(false)
        loadWalletLinks()
        loadTransactions()
        loadReports()
        loadSettings()
        loadNotificationCount()
        loadPreferences()
        loadSubscription()
        loadCategoryTotals()
    }

    // Cached data counts as stale when it was never loaded or is older than 30 minutes.
    @Synchronized
    private fun isStale(lastCheck: DateTime?): Boolean {
        // plusMinutes returns a new DateTime, so the stored value is untouched. For example, a
        // check recorded at 10:00 reads as fresh until 10:30 and as stale after that.
        return lastCheck == null || lastCheck.plusMinutes(30).isBeforeNow
    }

    private fun loadAccounts(refresh: Boolean) {
        val currentAccount = Ixreren.getCurrentAccount()
        val flowable =
                if (refresh)
                    accountRepository.getAccountsWithBalances(currentAccount)
                else
                    accountRepository.getAccounts(currentAccount)
        // Both outcomes hide the empty state, so a failed load still clears it; on an error the
        // list is simply not updated.
        val disposable = flowable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ accounts ->
                    view?.hideEmptyState()
                    view?.showAccounts(accounts)
                }, { throwable ->
                    view?.hideEmptyState()
                    throwable.printStackTrace()
                })
        compositeDisposable.add(disposable)
    }

    /**
     * With refresh set, only the most-used cards are requested; otherwise all cards for the
     * current account's remote ID are requested.
     */
    private fun loadCreditCards(refresh: Boolean) {
        val currentAccount = Ixreren.getCurrentAccount()
        val flowable = if (refresh) {
            creditCardRepository.getMostUsed(currentAccount.remoteID)
        } else {
            creditCardRepository.getCreditCards(currentAccount.remoteID)
        }
        val disposable = flowable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ creditCards ->
                    if (creditCards.isNotEmpty()) {
                        view?.showCreditCards(creditCards)
                    } else {
                        // An empty card list puts the view into its loading state instead of
                        // showing an empty list.
                        view?.showLoading()
                    }
                }, { it.printStackTrace() })
        compositeDisposable.add(disposable)
    }

    /**
     * The refresh path retrieves budgets for today, while the other path calls retrieveIfChanged
     * for the same date.
     */
    private fun loadBudgets(refresh: Boolean) {
        val remoteID = Ixreren.getCurrentAccount().remoteID
        val currentDate = DateUtils.currentDate()
        val budgets = if (refresh) {
            budgetRepository.retrieveForDate(remoteID, currentDate)
        } else {
            // In RxJava the subscribeOn nearest the source decides the subscription thread, so on
            // this path the computation scheduler wins over the io scheduler applied below.
            budgetRepository.retrieveIfChanged(remoteID, currentDate).subscribeOn(Schedulers.computation())
        }
        // Only expense budgets that have a category are kept before the list is sorted and shown.
        val disposable = budgets.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map { it.filter { budget -> budget.category != null && budget.activityType == TransactionType.DESPESA } }
                .subscribe({
                    when {
                        it.isNotEmpty() && it[0].category != null -> {
                            // Sorts by amount in descending order. For example, amounts 50, 200
                            // and 120 become 200, 120, 50, and equal amounts keep their relative
                            // order because Collections.sort is stable.
                            Collections.sort(it, Comparator<Budget> { b1, b2 ->
                                if (b2.amount > b1.amount) 1 else {
                                    if (b2.amount < b1.amount) -1 else 0
                                }
                            })
                            view?.showBudgets(it)
                            when {
                                // With four or more budgets the progress is hidden; with one to
                                // three it is shown. An empty filtered list hides the budgets
                                // section instead.
                                it.size > 3 -> view?.hideProgress()
                                else -> view?.showProgress()
                            }
                        }
                        else -> view?.hideBudgets()
                    }
                }, {
                    it.printStackTrace()
                })
        compositeDisposable.add(disposable)
    }

    /**
     * Refreshes categories first, then fetches the transaction digest for the current month. Only
     * after that succeeds does it reload alerts and budgets, so both read the new transactions.
     */
    private fun loadTransactions() {
        // Sets the first day of the current month at midnight. The end of the range is that
        // month's last day, and both are formatted as yyyy-MM-dd.
        val startOfMonth = DateTime.now().dayOfMonth().withMinimumValue().withTimeAtStartOfDay()
        val endOfMonth = startOfMonth.dayOfMonth().withMaximumValue().toString("yyyy-MM-dd")
        val disposable = categoryRepository.refreshCategories(Ixreren.getCurrentAccount().remoteID).toObservable()
                .flatMap {
                    val currentAccount = Ixreren.getCurrentAccount()
                    transactionRepository.fetchTransactionListDigest(currentAccount.remoteID, startOfMonth.toString("yyyy-MM-dd"), endOfMonth)
                }
                .subscribeOn(Schedulers.io())
                .subscribe({
                    // There is no observeOn here, so this runs on an io thread; the two loaders
                    // called here switch to the main thread themselves before touching the view.
                    loadDashboardAlerts(false)
                    loadBudgets(false)
                }, {
                    it.printStackTrace()
                })
        compositeDisposable.add(disposable)
    }

    /**
     * Fetches tags for the account's entity ID and discards the result, at most once per 30-minute
     * window.
     */
    private fun loadReports() {
        if (isStale(lastReportCheck)) {
            // The timestamp is set before the request starts, so a failed fetch is not retried
            // until the window passes or clearTimestamps runs.
            lastReportCheck = DateTime.now()
            val disposable = dashboardService.fetchTags(Ixreren.getCurrentAccount().entityId, false)
                    .subscribeOn(Schedulers.io())
                    .subscribe({
                    }, {
                        it.printStackTrace()
                    })
            compositeDisposable.add(disposable)
        }
    }

    /**
     * Syncs settings at most once per 30-minute window and ignores the result; a failure is only
     * printed.
     */
    private fun loadSettings() {
        if (isStale(lastSettingCheck)) {
            lastSettingCheck = DateTime.now()
            val disposable = settingRepository.syncSettings(Ixreren.getCurrentAccount().remoteID)
                    .subscribeOn(Schedulers.io())
                    .subscribe({
                    }, {
                        it.printStackTrace()
                    })
            compositeDisposable.add(disposable)
        }
    }

    /**
     * Subscribing to the user stream fetches the user at most once per window, and the emitted
     * value is not used here.
     */
    private fun loadUser() {
        if (isStale(lastUserCheck)) {
            lastUserCheck = DateTime.now()
            val disposable = userRepository.user
                    .subscribeOn(Schedulers.io())
                    .subscribe({
                    }, {
                        it.printStackTrace()
                    })
            compositeDisposable.add(disposable)
        }
    }

    private fun loadUserAccounts() {
        if (isStale(lastUserAccountsCheck)) {
            lastUserAccountsCheck = DateTime.now()
            // doFinally shows the empty state after either success or error. When the gate is
            // still fresh, the else branch shows it at once, so every call ends with the empty
            // state shown.
            val disposable = userAccountRepository.fetchAccounts()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doFinally { view?.showEmptyState() }
                    .subscribe({
                        view?.showError()
                    }, {
                        it.printStackTrace()
                    })
            compositeDisposable.add(disposable)
        } else {
            view?.showEmptyState()
        }
    }

    /**
     * Not gated, so wallet links are fetched on every dashboard pass.
     */
    private fun loadWalletLinks() {
        val disposable = walletLinkRepository.fetchWalletLinks()
                .subscribeOn(Schedulers.io())
                .subscribe({
                }, {
                    it.printStackTrace()
                })
        compositeDisposable.add(disposable)
    }

    /**
     * Refreshes institutions with the local count, at most once per window, and shows the result
     * as a message count.
     */
    private fun loadBadge(count: Int) {
        if (isStale(lastBadgeCheck)) {
            lastBadgeCheck = DateTime.now()
            val disposable = badgeRepository.refreshInstitutions(count)
                    .subscribeOn(Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext {
                        // The view receives the larger of the local and the returned count. For
                        // example, local 2 and returned 5 show 5, and local 7 and returned 3 show
                        // 7.
                        view?.showMessage(Math.max(count, it!!))
                    }
                    .subscribe({
                    }, {
                        it.printStackTrace()
                    })
            compositeDisposable.add(disposable)
        }
    }

    /**
     * Computes three totals in parallel and zips them into the pair of balance items for the
     * period view.
     */
    private fun loadCategoryTotals() {
        val remoteID = Ixreren.getCurrentAccount().remoteID
        val isFree = Ixreren.getCurrentAccount().isFree
        val currentDate = DateTime.now()
        // Expense total for the categories requested with flag 1; any error becomes 0, so the zip
        // still emits.
        val flowable = categoryRepository.getEssentialCategories(remoteID, 1, isFree).subscribeOn(Schedulers.computation())
                .flatMap { categories ->
                    transactionRepository.retrieveBalanceByCategory(remoteID, categories, currentDate, TransactionType.DESPESA.value)
                }
                .onErrorReturnItem(0L)
        // Same as above but with flag 0, which gives the second expense total.
        val flowable2 = categoryRepository.getEssentialCategories(remoteID, 0, isFree).subscribeOn(Schedulers.computation())
                .flatMap { categories ->
                    transactionRepository.retrieveBalanceByCategory(remoteID, categories, currentDate, TransactionType.DESPESA.value)
                }
                .onErrorReturnItem(0L)
        // The third source is the income total over an empty category list, also falling back to
        // 0. The zip emits once all three have values, and buildTotals turns them into the pair.
        val disposable = Observable.zip(flowable, flowable2, transactionRepository.retrieveBalanceByCategory(remoteID, ArrayList<Category>(), currentDate, TransactionType.RECEITA.value).onErrorReturnItem(0L), Function3<Long, Long, Long, Pair<BalanceItem, BalanceItem>> { t1, t2, t3 ->
            buildTotals(t1, t2, t3)
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ m ->
                    view?.showPeriodChange(m)
                }, { it.printStackTrace() })
        compositeDisposable.add(disposable)
    }

    /**
     * Lists the stored notifications for the account and hands the list to the view's SMS count.
     */
    private fun loadNotifications() {
        val disposable = notificationRawRepository.listByAccount(Ixreren.getCurrentAccount().remoteID)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ notifications ->
                    view?.showSmsCount(notifications)
                }, { it.printStackTrace() })
        compositeDisposable.add(disposable)
    }

    /**
     * Syncs notifications, then counts the unread ones, and shows that count on the badge; the
     * count runs only if the sync succeeds.
     */
    private fun loadNotificationCount() {
        if (isStale(lastNotificationCheck)) {
            lastNotificationCheck = DateTime.now()
            val disposable = notificationRepository.syncNotifications(Ixreren.getCurrentAccount().remoteID)
                    .subscribeOn(Schedulers.io())
                    .flatMap {
                        notificationRepository.countUnread(Ixreren.getCurrentAccount().remoteID)
                    }
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        view?.showBadge(it!!)
                    }, {
                        it.printStackTrace()
                    })
            compositeDisposable.add(disposable)
        }
    }

    /**
     * Reads notification preferences at most once per window and converts them into the view's
     * transaction settings.
     */
    private fun loadPreferences() {
        if (isStale(lastPreferenceCheck)) {
            lastPreferenceCheck = DateTime.now()
            val disposable = notificationPreferenceRepository.getPreferences()
                    .subscribeOn(Schedulers.io())
                    .subscribe({
                        sendNotificationPreferences(it)
                    }, {
                        it.printStackTrace()
                    })
            compositeDisposable.add(disposable)
        }
    }

    /**
     * Builds a seven-character day mask, an hour index, a general-messages flag and a set of
     * notifiable IDs from the preference list, then sends them to the view in one call.
     */
    private fun sendNotificationPreferences(preferences: List<NotificationPreference>) {
        var hourIndex = 1
        // Each index from 0 to 6 holds '1' when alerts are enabled for that day.
        val days = charArrayOf('0', '0', '0', '0', '0', '0', '0')
        val items = HashSet<String>()
        var generalMessages = false
        for (preference in preferences) {
            when (preference.preferenceName) {
                "usage_alerts" -> {
                    if ("1" == preference.preferenceValue) {
                        val data = preference.preferenceData
                        if (data.weekdays == null) {
                            // Without explicit weekdays, alerts default to Monday through Friday.
                            days[1] = '1'
                            days[2] = '1'
                            days[3] = '1'
                            days[4] = '1'
                            days[5] = '1'
                        } else {
                            for (day in preference.preferenceData.weekdays) {
                                // Each weekday value is used directly as an index, so it must be
                                // between 0 and 6. For example, weekdays 1 and 3 give "0101000".
                                days[day] = '1'
                            }
                            // The index is the hour offset from 8. For example, hourOfDay 10 gives
                            // 2; when weekdays are null the index stays at its default of 1.
                            hourIndex = preference.preferenceData.hourOfDay - 8
                        }
                    }
                }
                "general_messages" -> {
                    // If the list holds this preference more than once, the last entry decides the
                    // flag.
                    generalMessages = "1" == preference.preferenceValue
                }
                "transactions_alerts" -> {
                    if ("1" == preference.preferenceValue) {
                        // IDs are stored as strings in a HashSet, so a repeated notifiable ID is
                        // counted once.
                        items.add(preference.notifiableId.toString())
                    }
                }
            }
        }
        view?.showTransactions(String(days), hourIndex, generalMessages, items)
    }

    /**
     * Syncs the subscription at most once per window and reads the license only after the sync
     * succeeds.
     */
    private fun loadSubscription() {
        if (isStale(lastSubscriptionCheck)) {
            lastSubscriptionCheck = DateTime.now()
            val disposable = subscriptionRepository.syncSubscription(Ixreren.getCurrentAccount().remoteID)
                    .subscribeOn(Schedulers.io())
                    .subscribe({
                        fetchSubscriptionLicense()
                    }, {
                        it.printStackTrace()
                    })
            compositeDisposable.add(disposable)
        }
    }

    private fun fetchSubscriptionLicense() {
        val disposable = subscriptionRepository.getSubscription(Ixreren.getCurrentAccount().remoteID)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // Destructuring keeps only the fifth component of the subscription and passes
                    // it to the view as the license.
                    val (_, _, _, _, license) = it
                    view?.showLicense(license)
                }, {
                    it.printStackTrace()
                })
        compositeDisposable.add(disposable)
    }

    /**
     * Reads expense and income alert groups together. A remote transaction sync runs first only on
     * a non-refresh call with a stale timestamp; otherwise Single.just(true) passes straight
     * through.
     */
    private fun loadDashboardAlerts(refresh: Boolean) {
        val remoteId = Ixreren.getCurrentAccount().remoteID
        var promise: Single<Boolean> = Single.just(true)
        // Refresh calls never sync or move the timestamp, so loadAll shows locally held alerts,
        // while the call from loadTransactions may sync.
        if (isStale(lastAlertCheck) && !refresh) {
            promise = alertRepository.syncTransactions(remoteId)
            lastAlertCheck = DateTime.now()
        }
        // The fetches wait for the sync; if it fails, no alert groups are fetched and the error is
        // only printed.
        val disposable = promise.flatMap {
            Single.zip(alertRepository.fetchAlerts(remoteId, TransactionType.DESPESA),
                    alertRepository.fetchAlerts(remoteId, TransactionType.RECEITA),
                    BiFunction<DashboardAlertsGroup, DashboardAlertsGroup, Pair<DashboardAlertsGroup, DashboardAlertsGroup>> { first, second ->
                        Pair(first, second)
                    })
        }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        { items -> showAlerts(items.first, items.second) },
                        { it.printStackTrace() })
        compositeDisposable.add(disposable)
    }

    /**
     * The section is hidden only when both groups are empty; otherwise both groups go to the view,
     * even if one of them is empty.
     */
    private fun showAlerts(debit: DashboardAlertsGroup, credit: DashboardAlertsGroup) {
        when {
            debit.alerts.isEmpty() && credit.alerts.isEmpty() -> view?.hideAlerts()
            else -> view?.showAlerts(debit, credit)
        }
    }

    /**
     * Builds two items from the three totals: one with the expense total and half the income, the
     * other with the second expense total and 30 percent of the income.
     */
    private fun buildTotals(expenseTotal: Long, otherExpenseTotal: Long, incomeTotal: Long): Pair<BalanceItem, BalanceItem> {
        // Income is truncated after scaling. For example, an income of 1001 gives 500 here and 300
        // in the second item.
        val expenseItem = BalanceItem(1, (incomeTotal * 0.5).toLong(), expenseTotal)
        val incomeItem = BalanceItem(0, (0.3 * incomeTotal).toLong(), otherExpenseTotal)
        return Pair(expenseItem, incomeItem)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposes after the base cleanup, which cancels every pending chain so no callback
        // reaches the view afterwards.
        compositeDisposable.dispose()
    }

    fun markNotificationsRead() {
        // Syncs through the transaction repository and reloads the notification list on success;
        // errors are dropped without a log.
        val disposable = transactionRepository.syncNotifications(Ixreren.getCurrentAccount().remoteID)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ loadNotifications() }, {})
        compositeDisposable.add(disposable)
    }

    fun toggleWalletLink(walletLinkId: Long, reload: Boolean, position: Int) {
        // On an error, doOnError reloads everything before the error is printed. On success,
        // reload picks between loadAll and a session check that passes position along.
        val disposable = transactionRepository.syncTransactions(walletLinkId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError { loadAll() }
                .subscribe({
                    if (reload)
                        loadAll()
                    else
                        checkSession(position)
                }, { it.printStackTrace() })
        compositeDisposable.add(disposable)
    }

    /**
     * Fetches the user and then runs the full dashboard pass in either case.
     */
    fun checkSession(position: Int) {
        // The user request fails when the session is no longer valid; the dashboard then loads
        // without the institutions refresh.
        val disposable = userRepository.user
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // Position is passed as the local badge count, so a value of 0 or more also
                    // refreshes the badge, while the error path always skips it.
                    loadDashboard(position)
                }, {
                    loadDashboard(-1)
                })
        compositeDisposable.add(disposable)
    }

}
