package com.ixreren.android.features.premium

/**
 * Logs when the auto-scroll buffer overflows.
 */
internal object OverflowRunnable : io.reactivex.functions.Action {
    /**
     * This is passed as the overflow callback in the auto-scroll chain and only prints a line.
     */
    override fun run() {
        println("Overflow")
    }
}
