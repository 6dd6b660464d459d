package app.subscription

import j8.f_2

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
        fun fromJson2(json: String): PromotionRemote {
            return f_2().j(json, PromotionRemote::class.java)
        }
    }
}
