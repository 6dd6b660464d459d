/*
 * Request body with one operation string, which is empty by default.
 */
package com.ixreren.android.api.bodies

data class Sellavex(
    var operation: String = ""
)
