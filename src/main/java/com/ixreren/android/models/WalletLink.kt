/*
 * Holds one wallet link record as a mutable, Serializable data class. Gson maps the snake_case
 * JSON keys onto the camelCase properties through @SerializedName, and any property without an
 * annotation uses its own name as the key.
 */
package com.ixreren.android.models

import java.io.Serializable

import com.google.gson.annotations.SerializedName

/**
 * Every property has a default, so an instance can be built empty and filled in later; connect
 * stays null unless it is set.
 */
data class WalletLink(
    @SerializedName("entity_id") var entityId: Long = 0,
    var id: Int = 0,
    @SerializedName("institution_id") var institutionId: String = "",
    @SerializedName("local_wallet_id") var localWalletId: Long = 0,
    @SerializedName("product_type") var productType: String = "",
    var state: String = "",
    var epoch: String = "",
    @SerializedName("inserted_at") var insertedAt: String = "",
    @SerializedName("synched_at") var synchedAt: String = "",
    @SerializedName("updated_at") var updatedAt: String = "",

    var connect: Connect? = null,
) : Serializable
