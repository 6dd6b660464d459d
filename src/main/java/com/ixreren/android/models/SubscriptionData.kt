package com.ixreren.android.models

import com.google.gson.annotations.SerializedName as c_2

/**
 * The defaults give an active subscription managed by "ixreren". The account id, license and
 * payments stay null until set.
 */
data class SubscriptionData(
    var userAccountId: Long? = null,
    var status: String = "active",
    @c_2("managed_by")
    var managedBy: String = "ixreren",
    @c_2("ready_to_test")
    var isReadyTest: Boolean = false,
    @c_2("current_license")
    var currentLicense: SubscriptionLicense? = null,
    @c_2("payment_history")
    var payments: List<SubscriptionLicense>? = null
)
