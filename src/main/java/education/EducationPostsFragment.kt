/*
 * A toolbar screen that lists blog posts. Once its view exists it sets up the list and toolbar and
 * calls loadPosts. When the device is offline, loadPosts shows a no-connection dialog at once.
 * Otherwise it fetches POSTS_URL on an io thread, and parsePosts builds BlogPost items on the main
 * thread and installs a new adapter. A failed request shows the same dialog through
 * showNoConnectionDialog, and any option picked in either dialog closes the screen. The request
 * subscription lives in disposables, which onDestroy clears.
 */
package education

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import api.RawResponseService
import api.ServiceFactory
import app.dialog.MessageDialog
import app.toolbar.ToolbarFragment
import app.ui.NetworkUtils
import com.ixreren.android.R
import com.ixreren.android.models.education.BlogPost
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject
import com.ixreren.android.R.id as ToolbarIds
import settings2.SettingsNavigator
import java.util.LinkedList

class EducationPostsFragment : ToolbarFragment(), MessageDialog.OnOptionSelectedListener {

    companion object {
        /**
         * The query asks for 15 posts and limits each one to the id, title, url and thumbnail
         * fields.
         */
        private val POSTS_URL = "https://blog.example/" +
                "?json=get_posts&count=15&include=id,title,url,thumbnail"
    }

    private lateinit var recyclerView: RecyclerView
    private var adapter: EducationPostsAdapter? = null
    private lateinit var layoutProgress: LinearLayout
    /**
     * This is set only if the parent fragment implements SettingsNavigator; when it is null, the
     * toolbar back button does nothing.
     */
    private var listener: SettingsNavigator? = null
    private val disposables: CompositeDisposable = CompositeDisposable()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.education_posts_fragment, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        // clear() disposes a request still in flight, so parsePosts or the dialog cannot run
        // against a destroyed fragment, and the composite stays usable.
        disposables.clear()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The views must be assigned before loadPosts, because loadPosts writes layoutProgress and
        // parsePosts sets the adapter on recyclerView.
        listener = parentFragment as? SettingsNavigator
        recyclerView = view.findViewById(R.id.list)
        recyclerView.setHasFixedSize(true)
        recyclerView.itemAnimator = DefaultItemAnimator()
        recyclerView.layoutManager = LinearLayoutManager(activity)
        layoutProgress = view.findViewById(R.id.layoutProgress)
        setupToolbar()
        loadPosts()
    }

    override fun onOptionSelected(position: Int) {
        // Both no-connection dialogs use this fragment as listener, so any choice closes the
        // screen: the child screen inside the settings, else the activity.
        listener?.closeChildFragment() ?: activity!!.finish()
    }

    /**
     * Each entry becomes a BlogPost, and an entry whose construction throws is logged and skipped.
     * For example, 15 entries with one failing give 14 rows.
     */
    private fun parsePosts(response: JSONObject) {
        val items = response.optJSONArray("posts")
        val entityList = LinkedList<Any>()
        for (i in 0 until items.length()) {
            try {
                val item = items.optJSONObject(i)
                entityList.add(BlogPost(item))
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
        // Every call makes a fresh adapter instead of updating the old one, and toList() hands it
        // a List copy of the LinkedList.
        adapter = EducationPostsAdapter(entityList.toList(), context!!)
        recyclerView.adapter = adapter
        // The progress layout is hidden only after the adapter is in place.
        layoutProgress.visibility = View.GONE
    }

    private fun loadPosts() {
        // The progress layout is shown before the connectivity check, and the offline branch below
        // does not hide it again.
        layoutProgress.visibility = View.VISIBLE
        if (!NetworkUtils.isConnected(activity)) {
            val dialog = MessageDialog()
            dialog.setHeader(getString(R.string.no_connection))
            dialog.setPositiveButton(null)
            dialog.setListener(this)
            dialog.show(activity!!.supportFragmentManager, "messageDialog")
        } else {
            // The request runs on an io thread, and observeOn moves the result to the main thread,
            // because parsePosts touches views.
            disposables.add(ServiceFactory.getRetrofit()
                    .create<RawResponseService>(RawResponseService::class.java)
                    .getRawResponse(POSTS_URL)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            { response -> parsePosts(JSONObject(response.string())) }
                    ) {
                        // Any error from the request, whether network or HTTP, is treated as no
                        // connection.
                        showNoConnectionDialog()
                    })
        }
    }

    private fun showNoConnectionDialog() {
        val activity = activity ?: return
        // The error can arrive after the fragment has left or its activity is finishing; in that
        // case no dialog is shown. The commit below allows state loss because the state may
        // already be saved.
        if (activity.isFinishing || !isAdded) {
            return
        }
        layoutProgress.visibility = View.GONE
        val dialog = MessageDialog()
        dialog.setHeader(getString(R.string.no_connection))
        dialog.setPositiveButton(null)
        dialog.setListener(this)
        activity.supportFragmentManager.beginTransaction()
                .add(dialog, "messageDialog")
                .commitAllowingStateLoss()
    }

    private fun setupToolbar() {
        // This is called from onViewCreated, where requireView already returns the inflated
        // layout.
        val view: View = requireView()
        (view.findViewById(ToolbarIds.toolbarCustomTitle) as TextView).text = getString(R.string.education_title)

        val btnBack = view.findViewById(ToolbarIds.toolbarBack) as ImageView
        btnBack.visibility = View.VISIBLE
        // Back closes this child screen through the parent navigator, and the edit, delete and
        // options icons are hidden because this list has no such actions.
        btnBack.setOnClickListener { listener?.closeChildFragment() }
        (view.findViewById(ToolbarIds.toolbarItemEdit) as ImageView).visibility = View.GONE
        (view.findViewById(ToolbarIds.toolbarItemDelete) as ImageView).visibility = View.GONE
        (view.findViewById(ToolbarIds.toolbarItemOptions) as ImageView).visibility = View.GONE
    }
}
