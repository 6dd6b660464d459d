/*
 * Returns wallet links from the local DAO, refreshing them from the server first when the sync
 * flag says so. The network response only writes to the DAO. The returned list always comes from a
 * local read, and any error in the sync chain falls back to that same read.
 */
package repository

import api.ServiceFactory
import api.SyncFlags
import api.WalletLinkApi
import com.ixreren.android.Ixreren
import com.ixreren.android.models.WalletLink
import com.ixreren.android.models.dao.WalletLinkDAO
import io.reactivex.Single

class WalletLinkRepository {
    private val dao: WalletLinkDAO = WalletLinkDAO()

    /**
     * fromCallable puts off the DAO read until subscription, so it runs on whatever scheduler the
     * caller subscribes on.
     */
    private fun loadLocalWalletLinks(): Single<List<WalletLink>> = Single.fromCallable {
        dao.getWalletLinks()
    }

    /**
     * For example, a 304 response skips the write, yet flatMap still returns the stored list.
     */
    fun fetchWalletLinks(): Single<List<WalletLink>> =
        if (SyncFlags.needsSync(SyncFlags.walletLinksKey)) {

            ServiceFactory.createService(WalletLinkApi::class.java)
                .listWalletLinks(ServiceFactory.buildHeaders())
                .doOnSuccess { response ->
                    // 304: nothing changed on the server, 401: not authorized
                    if (response.isSuccessful && response.code() != 304 && response.code() != 401) {
                        dao.updateAll(response.body()!!)
                        // Keeps the server's digest header with the current digest; get returns
                        // null if the header is absent.
                        Ixreren.getCurrentDigest().walletLinksDigest = response.headers().get("digest")
                    }
                }
                .flatMap { loadLocalWalletLinks() }
                .onErrorResumeNext { loadLocalWalletLinks() }

        } else {

            loadLocalWalletLinks()

        }
}
