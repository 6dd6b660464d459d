/*
 * Sends wallet link requests to the server and copies each returned link into the local DAO. Each
 * method builds a new API client and header map, calls one endpoint, and adds doOnSuccess so the
 * DAO update runs before subscribers receive the link. Nothing is sent until the returned Single
 * is subscribed, and a failed request skips the DAO write.
 */
package app.wallet.sync

import api.RetrofitApi
import api.WalletLinkApi
import com.ixreren.android.models.WalletLink
import com.ixreren.android.models.dao.WalletLinkDAO
import com.google.gson.JsonObject as o_2
import io.reactivex.Single as p_2

class WalletLinkRepository {
    /**
     * This is the only local store, and all four methods write to it.
     */
    private val dao: WalletLinkDAO = WalletLinkDAO()

    fun fetchLink(id: Int): p_2<WalletLink> {
        val api: WalletLinkApi = RetrofitApi.create<WalletLinkApi>(
            WalletLinkApi::class.java
        )
        val headers: Map<String, String> = RetrofitApi.buildHeaders()
        return api.getWalletLink(headers, id)
            .doOnSuccess { walletLink -> dao.update(walletLink) }
    }

    /**
     * Calls the commit endpoint for walletLinkId and stores the returned link in the same way as
     * the other methods.
     */
    fun refreshLinkById(walletLinkId: Int): p_2<WalletLink> {
        val api: WalletLinkApi = RetrofitApi.create<WalletLinkApi>(
            WalletLinkApi::class.java
        )
        val headers: Map<String, String> = RetrofitApi.buildHeaders()
        return api.commitWalletLink(headers, walletLinkId)
            .doOnSuccess { walletLink -> dao.update(walletLink) }
    }

    /**
     * The JSON body is passed through unchanged, so callers decide its shape.
     */
    fun createLink(link: o_2): p_2<WalletLink> {
        val api: WalletLinkApi = RetrofitApi.create<WalletLinkApi>(
            WalletLinkApi::class.java
        )
        val headers: Map<String, String> = RetrofitApi.buildHeaders()
        return api.createWalletLink(headers, link).doOnSuccess { walletLink -> dao.update(walletLink) }
    }

    fun updateLink(id: Int, link: o_2): p_2<WalletLink> {
        val api: WalletLinkApi = RetrofitApi.create<WalletLinkApi>(
            WalletLinkApi::class.java
        )
        val headers: Map<String, String> = RetrofitApi.buildHeaders()
        return api.updateWalletLink(headers, id, link)
            .doOnSuccess { walletLink -> dao.update(walletLink) }
    }
}
