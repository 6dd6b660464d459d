/*
 * Pages through institutions using the since query, with no session header map. Response exposes
 * the status and headers, and a non-2xx reply is not an error.
 */
package api;

import com.ixreren.android.models.Institution;

import java.util.List;
import io.reactivex.Observable;
import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface InstitutionService {

    @GET("institutions")
    Observable<Response<List<Institution>>> listInstitutions(@Query("since") int page);

}
