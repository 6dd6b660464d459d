/*
 * Maps a category list to a new list of only the categories whose parentId is 0L, keeping their
 * order and leaving the input untouched.
 */
package app.presenter

import com.ixreren.android.models.Category
import io.reactivex.functions.Function

object RootCategoriesFilter : Function<List<Category>, List<Category>> {
    override fun apply(t: List<Category>): List<Category> {
        val result = mutableListOf<Category>()
        for (category in t) {
            if (category.parentId == 0L) {
                result.add(category)
            }
        }
        return result
    }
}
