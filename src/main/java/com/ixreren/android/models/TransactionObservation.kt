/*
 * Pairs a uuid with an observation text, both nullable and null by default.
 */
package com.ixreren.android.models

data class TransactionObservation(

    var uuid: String? = null,

    var observation: String? = null

)
