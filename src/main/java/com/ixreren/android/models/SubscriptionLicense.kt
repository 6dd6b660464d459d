/*
 * Holds one subscription license as a Gson-mapped record, with the snake_case keys in the
 * annotations mapped to the camelCase properties.
 */
package com.ixreren.android.models

import com.google.gson.annotations.SerializedName as c_2

/**
 * Only planId and planTimeRange are non-null: planId defaults to "free" and planTimeRange to a new
 * PlanTimeRange().
 */
data class SubscriptionLicense(
    var userAccountId: Long? = null,
    @c_2("managed_by")
    var managedBy: String? = "ixreren",
    @c_2("plan_id")
    var planId: String = "free",
    var status: String? = null,
    @c_2("start_date")
    var startDate: String? = null,
    @c_2("end_date")
    var endDate: String? = null,
    @c_2("extended_at")
    var extendedAt: String? = null,
    @c_2("plan_time_range")
    var planTimeRange: PlanTimeRange = PlanTimeRange()
)
