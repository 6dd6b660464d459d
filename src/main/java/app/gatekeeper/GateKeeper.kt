/*
 * Holds one boolean flag under a name, the key GateKeeperCache uses.
 */
package app.gatekeeper

data class GateKeeper(val name: String, val value: Boolean)
