/*
 * Fetches transaction alerts. The data-digest header is dropped when null, as_list goes out as
 * true or false, and the Response wrapper hands a non-2xx reply back as a value.
 */
package api;

import com.ixreren.android.models.Transaction;

import java.util.List;
import java.util.Map;
import io.reactivex.Single;
import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.HeaderMap;
import retrofit2.http.Query;

public interface TransactionAlertService {

    @GET("transactions_alerts")
    Single<Response<List<Transaction>>> listTransactionAlerts(@HeaderMap Map<String, String> headers, @Header("data-digest") String dateDigest,
                                                                     @Query("as_list") boolean asList);

}
