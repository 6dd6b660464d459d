/*
 * Request body of three nullable strings, serialized with Gson; institutionId goes out under the
 * JSON key financial_goal.
 */
package com.ixreren.android.api.bodies

import com.google.gson.annotations.SerializedName

data class Profile(
    @SerializedName("financial_goal") var institutionId: String?,
    @SerializedName("currency") var currency: String?,
    @SerializedName("country_code") var countryCode: String?
)
