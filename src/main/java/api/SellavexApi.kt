/*
 * Declares one Retrofit POST that sends a SellavexBory body with caller-built headers and emits
 * the User the server returns.
 */
package api

import com.ixreren.android.api.bodies.SellavexBory
import com.ixreren.android.models.User
import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.HeaderMap
import retrofit2.http.POST

interface SellavexApi {
    @POST("https://api.moneyapp.example/mobile/v22/sellavex")
    fun submitSellavex(
        @HeaderMap headers: Map<String, String>,
        @Body body: SellavexBory
    ): Single<User>
}
