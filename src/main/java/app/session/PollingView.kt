/*
 * Single callback, fired once the sign-out request has finished, successful or not.
 */
package app.session

interface PollingView {
    fun onPollingComplete()
}
