/*
 * Credential sign-in: the caller's string goes out as the Authorization header and the reply is
 * parsed into a User.
 */
package api;

import com.ixreren.android.models.User;

import java.util.Map;
import io.reactivex.Single;
import retrofit2.http.Header;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

public interface AuthService {

    @POST("authenticate")
    Single<User> authenticate(@HeaderMap Map<String, String> headers, @Header("Authorization") String credentials);

    /**
     * Adds an auth-ignore-product header that carries true or false as text.
     */
    @POST("authenticate")
    Single<User> authenticateIgnoreProduct(@HeaderMap Map<String, String> headers,
                                         @Header("Authorization") String credentials, @Header("auth-ignore-product") boolean ignoreProduct);
}
