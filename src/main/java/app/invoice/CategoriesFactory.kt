/*
 * Supplies a fresh, empty category list as a lazy initializer.
 */
package app.invoice

import com.ixreren.android.models.Category

@Suppress("ClassName")
internal object CategoriesFactory : () -> MutableList<Category> {
  override fun invoke() = ArrayList<Category>()
}
