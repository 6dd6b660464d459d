package app.accounts.filter

/**
 * Callbacks that a list adapter fires when its row selection changes or becomes empty.
 */
interface SelectionListener {
    fun onSelectionChanged()
    fun onSelectionCleared()
}
