/*
 * Request body that wraps one non-null state string.
 */
package com.ixreren.android.api.bodies

data class ResetState(
    val state: String
)
