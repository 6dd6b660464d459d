package app.budget4

// interface to take actions on change budgets
interface BudgetActionListener {
    /**
     * isLoading carries the new state on each change.
     */
    fun onLoadingChanged(isLoading: Boolean)
    fun onRefresh()
}
