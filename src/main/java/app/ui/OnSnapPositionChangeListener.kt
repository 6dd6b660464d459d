/*
 * Callback that receives the adapter position a snap has settled on.
 */
package app.ui

interface OnSnapPositionChangeListener {
    fun onSnapPositionChanged(position: Int)
}
