package com.ixreren.android.utils

/** The app's date helper under the name these callers use. */
typealias DateUtils = app.ui.DateUtils
