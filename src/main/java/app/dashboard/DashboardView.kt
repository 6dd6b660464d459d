/*
 * Declares the calls the dashboard screen accepts: showing budgets, alerts, period balances,
 * accounts, cards, transactions, badges, license and SMS data, plus toggling loading, empty, error
 * and progress states.
 */
package app.dashboard

import base.BaseView
import com.ixreren.android.models.Account
import com.ixreren.android.models.Budget
import com.ixreren.android.models.CreditCard
import com.ixreren.android.models.DashboardAlertsGroup
import com.ixreren.android.models.NotificationRaw
import com.ixreren.android.models.SubscriptionLicense

interface DashboardView : BaseView {
    fun showLoading()

    fun showBudgets(budgets: List<Budget>)
    fun showAlerts(regular: DashboardAlertsGroup, pinned: DashboardAlertsGroup)
    fun showPeriodChange(period: Pair<BalanceItem, BalanceItem>)
    fun showAccounts(accounts: List<Account>)
    fun hideAlerts()
    fun showCreditCards(creditCards: List<CreditCard>)
    fun showEmptyState()
    fun hideEmptyState()
    fun showError()
    fun showProgress()
    fun hideProgress()
    /**
     * The balance arrives both as display text and as cents, and hasOpenTransactionsIds is a set,
     * so each id appears once.
     */
    fun showTransactions(balance: String, balanceCents: Int, showTips: Boolean, hasOpenTransactionsIds: Set<String>)
    fun showBadge(unreadNotificationsCount: Int)
    fun hideBudgets()
    /**
     * The license may be null, so implementations must handle its absence.
     */
    fun showLicense(license: SubscriptionLicense?)
    fun showSmsCount(notificationsRaw: List<NotificationRaw>)
    fun showMessage(messageId: Int)
}
