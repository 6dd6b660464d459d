/*
 * Keeps no state: each getPreferences() call builds a new service and fresh headers, and nothing
 * is cached or stored locally.
 */
package repository

import api.NotificationPreferenceService
import api.ServiceFactory
import com.ixreren.android.models.NotificationPreference
import io.reactivex.Single

/**
 * The current user's push-notification preferences, read from the server.
 */
class NotificationPreferenceRepository {

    /**
     * Headers are built when this method runs, not when the Single is subscribed.
     */
    fun getPreferences(): Single<List<NotificationPreference>> =
        ServiceFactory.createService(NotificationPreferenceService::class.java)
            .listNotificationPreferences(ServiceFactory.buildHeaders())
}
