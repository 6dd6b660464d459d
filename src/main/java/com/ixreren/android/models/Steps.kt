/*
 * Serializable step record; a non-null errors list needs serializable Errors to be written.
 */
package com.ixreren.android.models

import java.io.Serializable

data class Steps(
    var position: Int,
    var name: String,
    var state: String,
    var errors: List<Errors>?
) : Serializable
