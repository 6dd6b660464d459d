/*
 * Callbacks that JourneyPresenter calls on the main thread: hideContent and
 * onProgressChanged(true, false) before loading accounts, showConnectionError with true only for
 * NoNetworkException, and onNothingToShow for an empty account list.
 */
package journey

import com.ixreren.android.models.Account
import com.ixreren.android.models.Category

/**
 * Screen callbacks that JourneyPresenter drives (StartJourneyActivity).
 */
interface JourneyView {
    fun hideContent()
    fun showContent()
    fun navigateToFinish()
    fun onProgressChanged(isLoading: Boolean, isError: Boolean)
    fun showConnectionError(retryable: Boolean)
    fun showEssentialCategories(essentialCategories: Pair<List<Category>, List<Category>>)
    fun showCategories(categories: List<Category>)
    fun showAccounts(accounts: List<Account>)
    fun onNothingToShow()
}
