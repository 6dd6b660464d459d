/*
 * Wraps a list of numeric ids under the essential_ids key.
 */
package com.ixreren.android.api.bodies

data class ItemsEnableInBalanceFinancial(
    val essential_ids: List<Long>,
)
