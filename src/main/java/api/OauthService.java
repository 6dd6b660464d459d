package api;

import com.ixreren.android.api.bodies.RegistryOauth;
import com.ixreren.android.models.User;

import java.util.Map;
import io.reactivex.Single;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

public interface OauthService {

    /**
     * The path lacks "authenticate", so a 401 here with an active session ends the app.
     */
    @POST("oauth")
    Single<User> loginWithOauth(@HeaderMap Map<String, String> headers, @Body RegistryOauth newRegistry);

    /**
     * Sign-up through a provider goes to the same path; the server creates the user when the
     * provider account is new.
     */
    @POST("oauth")
    Single<User> registerOauth(@HeaderMap Map<String, String> headers, @Body RegistryOauth newRegistry);

}
