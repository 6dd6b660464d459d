package com.ixreren.android.api.bodies

import com.google.gson.annotations.SerializedName

/**
 * Body of DELETE transactions/{uuid}: which occurrences the delete covers (an UpdateMode string).
 */
class RecurrenceUpdate {
    @SerializedName("recurrence_update") var recurrenceUpdate: String? = null
}
