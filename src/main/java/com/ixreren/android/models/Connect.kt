/*
 * Serializable record of an id and its list of Steps.
 */
package com.ixreren.android.models

import java.io.Serializable

data class Connect(var id: Long, var steps: List<Steps>) : Serializable
