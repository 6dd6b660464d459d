/*
 * These are the callbacks a screen implements to show budgets, categories and transactions, plus
 * loading and refresh state.
 */
package app.budget4

import com.ixreren.android.models.Category
import com.ixreren.android.models.NewBudget
import com.ixreren.android.models.Transaction

interface BudgetView {

    fun hideLoading()

    fun setRefreshing(refreshing: Boolean)

    fun showBudget(budget: NewBudget)

    fun showBudgets(budgets: List<NewBudget>)

    fun showCategories(categories: List<Category>)

    fun showLoading()

    fun showTransactions(transactions: List<Transaction>)

}
