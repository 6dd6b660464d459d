/*
 * Shows the user's accounts in a bottom-sheet dialog and reports the tapped account to
 * `accountListener`, then closes. `onCreate` reads three boolean arguments. `onViewCreated`
 * attaches the lazily built adapter. Each `onResume` asks the `AccountFormView` presenter to load
 * accounts for the current user with those flags, and forces the sheet fully expanded. Through the
 * `AppUtilsHelper` interface, `setAccounts` takes the loaded list and hands it to the adapter.
 * `onDestroy` releases the presenter.
 */
package app.bottomsheet

import accounts4.AccountsAdapter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.ixreren.android.Ixreren
import com.ixreren.android.R
import com.ixreren.android.models.Category

class AccountsBottomSheet : BottomSheetDialogFragment() , AccountsAdapter.OnItemClickListener ,
    AccountFormView.AppUtilsHelper {

    /**
     * The second argument echoes the `accountDestiny` argument, letting one listener tell apart
     * sheets opened with different flags.
     */
    interface AccountSelectListener{
        fun onAccountSelected(accountCard: Any,accountDestino:Boolean)
    }

    var accountListener:AccountSelectListener? = null

    /**
     * Built on first use, which is in `onViewCreated`. `context!!` throws if the fragment is not
     * attached then.
     */
    private val accountsAdapter by lazy {
        AccountsAdapter(context!!,ArrayList(), false, this)
    }

    private var onlyAccounts = false
    private var allAccounts = false
    private var accountDestiny = false
    private var accounts:ArrayList<Any> = ArrayList()
    /**
     * Assigned in `onCreateView`. `configureBehavior` dereferences it with `!!`, so it must run
     * after the view exists.
     */
    private var rootView:View? = null

    private val presenter by lazy {
        AccountFormView(this)
    }

    private fun loadAccounts(){
        // The user's `remoteID` and `isFree` are read at each call, so every resume reloads with
        // current user data.
        presenter.loadAccounts(context!!, Ixreren.getUserAccount().remoteID, Ixreren.getUserAccount().isFree, onlyAccounts,allAccounts)
    }

    private fun configureBehavior(){
        // `BottomSheetBehavior.from` needs the view whose layout params carry the behavior, which
        // is the container around the inflated content, not `rootView` itself.
        val parent = rootView!!.parent as View
        val behavior = BottomSheetBehavior.from(
            parent
        )
        behavior.setHideable(true)
        // With collapsed skipped, dragging down goes straight from expanded to hidden.
        behavior.setSkipCollapsed(true)
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED)
    }

    override fun onItemClick(accountCard: Any) {
        accountListener?.onAccountSelected(accountCard,accountDestiny)
        // The listener is notified before dismissing. Without a listener, a tap just closes the
        // sheet.
        dismiss()
    }

    override fun setAccounts(accounts: List<Any>) {
        accountsAdapter.setItems(accounts)
    }

    /**
     * Required by `AppUtilsHelper`; this sheet ignores categories.
     */
    override fun setCategories(categories: List<Category>) {

    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        //set animation style on activity created
        val dialog: BottomSheetDialog? = dialog as? BottomSheetDialog
        val window: Window? = dialog?.window
        window?.setWindowAnimations(R.style.Animation_WindowSlideUpDown)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // `arguments!!` requires the fragment to be created with an arguments `Bundle`. Missing
        // keys read as false.
        onlyAccounts = arguments!!.getBoolean("onlyAccounts",false)
        accountDestiny = arguments!!.getBoolean("accountDestiny",false)
        allAccounts = arguments!!.getBoolean("allAccounts",false)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.accounts_bottom_dialog, container, false)
        rootView = view.findViewById(R.id.bottomRootView)
        val height = rootView!!.height
        return view
    }

    override fun onDestroy() {
        super.onDestroy()
        // Tied to the fragment's lifetime, not its view's, so the presenter lives across view
        // recreation.
        presenter.destroy()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the list is reloaded and the sheet re-expanded each time it
        // returns to the foreground.
        loadAccounts()
        configureBehavior()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val categoriesRV = requireView().findViewById<RecyclerView>(R.id.recyclerView)

        categoriesRV.layoutManager = LinearLayoutManager(context)
        categoriesRV.adapter = accountsAdapter
    }

}
