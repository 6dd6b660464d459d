package com.ixreren.android.api.bodies

import com.google.gson.annotations.SerializedName

/**
 * Email sign-up body for POST registration, sent flat: name, email, password, country_code, currency.
 */
class Registry {
    var name: String? = null
    var email: String? = null
    var password: String? = null
    @SerializedName("country_code") var countryCode: String? = null
    var currency: String? = null
}
