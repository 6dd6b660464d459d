/*
 * Callbacks through which the presenter delivers loaded defaults.
 */
package app.payment

import com.ixreren.android.models.Account
import com.ixreren.android.models.Category

interface SelectionListener {
    fun onCategorySelected(category: Category)
    fun onAccountSelected(account: Account)
}
