/*
 * Declares the Retrofit calls for budgets: listing them over a date range, creating, updating by
 * id and deleting by id. Each call takes caller-built headers and returns an RxJava type that
 * performs the request when subscribed.
 */
package api

import com.ixreren.android.api.bodies.NewBudgets
import com.ixreren.android.models.NewBudget
import io.reactivex.Completable
import io.reactivex.Single
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.HeaderMap
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

interface BudgetApi {
    /**
     * The result is wrapped in Response so callers can read the status code and headers as well as
     * the list. The digest is sent as its own header next to the shared header map.
     */
    @GET("https://api.moneyapp.example/mobile/v22/budgets")
    fun listBudgets(
        @HeaderMap headers: Map<String, String>,
        @Header("digest") digest: String,
        @Query("start_date") startDate: String,
        @Query("end_date") endDate: String
    ): Single<Response<List<NewBudget>>>

    @POST("https://api.moneyapp.example/mobile/v22/budgets")
    fun createBudget(
        @HeaderMap headers: Map<String, String>,
        @Body body: NewBudgets
    ): Single<NewBudget>

    @PUT("https://api.moneyapp.example/mobile/v22/budgets/{id}")
    fun updateBudget(
        @HeaderMap headers: Map<String, String>,
        @Path("id") id: Int,
        @Body body: NewBudgets
    ): Single<NewBudget>

    @DELETE("https://api.moneyapp.example/mobile/v22/budgets/{id}")
    fun deleteBudget(
        @HeaderMap headers: Map<String, String>,
        @Path("id") id: Int
    ): Completable
}
