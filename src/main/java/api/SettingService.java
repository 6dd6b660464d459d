/*
 * Reads and updates the user's settings as one object; when built by ServiceFactory, bodies and
 * replies go through the registered Setting adapter.
 */
package api;

import com.ixreren.android.models.Setting;

import java.util.Map;
import io.reactivex.Single;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.PUT;

public interface SettingService {

    @PUT("settings")
    Single<Setting> updateSettings(@HeaderMap Map<String, String> map, @Body Setting setting);

    @GET("settings")
    Single<Setting> listSettings(@HeaderMap Map<String, String> headers);

}
