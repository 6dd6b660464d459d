/*
 * Lists the account's tags and handles creating, renaming and deleting them through dialogs. Loads
 * go through onSaveCompleted to presenter.loadTags, with the progress overlay on resume and
 * without it on swipe-to-refresh; the presenter reports back through the TagListView methods.
 * selectedTag is the shared state: new, edit and delete taps set it, and onNameEntered saves it or
 * onConfirm deletes it. Free accounts are held to three tags before the free-trial screen opens.
 * The presenter is attached in onStart and detached in onStop.
 */
package com.ixreren.android.features.tags

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.dialog.DeleteConfirmDialog
import app.dialog.NameEditDialog
import app.dialog.NameEntryListener
import app.dialog.MessageDialog
import com.ixreren.android.R.id as ViewIds
import app.tags.TagListView
import app.tags.TagPresenter
import app.ui.main.MainActivity2 as BaseActivity
import com.ixreren.android.Ixreren
import com.ixreren.android.R
import com.ixreren.android.models.Tag
import com.ixreren.android.utils.AppUtils
import tag.TagAdapter

class TagsListActivity : BaseActivity(), TagListView, TagAdapter.TagListener, NameEntryListener, DeleteConfirmDialog.DeleteConfirmListener {

    /**
     * Null until a tag action happens. onNameEntered uses !! on it, so a name entered while it is
     * null throws.
     */
    private var selectedTag: Tag? = null
    private val presenter: TagPresenter by lazy { TagPresenter(this) }

    override fun onConfirm() {
        // If no tag is selected, nothing is deleted.
        selectedTag?.let { presenter.deleteTag(it) }
    }

    override fun showEmpty() {
        findViewById<LinearLayout>(ViewIds.layoutNoTags).visibility = View.VISIBLE
    }

    override fun showError(connectionError: Boolean) {
        // The overlay hides at once with no fade. The connectionError flag picks the message.
        findViewById<FrameLayout>(ViewIds.layoutProgress).visibility = View.GONE
        val messageDialog = MessageDialog()
        messageDialog.setHeader(getString(if (connectionError) R.string.no_connection else R.string.error_message_default))
        messageDialog.show(supportFragmentManager, "messageDialog")
    }

    override fun hideLoading() {
        findViewById<SwipeRefreshLayout>(ViewIds.swipeLayout).isRefreshing = false

        // Waits 300 ms before fading, then sets GONE only when the fade ends.
        findViewById<FrameLayout>(ViewIds.layoutProgress).postDelayed({
            findViewById<FrameLayout>(ViewIds.layoutProgress).animate().alpha(0f).setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    findViewById<FrameLayout>(ViewIds.layoutProgress).visibility = View.GONE
                }
            }).start()
        }, 300)
    }

    override fun showContent() {
        findViewById<LinearLayout>(ViewIds.layoutNoTags).visibility = View.GONE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.tags_list_activity)
        getSharedPreferences("NEW_PREMIUM_PREFS", MODE_PRIVATE)

        setupToolbar(true, getString(R.string.tags), 0)

        findViewById<SwipeRefreshLayout>(ViewIds.swipeLayout).setColorSchemeResources(R.color.ixreren_green)
        // A swipe reloads without the overlay; hideLoading clears the spinner afterwards.
        findViewById<SwipeRefreshLayout>(ViewIds.swipeLayout).setOnRefreshListener { onSaveCompleted(false) }
        findViewById<RecyclerView>(ViewIds.listTags).setHasFixedSize(true)
        findViewById<RecyclerView>(ViewIds.listTags).layoutManager = LinearLayoutManager(this)
    }

    override fun onResume() {
        super.onResume()

        // Reloads on every resume with the overlay shown, so the list refreshes when the user
        // returns from another screen.
        onSaveCompleted(true)
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_tags_activity, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        if (item.itemId == R.id.newTagButton) {
            // Free accounts are limited to three tags. With 3 or more already listed, the premium
            // dialog shows instead. Until showTags has set an adapter, a free account's tap is ignored.
            if ((Ixreren.getUserAccount().isFree) &&
                    ((findViewById<RecyclerView>(ViewIds.listTags).adapter?.itemCount ?: return true) >= 3)
            ) {
                AppUtils.openFreeTrialScreen(this@TagsListActivity)
                return true
            }

            showNewTagDialog()
        }

        return true
    }

    override fun onTagEdit(tag: Tag) {
        selectedTag = tag

        // Opens the dialog after a 320 ms delay on the base class's handler, with the current name
        // passed as the "name" argument.
        handler.postDelayed({
            val dialog = NameEditDialog()
            val params = Bundle()
            params.putString("name", tag.name)
            dialog.arguments = params

            dialog.listener = this
            dialog.show(supportFragmentManager, "input")
        }, 320)
    }

    override fun onNameEntered(name: String) {
        // Changes the selected Tag in place before saving. That Tag is either a blank one from
        // showNewTagDialog or an existing one from onTagEdit.
        selectedTag?.name = name
        presenter.saveTag(selectedTag!!)
    }

    override fun onTagDelete(tag: Tag) {
        selectedTag = tag
        val message = getString(R.string.tags_delete_question)

        // The same 320 ms delay as editing. This dialog shares the "input" tag used by the name
        // dialogs.
        handler.postDelayed({
            val dialog = DeleteConfirmDialog()
            dialog.header = message
            dialog.listener = this
            dialog.show(supportFragmentManager, "input")
        }, 320)
    }

    override fun onSaveCompleted(showProgress: Boolean) {
        // Also serves as the refresh path for swipe and resume, loading by the account's entityId.
        presenter.loadTags(Ixreren.getUserAccount().entityId, showProgress)
    }

    override fun onStart() {
        super.onStart()
        presenter.attachView(this)
    }

    override fun onStop() {
        super.onStop()
        presenter.detachView()
    }

    override fun showLoading() {
        findViewById<FrameLayout>(ViewIds.layoutProgress).visibility = View.VISIBLE
        // Clears any hide listener left over from hideLoading so it cannot set GONE after this
        // fade-in.
        findViewById<FrameLayout>(ViewIds.layoutProgress).animate().alpha(1.0f).setListener(null).start()
    }

    override fun showTags(tags: List<Tag>) {
        // Builds a new adapter on every load. Setting it also lets the free-account tag count in
        // onOptionsItemSelected work.
        findViewById<RecyclerView>(ViewIds.listTags).adapter = TagAdapter(this@TagsListActivity, tags, this@TagsListActivity)
    }

    private fun showNewTagDialog() {
        // A fresh Tag is selected, so saving it through onNameEntered creates a new tag. The
        // dialog opens at once with no name argument.
        selectedTag = Tag()

        val dialog = NameEditDialog()
        dialog.listener = this
        dialog.show(supportFragmentManager, "input")
    }
}
