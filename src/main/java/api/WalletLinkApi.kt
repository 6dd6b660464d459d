/*
 * Declares Retrofit calls for wallet links: list, create, read, update and commit. Create and
 * update send a raw Gson JsonObject, so the body holds whatever fields the caller builds. Each
 * single-link call emits the resulting WalletLink.
 */
package api

import com.google.gson.JsonObject
import com.ixreren.android.models.WalletLink
import io.reactivex.Single
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path

interface WalletLinkApi {
    /**
     * The list is wrapped in Response so callers can inspect the status and headers, not only the
     * list.
     */
    @GET("https://api.moneyapp.example/mobile/v22/wallet_links")
    fun listWalletLinks(@HeaderMap headers: Map<String, String>): Single<Response<List<WalletLink>>>

    @POST("https://api.moneyapp.example/mobile/v22/wallet_links")
    fun createWalletLink(
        @HeaderMap headers: Map<String, String>,
        @Body body: JsonObject
    ): Single<WalletLink>

    @GET("https://api.moneyapp.example/mobile/v22/wallet_links/{id}")
    fun getWalletLink(
        @HeaderMap headers: Map<String, String>,
        @Path("id") id: Int,
    ): Single<WalletLink>

    @PUT("https://api.moneyapp.example/mobile/v22/wallet_links/{id}")
    fun updateWalletLink(
        @HeaderMap headers: Map<String, String>,
        @Path("id") id: Int,
        @Body body: JsonObject
    ): Single<WalletLink>

    /**
     * A bodiless POST to the link's commit sub-path, keyed by the same Int id as read and update.
     */
    @POST("https://api.moneyapp.example/mobile/v22/wallet_links/{id}/commit")
    fun commitWalletLink(
        @HeaderMap headers: Map<String, String>,
        @Path("id") id: Int,
    ): Single<WalletLink>
}
