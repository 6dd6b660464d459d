/*
 * Display callbacks TagPresenter drives for tag list loading, content, empty, error and save
 * states.
 */
package app.tags

import com.ixreren.android.models.Tag

interface TagListView {
    fun showTags(tags: List<Tag>)
    fun showEmpty()
    fun showContent()
    fun showLoading()
    fun hideLoading()
    fun showError(isNetworkError: Boolean)
    fun onSaveCompleted(isSucceded: Boolean)
}
