/*
 * Serializable holder of string attributes, sent as a link's JSON body.
 */
package app.wallet.sync

import java.io.Serializable

data class ConnectionAttrs(val attributes: Map<String, String>) : Serializable
