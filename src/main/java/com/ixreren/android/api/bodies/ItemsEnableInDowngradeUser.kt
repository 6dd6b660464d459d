/*
 * Carries two lists of numeric ids, for accounts and credit cards.
 */
package com.ixreren.android.api.bodies

data class ItemsEnableInDowngradeUser(
    val account_ids: List<Long>,
    val credit_card_ids: List<Long>,
)
