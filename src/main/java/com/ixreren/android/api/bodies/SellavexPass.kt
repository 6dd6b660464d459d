/*
 * Holds one password string, empty by default; SellavexBory uses it for both user and oauth.
 */
package com.ixreren.android.api.bodies

data class SellavexPass(
    var password: String = ""
)
