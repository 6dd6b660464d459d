/*
 * Lets the SMS alert card notify its owner when tapped.
 */
package dashboard.alerts

fun interface SmsAlertCallback {
    fun onSmsAlertAction()
}
