/*
 * Single-method callback interface for signalling that something has completed.
 */
package accounts2

interface CompletionListener {
    fun onComplete()
}
