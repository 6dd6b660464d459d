package app.balance

/**
 * Told by AccountArchiveDialog when the user confirms archiving the account.
 */
interface AccountFormAction {
    fun archiveAccount()
}
