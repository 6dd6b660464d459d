/*
 * Keeps gate keepers per app id, each set replacing the earlier one as a whole. Reads return a
 * copied list, or null for an unknown id.
 */
package app.gatekeeper

import java.util.concurrent.ConcurrentHashMap

class GateKeeperCache {

    private val gateKeepersByAppId = ConcurrentHashMap<String, ConcurrentHashMap<String, GateKeeper>>()

    fun getGateKeepers(appId: String): List<GateKeeper>? {
        return gateKeepersByAppId[appId]?.let { return ArrayList(it.values) }
    }

    fun setGateKeepers(appId: String, gateKeeperList: List<GateKeeper>) {
        val gateKeeperMap = ConcurrentHashMap<String, GateKeeper>()
        gateKeeperList.forEach {
            // When two entries share a name, the later one overwrites the earlier.
            gateKeeperMap[it.name] = it
        }

        gateKeepersByAppId[appId] = gateKeeperMap
    }

}
