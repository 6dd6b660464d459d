/*
 * Callbacks through which a presenter reports loading, validation failures and save results.
 */
package accounts2

interface AccountFormView {
    fun showLoading()

    fun onError(isNetwork: Boolean)

    fun onSuccess()

    fun showInstitutionRequired()

    fun showNameRequired()
}
