/*
 * Lists user accounts and updates one by id; both list methods send the same GET to the same path.
 */
package api;

import com.ixreren.android.models.UserAccount;

import java.util.List;
import java.util.Map;
import io.reactivex.Observable;
import io.reactivex.Single;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.PUT;
import retrofit2.http.Path;

public interface UserAccountService {

    @GET("user_accounts")
    Observable<List<UserAccount>> listUserAccounts(@HeaderMap Map<String, String> headers);

    @GET("user_accounts")
    Observable<List<UserAccount>> getUserAccounts(@HeaderMap Map<String, String> headers);

    /**
     * The parameter named uuid is a long that fills the id path segment; the reply is the updated
     * UserAccount.
     */
    @PUT("user_accounts/{id}")
    Single<UserAccount> updateUserAccount(@HeaderMap Map<String, String> headers,
                                        @Path("id") long uuid,
                                        @Body UserAccount userAccount);

}
