/*
 * Callback interface for edit and delete requests, passing no arguments.
 */
package app.budget

interface OnCategoryActionListener {
    fun onEditRequested()
    fun onDeleteRequested()
}
