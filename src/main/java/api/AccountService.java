/*
 * Retrofit endpoints for the accounts resource: create, update, delete and list. Each call sends
 * the caller's header map as request headers, and relative paths resolve against the Retrofit base
 * URL. Nothing is sent until the returned Rx type is subscribed.
 */
package api;

import com.ixreren.android.models.Account;

import java.util.List;
import java.util.Map;
import io.reactivex.Completable;
import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface AccountService {

    @POST("accounts")
    Observable<Account> createAccount(@HeaderMap Map<String, String> map, @Body Account account);

    @PUT("accounts/{id}")
    Observable<Account> updateAccount(@HeaderMap Map<String, String> headers, @Path("id") long accountId, @Body Account body);

    /**
     * A Completable completes on a 2xx reply and ignores any body.
     */
    @DELETE("accounts/{id}")
    Completable deleteAccount(@HeaderMap Map<String, String> headers, @Path("id") long accountId);

    @GET("accounts")
    Observable<List<Account>> listAccounts(@HeaderMap Map<String, String> header);

    /**
     * Same path as listAccounts, with the boolean sent as include_balances=true or
     * include_balances=false.
     */
    @GET("accounts")
    Observable<List<Account>> listAccountsWithBalances(@HeaderMap Map<String, String> headers,
                                                         @Query("include_balances") boolean includeBalances);
}
