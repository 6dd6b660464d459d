/*
 * Budget endpoints for listing by date, creating, updating and cloning; every call carries the
 * caller's header map.
 */
package api;

import com.ixreren.android.models.Budget;

import java.util.List;
import java.util.Map;
import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface BudgetService {

    /**
     * The digest goes in a data-digest header, which Retrofit leaves out when it is null; from
     * becomes the date query value.
     */
    @GET("budgets")
    Observable<List<Budget>> listBudgets(@HeaderMap Map<String, String> headers, @Header("data-digest") String dateDigest,
                                      @Query("date") String from);

    @PUT("budgets/{id}")
    Observable<Budget> updateBudget(@HeaderMap Map<String, String> headers, @Path("id") long budgetId, @Body Budget budget);

    @POST("budgets")
    Observable<Budget> createBudget(@HeaderMap Map<String, String> headers, @Body Budget budget);

    /**
     * A POST with no body, whose reply is read as a list of budgets.
     */
    @POST("budgets/clone")
    Observable<List<Budget>> cloneBudgets(@HeaderMap Map<String, String> headers,
                                       @Query("date") String from);

}
