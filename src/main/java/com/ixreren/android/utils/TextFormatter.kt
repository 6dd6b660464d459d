package com.ixreren.android.utils

import androidx.core.text.HtmlCompat

/** Turns texts with simple HTML markup (bold, italics, line breaks) into styled text. */
object TextFormatter {

    @JvmStatic
    fun format(text: String?): CharSequence =
        HtmlCompat.fromHtml(text ?: "", HtmlCompat.FROM_HTML_MODE_LEGACY)
}
