/*
 * Transaction endpoints: list by date range under the base URL or from an absolute versioned URL,
 * create, update, delete with a body, and fetch one transaction's observation. Transactions are
 * addressed by string uuid. When built by ServiceFactory, bodies go through the registered
 * Transaction adapter.
 */
package api;

import com.ixreren.android.api.bodies.RecurrenceUpdate;
import com.ixreren.android.models.Transaction;
import com.ixreren.android.models.TransactionObservation;

import java.util.List;
import java.util.Map;
import io.reactivex.Observable;
import io.reactivex.Single;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.Header;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface TransactionService {

    /**
     * Returns Response, so the caller can read the status and headers alongside the list; a
     * non-2xx reply is not an error here.
     */
    @GET("transactions")
    Observable<Response<List<Transaction>>> listTransactions(@HeaderMap Map<String, String> headers,
                                                                @Header("data-digest") String dateDigest,
                                                                @Query("start_date") String from,
                                                                @Query("end_date") String to);

    @POST("transactions")
    Observable<Transaction> createTransaction(@HeaderMap Map<String, String> headers, @Body Transaction transaction);

    @PUT("transactions/{uuid}")
    Observable<Transaction> updateTransaction(@HeaderMap Map<String, String> headers,
                                                                     @Path("uuid") String transactionUUID,
                                                                     @Body Transaction transaction);

    @HTTP(method = "DELETE", path = "transactions/{uuid}", hasBody = true)
    Observable<Transaction> deleteTransaction(@HeaderMap Map<String, String> headers,
                                        @Path("uuid") String transactionUUID,
                                        @Body RecurrenceUpdate recurrenceUpdate);

    @GET("transactions/{uuid}")
    Single<TransactionObservation> getTransactionObservation(@HeaderMap Map<String, String> headers,
                                                                                @Path("uuid") String transactionUUID);

    /**
     * An absolute URL, so it skips the base URL. The digest goes in a header named digest rather
     * than data-digest, and ServiceFactory's host rewrite still applies.
     */
    @GET("https://api.moneyapp.example/mobile/v22/transactions_list")
    Observable<Response<List<Transaction>>> listTransactionsList(@HeaderMap Map<String, String> headers,
                                                                @Header("digest") String dateDigest,
                                                                @Query("start_date") String from,
                                                                @Query("end_date") String to);
}
