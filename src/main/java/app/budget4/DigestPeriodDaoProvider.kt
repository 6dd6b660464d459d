/*
 * Creates a new DigestPeriodDAO per call, used as a lazy initializer.
 */
package app.budget4

import com.ixreren.android.models.dao.DigestPeriodDAO

internal object DigestPeriodDaoProvider : Function0<DigestPeriodDAO> {
    override fun invoke() =
        DigestPeriodDAO()
}
