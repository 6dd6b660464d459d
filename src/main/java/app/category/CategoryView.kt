/*
 * Contract a category screen implements so callers can switch its loading, refreshing, empty and
 * error states and show categories.
 */
package app.category

import com.ixreren.android.models.Category

interface CategoryView {

    val categoryKind: Int
    fun hideEmptyState()
    fun showCategories(categories: List<Category>)
    fun showError()
    fun showEmptyState()
    fun setRefreshing(refreshing: Boolean)
    fun hideLoading()
    fun showLoading()
    fun showCategory(category: Category)
}
