/*
 * Carries an institution id and optional name, mapped by Gson to snake_case JSON keys.
 */
package com.ixreren.android.api.bodies

import com.google.gson.annotations.SerializedName

data class BankAccount(
    @SerializedName("institution_id") var institutionId: String?,
    @SerializedName("institution_name") var institutionName: String? = null,
)
