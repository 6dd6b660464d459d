/*
 * Wraps a list of numeric ids under a single ids key.
 */
package com.ixreren.android.api.bodies

data class MessageList (
    val ids: List<Long>,
)
