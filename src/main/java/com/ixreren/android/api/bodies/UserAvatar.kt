package com.ixreren.android.api.bodies

/**
 * Same shape as User.getAvatarJSON: {"user":{"avatar":…}}.
 */
data class UserAvatar(
    val user: Fields,
) {
    data class Fields(val avatar: String?)
}
