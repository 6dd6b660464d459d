/*
 * Fetches any URL and hands back the unparsed body, skipping Gson.
 */
package api;

import io.reactivex.Single;
import okhttp3.ResponseBody;
import retrofit2.http.GET;
import retrofit2.http.Url;

public interface RawResponseService {

    @GET
    Single<ResponseBody> getRawResponse(@Url String url);

}
