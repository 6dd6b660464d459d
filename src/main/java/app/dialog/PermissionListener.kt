/*
 * Receives the user's answer from a permission prompt, keyed by the prompt's integer type.
 */
package app.dialog

interface PermissionListener {
    fun onPositiveClick(type: Int, requestCode: Int)
    fun onNegativeClick(type: Int)
}
