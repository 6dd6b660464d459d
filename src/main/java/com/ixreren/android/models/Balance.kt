/*
 * Gson-mapped account balance in cents; both fields default to zero.
 */
package com.ixreren.android.models

import com.google.gson.annotations.SerializedName

data class Balance(
	@SerializedName("account_id")var accountId : Long = 0,
	@SerializedName("balance_in_cents")var balanceInCents : Long = 0
)
