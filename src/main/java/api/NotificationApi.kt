/*
 * Declares Retrofit calls that create a system notification and update one by its uuid. Both send
 * a Notification body with caller-supplied headers and emit the resulting NotificationRaw.
 */
package api

import com.ixreren.android.api.bodies.Notification
import com.ixreren.android.models.NotificationRaw
import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.HeaderMap
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path

interface NotificationApi {
    @POST("https://api.moneyapp.example/mobile/v22/mobile_system_notifications")
    fun createNotification(
        @HeaderMap headers: Map<String, String>,
        @Body body: Notification
    ): Single<NotificationRaw>

    /**
     * Unlike the other APIs here, the path key is a String uuid rather than an Int id.
     */
    @PUT("https://api.moneyapp.example/mobile/v22/mobile_system_notifications/{uuid}")
    fun updateNotification(
        @HeaderMap headers: Map<String, String>,
        @Path("uuid") uuid: String,
        @Body body: Notification
    ): Single<NotificationRaw>
}
