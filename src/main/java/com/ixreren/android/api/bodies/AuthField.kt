/*
 * Pairs a name and its product types with the Field entries it lists.
 */
package com.ixreren.android.api.bodies

data class AuthField(
    var name: String,
    var product_types: List<String>,
    var fields: List<Field>,
)
