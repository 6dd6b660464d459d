/*
 * Turns a stored budget digest into the request that lists budgets for a fixed date range, as a
 * flatMap step. Each call builds a fresh API service and header set.
 */
package app.budget4

import api.BudgetApi
import api.ServiceFactory
import com.ixreren.android.models.NewBudget
import io.reactivex.SingleSource
import io.reactivex.functions.Function
import retrofit2.Response

internal class BudgetDigestFetcher(
    private val startDateNetwork: String,
    private val endDateNetwork: String
) : Function<String, SingleSource<Response<List<NewBudget>>>> {

    override fun apply(digest: String): SingleSource<Response<List<NewBudget>>> {
        val budgetApi = ServiceFactory.createService(BudgetApi::class.java)
        val headers = ServiceFactory.buildHeaders()

        return budgetApi.listBudgets(
            headers,
            digest,
            startDateNetwork,
            endDateNetwork
        )
    }
}
