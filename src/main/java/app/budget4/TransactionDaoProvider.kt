/*
 * Creates a new TransactionDAO per call, used as a lazy initializer.
 */
package app.budget4

import com.ixreren.android.models.dao.TransactionDAO

internal object TransactionDaoProvider : Function0<TransactionDAO> {
    override fun invoke() = TransactionDAO()
}
