/*
 * Shows the user's top-level categories in two horizontal lists, one for essential groups and one
 * for non-essential groups. onCreate wires both lists and the back controls, then asks
 * WalletPresenter to load category groups for the current user's account. The presenter answers
 * through showCategoryGroups, which keeps top-level groups, caps each list at five and fills the
 * adapters. showLoading and hideLoading dim and restore the root scroll view. The presenter is
 * detached in onDestroy.
 */
package com.ixreren.android.features.new_onboarding

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapters.list.CategoryAdapter
import app.ui.main.MainActivity2
import com.ixreren.android.Ixreren
import com.ixreren.android.R
import com.ixreren.android.models.Account
import com.ixreren.android.models.Category
import com.ixreren.android.R.id as ViewIds
import app.presenter.WalletPresenter
import app.presenter.WalletView

class InfoDetailsFinancialBalance : MainActivity2(), WalletView {

    /**
     * Both adapters start empty and are created lazily on first use in onCreate, so the lists and
     * showCategoryGroups share the same instances.
     */
    private val essentialAdapter by lazy { CategoryAdapter(this, ArrayList()) }
    private val notEssentialAdapter by lazy { CategoryAdapter(this, ArrayList()) }

    /**
     * Built with this activity as its WalletView, so results come back through the override
     * methods below.
     */
    private val presenter by lazy {
        WalletPresenter(this)
    }

    override fun showLoading() {
        // Dims the content to 20% opacity rather than hiding it while loading.
        findViewById<NestedScrollView>(ViewIds.layoutRoot).alpha = 0.2f
    }

    override fun hideLoading() {
        findViewById<NestedScrollView>(ViewIds.layoutRoot).alpha = 1f
    }

    override fun showNetworkError(networkError: Boolean) {

    }

    override fun showAccounts(accounts: List<Account>) {

    }

    override fun showTransactionsSaved() {

    }

    override fun showCategories(categories: List<Category>) {

    }

    override fun showCategoryGroups(essentialCategories: Pair<List<Category>, List<Category>>) {

        // A parentId of 0 marks a top-level group, so subcategories are dropped from both lists.
        val essentialGroups = essentialCategories.first.filter {
            it.parentId == 0L
        }
        val notEssentialGroups = essentialCategories.second.filter {
            it.parentId == 0L
        }

        // Only the first five top-level groups are shown
        essentialAdapter.updateCategories(essentialGroups.subList(0, if (essentialGroups.size > 5) 5 else essentialGroups.size))
        // Passes the middle index, e.g. 5 items give 2, 4 give 2, and an empty list gives 0.
        essentialAdapter.refreshItem(essentialAdapter.itemCount / 2)

        // Same five-item cap with the condition reversed: 3 groups give subList(0, 3), 7 give
        // subList(0, 5).
        notEssentialAdapter.updateCategories(notEssentialGroups.subList(0, if (notEssentialGroups.size <= 5) notEssentialGroups.size else 5))
        notEssentialAdapter.refreshItem(notEssentialAdapter.itemCount / 2)

        // Restores full opacity once both lists are filled.
        hideLoading()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.info_details_financial_balance_activity)


        findViewById<RecyclerView>(ViewIds.viewPagerEssencial).let { recycler ->
            recycler.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
            recycler.adapter = essentialAdapter
        }

        findViewById<RecyclerView>(ViewIds.viewPagerNotEssencial).let { recycler ->
            recycler.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
            recycler.adapter = notEssentialAdapter
        }

        findViewById<ImageView>(ViewIds.backArrow).let {
            it.setOnClickListener {
                onBackPressed()
            }

        }

        findViewById<TextView>(ViewIds.backLabel).setOnClickListener {
            onBackPressed()
        }

        // First access creates the presenter, and the load is keyed by the remoteID of
        // Ixreren.getUserAccount().
        presenter.loadCategoryGroups(Ixreren.getUserAccount().remoteID)

    }


    override fun onDestroy() {
        super.onDestroy()
        presenter.detach()
    }

    override fun showSuccess() {

    }

    override fun loadAccounts(includingResources: Boolean, force: Boolean) {

    }
}
