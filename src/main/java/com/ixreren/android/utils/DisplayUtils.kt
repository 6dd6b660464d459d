package com.ixreren.android.utils

/** The app's device and display helpers (AppUtils) under the name these callers use. */
typealias DisplayUtils = AppUtils
