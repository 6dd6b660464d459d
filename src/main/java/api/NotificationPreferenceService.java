/*
 * Reads and sends the mobile notification preferences at one path. GET returns the list; PUT sends
 * a body and completes with no data.
 */
package api;

import com.ixreren.android.api.bodies.NotificationPreferencesBody;
import com.ixreren.android.models.NotificationPreference;

import java.util.List;
import java.util.Map;
import io.reactivex.Completable;
import io.reactivex.Single;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.PUT;

public interface NotificationPreferenceService {

    @GET("mobile_notification_preferences")
    Single<List<NotificationPreference>> listNotificationPreferences(@HeaderMap Map<String, String> headers);

    /**
     * The whole body goes in one PUT; there is no path for a single preference.
     */
    @PUT("mobile_notification_preferences")
    Completable updateNotificationPreferences(@HeaderMap Map<String, String> headers,
                                                                @Body NotificationPreferencesBody notificationPreferencesBody);

}
