package com.ixreren.android.api.bodies

/**
 * Only sellavex is required; user and oauth default to null.
 */
data class SellavexBory(
    var sellavex: com.ixreren.android.api.bodies.Sellavex,
    var user: com.ixreren.android.api.bodies.SellavexPass? = null,
    var oauth: com.ixreren.android.api.bodies.SellavexPass? = null,
)
