package com.ixreren.android.api.bodies

import com.google.gson.annotations.SerializedName

/**
 * Social sign-in/sign-up body for POST oauth: the provider data nested under oauth.
 */
class RegistryOauth {
    var oauth: Oauth? = null

    class Oauth {
        var provider: String? = null
        var uid: String? = null
        var email: String? = null
        var name: String? = null
        @SerializedName("access_token") var accessToken: String? = null
        @SerializedName("country_code") var countryCode: String? = null
        var currency: String? = null
    }
}
