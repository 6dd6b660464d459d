/*
 * Creates a new CategoryDAO per call, used as a lazy initializer.
 */
package app.budget4

import com.ixreren.android.models.dao.CategoryDAO

internal object CategoryDaoProvider : Function0<CategoryDAO> {
    override fun invoke() =
        CategoryDAO()
}
