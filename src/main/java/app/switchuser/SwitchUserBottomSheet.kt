/*
 * Shows the stored user accounts in a bottom sheet and passes a tapped account to an outside
 * listener. On every resume the sheet is expanded and the presenter is asked to load accounts. The
 * presenter then calls showUsers, which swaps the list inside the adapter. The adapter starts with
 * an empty list, so rows appear only after the first load returns.
 */
package app.switchuser

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.ixreren.android.R
import com.ixreren.android.models.UserAccount

class SwitchUserBottomSheet : BottomSheetDialogFragment(), SwitchUserPresenter.SwitchUserView {

    /**
     * The host sets this; while it is null, taps on rows are dropped silently.
     */
    var listener: SwitchUserListener? = null
    /**
     * Holds the inner bottomRootView, not the inflated layout root, because expandSheet needs that
     * view's parent.
     */
    private var rootView: View? = null

    /**
     * The presenter keeps this fragment as its view and reports loaded accounts back through
     * showUsers.
     */
    private val presenter: SwitchUserPresenter by lazy { SwitchUserPresenter(this) }

    private val adapter: UserAccountAdapter by lazy {
        UserAccountAdapter(context!!, ArrayList()) {
            listener?.onUserSelected(it)
        }
    }

    /**
     * Finds the BottomSheetBehavior on the parent of bottomRootView, so the layout must keep that
     * view directly inside the sheet container, and onCreateView must already have run.
     */
    private fun expandSheet() {
        val parent = rootView!!.parent as View
        val bottomSheetBehavior = BottomSheetBehavior.from(parent)
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Only a BottomSheetDialog gets the slide animation; any other dialog is left unchanged.
        dialog?.let {
            val bottomSheetDialog = it as? BottomSheetDialog
            bottomSheetDialog?.window?.setWindowAnimations(R.style.Animation_WindowSlideUpDown)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // setStyle has to be called here, before the dialog is built, or the theme is not applied.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.Widget_Ixreren_BottomSheet)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.switch_user_bottom_dialog, container, false)
        this.rootView = rootView.findViewById(R.id.bottomRootView)
        this.rootView!!.height
        return rootView
    }

    override fun onResume() {
        super.onResume()

        // Because this runs on every resume, coming back to the sheet expands it again and reloads
        // the accounts from storage.
        expandSheet()
        presenter.loadUsers()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<RecyclerView>(R.id.listUser).itemAnimator = DefaultItemAnimator()
        requireView().findViewById<RecyclerView>(R.id.listUser).layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.listUser).adapter = adapter
    }

    // User Callbacks
    override fun showUsers(users: List<UserAccount>) {
        // Runs on the main thread, because the presenter observes results there.
        adapter.updateItems(users)
    }
}
