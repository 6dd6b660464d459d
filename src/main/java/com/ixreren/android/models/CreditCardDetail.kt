/*
 * Gson-mapped summary of a credit card's current invoice. Both ids default to zero, while invoice
 * date, invoice amount and available limit stay null when the JSON leaves them out.
 */
package com.ixreren.android.models

import com.google.gson.annotations.SerializedName

data class CreditCardDetail(
    @SerializedName("credit_card_id")var creditCardId : Long = 0,
    @SerializedName("current_invoice_id")var currentInvoiceId : Long = 0,
    @SerializedName("current_invoice_date") var currentInvoiceDate : String? = null,
    @SerializedName("current_invoice_in_cents") var currentInvoiceInCents : Long? = null,
    @SerializedName("limit_available_in_cents") var limitAvailableInCents : Long? = null
)
