package app.dialog

/**
 * NameEditDialog calls this only with non-empty text, and whitespace-only text counts as
 * non-empty.
 */
interface NameEntryListener {
    fun onNameEntered(name: String)
}
