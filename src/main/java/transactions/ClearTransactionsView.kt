package transactions

/**
 * Screen that deletes all transactions of the current account after the user confirms the
 * password (ClearTransactionsActivity), driven by [ClearTransactionsPresenter].
 */
interface ClearTransactionsView {
    /** The password was accepted; the screen asks for the final confirmation. */
    fun showConfirmation()

    /** The server refused the password. */
    fun onPasswordFailed()

    /** Any other failure; an empty text means no connection. */
    fun showError(error: String)

    /** "0" when the transactions were deleted, else the error text. */
    fun onClearResult(msg: String)
}
