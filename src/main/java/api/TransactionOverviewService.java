/*
 * Fetches overview figures for a date range at one path, either across all accounts or for one
 * account.
 */
package api;

import com.ixreren.android.models.Overview;

import java.util.Map;
import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.Query;

public interface TransactionOverviewService {

    @GET("transaction_list_results")
    Observable<Overview> listTransactionOverview(@HeaderMap Map<String, String> headers,
                                                               @Query("start_date") String startDate,
                                                               @Query("end_date") String endDate);

    /**
     * The same path with account_id added. The id is a primitive long, so the filter can't be left
     * out here; the unfiltered case uses listTransactionOverview.
     */
    @GET("transaction_list_results")
    Observable<Overview> listAccountTransactionOverview(@HeaderMap Map<String, String> headers,
                                                               @Query("start_date") String startDate,
                                                               @Query("end_date") String endDate,
                                                               @Query("account_id") long accountId);

}
