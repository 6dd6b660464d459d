package com.ixreren.android.utils

/** The app's connectivity checks under the name these callers use. */
typealias NetworkUtils = app.ui.NetworkUtils
