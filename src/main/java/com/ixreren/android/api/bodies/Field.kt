/*
 * Describes one field by name, label, type and description; each defaults to empty.
 */
package com.ixreren.android.api.bodies

data class Field(
    var description: String = "",
    var label: String = "",
    var name: String = "",
    var type: String = "",
)
