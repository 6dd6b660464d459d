/*
 * Gson-mapped plan time range; @JvmOverloads gives Java constructors omitting trailing defaults.
 */
package com.ixreren.android.models

import com.google.gson.annotations.SerializedName as c_2

data class PlanTimeRange @JvmOverloads constructor(
    var name: String = "",
    @c_2("time_unit")
    var timeUnit: String = "",
    @c_2("time_range")
    var timeRange: Int = 1
)
