package app.wallet.sync

import api.RetrofitApi
import api.WalletLinkApi
import com.ixreren.android.models.WalletLink
import com.ixreren.android.models.dao.WalletLinkDAO
import j8.o_2
import qd.p_2

/**
 * Each call builds a new client and reads the dynamic headers at that moment, so header changes
 * apply to the next request. Every returned link is also passed to dao.update.
 */
class WalletLinkRepository {
    private val dao: WalletLinkDAO = WalletLinkDAO()

    fun fetchLink(id: Int): p_2<WalletLink> {
        val api: WalletLinkApi = RetrofitApi.create<WalletLinkApi>(
            WalletLinkApi::class.java
        )
        val headers: MutableMap<String?, String?> = RetrofitApi.getDynamicHeaders()
        return api.getWalletLink(headers, id)
            .i { walletLink -> dao.update(walletLink) }
    }

    /**
     * Refreshing goes through commitWalletLink, not a plain fetch.
     */
    fun refreshLinkById(walletLinkId: Int): p_2<WalletLink> {
        val api: WalletLinkApi = RetrofitApi.create<WalletLinkApi>(
            WalletLinkApi::class.java
        )
        val headers: MutableMap<String?, String?> = RetrofitApi.getDynamicHeaders()
        return api.commitWalletLink(headers, walletLinkId)
            .i { walletLink -> dao.update(walletLink) }
    }

    /**
     * link is expected to hold a "link" member with the connection attributes, as WalletLinkSync
     * builds it.
     */
    fun createLink(link: o_2): p_2<WalletLink> {
        val api: WalletLinkApi = RetrofitApi.create<WalletLinkApi>(
            WalletLinkApi::class.java
        )
        val headers: MutableMap<String?, String?> = RetrofitApi.getDynamicHeaders()
        return api.createWalletLink(headers, link).i { walletLink -> dao.update(walletLink) }
    }

    fun updateLink(id: Int, link: o_2): p_2<WalletLink> {
        val api: WalletLinkApi = RetrofitApi.create<WalletLinkApi>(
            WalletLinkApi::class.java
        )
        val headers: MutableMap<String?, String?> = RetrofitApi.getDynamicHeaders()
        return api.updateWalletLink(headers, id, link)
            .i { walletLink -> dao.update(walletLink) }
    }
}
