/*
 * Declares what an overview screen must render: transactions, balances keyed by Long, an overview
 * summary, empty, loading, retry and no-transaction states, and logout.
 */
package app.transactions2

import com.ixreren.android.models.Overview
import com.ixreren.android.models.Transaction
import java.util.Hashtable
import base.BaseView

interface OverviewView : BaseView {
    fun showTransactions(transactions: List<Transaction>)
    fun showBalances(balances: Hashtable<Long, Long>)
    fun showOverview(overview: Overview)
    fun showEmptyState()
    fun showLoading()
    fun hideLoading()
    fun showRetry()
    fun showNoTransactions()


    fun onLogout()
}
