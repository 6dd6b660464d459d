package com.ixreren.android.api.bodies

/**
 * Same shape as User.getJSON: {"user":{"name":…}}.
 */
data class UserName(
    val user: Fields,
) {
    data class Fields(val name: String?)
}
