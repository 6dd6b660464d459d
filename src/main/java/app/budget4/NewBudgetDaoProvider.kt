/*
 * Creates a new NewBudgetDAO per call, used as a lazy initializer.
 */
package app.budget4

import com.ixreren.android.models.dao.NewBudgetDAO

internal object NewBudgetDaoProvider : Function0<NewBudgetDAO> {
    override fun invoke() =
        NewBudgetDAO()
}
