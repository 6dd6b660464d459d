/*
 * Screen callbacks BudgetPresenter drives: loading and empty states, current-month marker, budget
 * form and free-limit prompts, and showing expense or revenue group lists.
 */
package app.budget

import base.BaseView
import com.ixreren.android.models.Budget

interface BudgetView : BaseView {
    fun showNotCurrentMonth()
    fun showEmptyMessage()
    fun clearList()
    fun hideLoading()
    fun showLoading()
    fun showEmptyList()
    fun showFreeLimitReached()
    fun showAmountTooLow()
    fun showRevenueBudgets(budgets: List<Any>)
    fun showNoBudgets()
    fun showExpenseBudgets(budgets: List<Any>)
    fun showCurrentMonth()
    fun showBudgetForm(budget: Budget)
}
