/*
 * Gson body for a password change that nests the current password, the new one and its
 * confirmation under a user object.
 */
package com.ixreren.android.api.bodies

import com.google.gson.annotations.SerializedName

/**
 * Body of PUT password: {"user":{"current_password","password","password_confirmation"}}.
 */
data class UserPassword(
    val user: Fields,
) {
    /**
     * The Kotlin name newPassword is written under the JSON key password, next to current_password
     * and password_confirmation.
     */
    data class Fields(
        @SerializedName("current_password") val currentPassword: String?,
        @SerializedName("password") val newPassword: String?,
        @SerializedName("password_confirmation") val passwordConfirmation: String?,
    )
}
