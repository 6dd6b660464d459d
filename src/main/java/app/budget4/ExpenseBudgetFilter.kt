/*
 * Keeps only budgets whose category kind equals the DESPESA type. Budgets without a category are
 * dropped, since a null kind never matches.
 */
package app.budget4

import com.ixreren.android.models.NewBudget
import com.ixreren.android.utils.TransactionType
import io.reactivex.functions.Function

internal object ExpenseBudgetFilter : Function<List<NewBudget>, List<NewBudget>> {
    override fun apply(budgets: List<NewBudget>): List<NewBudget> {
        return budgets.filter { budget ->
            budget.category?.kind == TransactionType.DESPESA.value
        }
    }
}
