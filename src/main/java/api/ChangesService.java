/*
 * One GET to an absolute versioned URL, which bypasses the base URL; both maps, headers and
 * params, are sent as request headers.
 */
package api;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;

import java.util.List;
import java.util.Map;

public interface ChangesService {

    @GET("https://api.moneyapp.example/mobile/v22/changes")
    Observable<List<String>> listChanges(@HeaderMap Map<String, String> headers, @HeaderMap Map<String, String> params);
}
