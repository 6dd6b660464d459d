/*
 * User profile endpoints. The name and avatar updates both PUT to the user path with different
 * bodies, the password goes to its own path, and getUser reads the profile.
 */
package api;

import com.ixreren.android.api.bodies.UserAvatar;
import com.ixreren.android.api.bodies.UserName;
import com.ixreren.android.api.bodies.UserPassword;
import com.ixreren.android.models.User;

import java.util.Map;
import io.reactivex.Completable;
import io.reactivex.Single;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.HeaderMap;
import retrofit2.http.PUT;

public interface UserService {

    @PUT("user")
    Single<User> updateUserName(@HeaderMap Map<String, String> headers, @Body UserName userName);

    @PUT("user")
    Completable updateUserAvatar(@HeaderMap Map<String, String> headers, @Body UserAvatar userAvatar);

    @PUT("password")
    Completable updatePassword(@HeaderMap Map<String, String> headers, @Body UserPassword userPassword);

    /**
     * Response wrapper plus a data-digest header: the caller gets the status and headers, and a
     * non-2xx reply is a value, not an error.
     */
    @GET("user")
    Single<Response<User>> getUser(@HeaderMap Map<String, String> headers, @Header("data-digest") String dateDigest);

}
