/*
 * Gson body for marking a message read, with the read time nested under a message object.
 */
package com.ixreren.android.api.bodies

import com.google.gson.annotations.SerializedName

/**
 * Body of PUT messages/{id}: {"message":{"read_at":…}}.
 */
data class ReadMessage(
    val message: Fields,
) {
    data class Fields(@SerializedName("read_at") val readAt: String?)
}
