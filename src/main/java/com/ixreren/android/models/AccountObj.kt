/*
 * Contract for account-like models: color, institution and its id, plus a drawable for display.
 */
package com.ixreren.android.models

import android.content.Context
import androidx.annotation.DrawableRes

interface AccountObj {
    var color: String?
    var institution: Institution?
    var institutionId: String?

    @DrawableRes
    fun getImageDisplay(context: Context): Int
}
