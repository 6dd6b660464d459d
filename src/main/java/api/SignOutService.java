/*
 * Ends the session with a DELETE that carries only headers and completes with no data.
 */
package api;

import java.util.Map;
import io.reactivex.Completable;
import retrofit2.http.DELETE;
import retrofit2.http.HeaderMap;

public interface SignOutService {

    @DELETE("sign_out")
    Completable signOut(@HeaderMap Map<String, String> headers);

}
