/*
 * Serializable API error entry; code, field, id and type are non-null, the others nullable.
 */
package com.ixreren.android.models

import java.io.Serializable

data class Errors(
    var code: String,
    var doc_url: String?,
    var field: String,
    var id: Long,
    var message: String?,
    var meta: Any?,
    var type: String,
    var variables: Any?
) : Serializable
