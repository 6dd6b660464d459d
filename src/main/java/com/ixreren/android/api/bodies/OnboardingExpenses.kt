/*
 * One expense entry whose amount, activity type and date default to zero or empty; it is
 * Serializable, so it can be put into a Bundle.
 */
package com.ixreren.android.api.bodies

import java.io.Serializable

data class OnboardingExpenses(
    var id: Long,
    var description: String,
    var group_id: String,
    var amount: Long = 0,
    var activity_type: Long = 0,
    var date: String = "",
) : Serializable
