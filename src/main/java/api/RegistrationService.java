/*
 * Creates an account by POSTing registration data and parsing the reply as the new User.
 */
package api;

import com.ixreren.android.api.bodies.Registry;
import com.ixreren.android.models.User;

import java.util.Map;
import io.reactivex.Single;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

public interface RegistrationService {

    @POST("registration")
    Single<User> register(@HeaderMap Map<String, String> headers, @Body Registry newRegistry);

}
