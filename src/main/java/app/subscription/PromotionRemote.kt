/*
 * Holds a promotion's text, image, plan and gradient-colour fields, which the companion fills in
 * from JSON with Gson.
 */
package app.subscription

import com.google.gson.Gson

data class PromotionRemote(
    var promotionDataInicial: String? = null,
    var promotionDataFinal: String? = null,
    var promotionTitulo: String? = null,
    var promotionImageTop: String? = null,
    var promotionTextInformation: String? = null,
    var promotionTextDetails: String? = null,
    var promotionPlan: String? = null,

    var promotionColorGradStartHex: String? = null,
    var promotionColorGradEndHex: String? = null

) {
    companion object Parser {
        /**
         * Every constructor parameter has a default, so Gson can build the object and leave any
         * field missing from the JSON null.
         */
        fun fromJson2(json: String): PromotionRemote {
            return Gson().fromJson(json, PromotionRemote::class.java)
        }

        /** The same parse under the names some screens use. */
        fun fromJson(json: String): PromotionRemote = fromJson2(json)
        /**
         * getPromotion and parse are also plain aliases of fromJson2.
         */
        fun getPromotion(json: String): PromotionRemote = fromJson2(json)
        fun parse(json: String): PromotionRemote = fromJson2(json)
    }
}
