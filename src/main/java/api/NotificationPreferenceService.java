package api;

import com.ixreren.android.api.bodies.NotificationPreferencesBody;
import com.ixreren.android.models.NotificationPreference;

import java.util.List;
import java.util.Map;

public interface NotificationPreferenceService {

    @fg.f_2("mobile_notification_preferences")
    qd.p_2<List<NotificationPreference>> listNotificationPreferences(@fg.j_2 Map<String, String> headers);

    /**
     * Sends the preferences body to the same path used for listing them.
     */
    @fg.p_2("mobile_notification_preferences")
    qd.c_2 updateNotificationPreferences(@fg.j_2 Map<String, String> headers,
                                                                @fg.a_2 NotificationPreferencesBody notificationPreferencesBody);

}
