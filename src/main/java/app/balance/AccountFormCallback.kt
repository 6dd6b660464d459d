package app.balance

/**
 * Told by AdjustBalanceDialog once the balance adjustment was saved, with the new balance in
 * cents. AccountFormSheet and AccountsListActivity implement it.
 */
interface AccountFormCallback {
    fun onBalanceChanged(balance: Long)
}
