/*
 * Ends a free trial with a DELETE that carries a body, which the plain DELETE annotation can't
 * send. The product query is fixed in the path, and the reply is the updated UserAccount.
 */
package api;

import com.ixreren.android.api.bodies.ItemsEnableInDowngradeUser;
import com.ixreren.android.models.UserAccount;

import java.util.Map;

import io.reactivex.Single;
import retrofit2.http.Body;
import retrofit2.http.HTTP;
import retrofit2.http.HeaderMap;

public interface FreeTrialService {

    @HTTP(method = "DELETE", path = "free_trials?product=mais", hasBody = true)
    Single<UserAccount> deleteFreeTrial(@HeaderMap Map<String, String> headers, @Body ItemsEnableInDowngradeUser items);

}
