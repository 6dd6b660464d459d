/*
 * Triggers an account reset with a POST and reads its ResetState with a GET on the relative
 * reset_account path, which is resolved against the Retrofit base URL.
 */
package api

import com.ixreren.android.api.bodies.ResetState
import io.reactivex.Completable
import io.reactivex.Single
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.POST

interface ResetAccountApi {
    @POST("reset_account")
    fun resetAccount(@HeaderMap headers: Map<String, String>): Completable

    @GET("reset_account")
    fun fetchResetState(@HeaderMap headers: Map<String, String>): Single<ResetState>
}
