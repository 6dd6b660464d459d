/*
 * Parses a JSON object into BillingProducts with Gson, then replaces freeTrial with the separately
 * supplied value, so any freeTrial in the JSON is discarded.
 */
package com.ixreren.android.billing

import com.google.gson.Gson

data class BillingProducts(
    var monthly: String,
    var yearly: String,
    var freeTrial: String,
    var yearlyPromo: String,
    var yearlyPromo30: String,
    var yearlyPromo40: String,
    var yearlyPromo50: String,
    var yearlyPromo60: String,
    var lifetime: String,
    var semiannual: String
) {
    companion object Factory {
        fun create(json: String, freeTrial: String): BillingProducts {
            // Keys absent from the JSON leave those properties null despite their non-null types.
            val billingProducts = Gson().fromJson(json, BillingProducts::class.java)
            billingProducts.freeTrial = freeTrial
            return billingProducts
        }
    }
}
