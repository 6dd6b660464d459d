/*
 * Shows the user's budgets for the current month, split into active budgets, budgets whose
 * category is no longer available, and budgets held back on free accounts. onResume calls
 * loadBudgets, which asks the presenter for budgets and categories; the presenter answers through
 * the BudgetView callbacks (showBudgets, showCategories, showLoading, hideLoading). showBudgets
 * sorts and splits the result and fills the three adapters. Tapping an active budget opens a
 * details fragment in a child container, and onRefresh removes it again. The presenter is attached
 * at the end of onViewCreated and detached in onDestroyView, and the callbacks look views up
 * through requireView, so they must arrive while the view exists.
 */
package app.budget4

import app.ui.main.MainActivity2 as BaseActivity
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.fenchtose.tooltip.Tooltip
import com.fenchtose.tooltip.TooltipAnimation
import categorylist.CategoryAdapter
import androidx.core.content.ContextCompat as ColorUtils
import com.ixreren.android.Ixreren
import com.ixreren.android.R
import com.ixreren.android.features.new_budgets.NewBudgetsDetailsFragment
import com.ixreren.android.models.Category
import com.ixreren.android.models.NewBudget
import com.ixreren.android.models.Transaction
import com.ixreren.android.utils.AppUtils
import org.joda.time.DateTime
import app.toolbar.ToolbarFragment
import app.ui.NetworkUtils

class BudgetsFragment : ToolbarFragment(), BudgetView, CategoryPickerSheet.BudgetSavedListener,
    BudgetActionListener {

    /**
     * Created on first use. It is attached at the end of onViewCreated and detached in
     * onDestroyView, which bounds when view callbacks can arrive.
     */
    private val presenter by lazy { BudgetPresenter() }
    /**
     * A single sheet instance is reused for every add. Its listener is set once at creation, so
     * saves always come back to onBudgetSaved.
     */
    private val categoriesDialog by lazy { CategoryPickerSheet().also {
        it.setListener(this)
    } }

    /**
     * A tapped category is matched to the budget whose categoryId equals the category's remoteId,
     * and that budget is stored through the presenter. If no budget matches, nothing happens,
     * which is why this.budgets is reset to the full list after rendering.
     */
    private val premiumAdapter: CategoryAdapter by lazy { CategoryAdapter(
            context!!, listOf()) { category ->
        budgets.find { it.categoryId == category.remoteId }?.let { presenter.storeBudget(it) }
    } }

    /**
     * Uses the same lookup as the premium list, but for categories that are no longer available.
     */
    private val archiveAdapter: CategoryAdapter by lazy { CategoryAdapter(
        context!!, listOf()) { category ->
        budgets.find { it.categoryId == category.remoteId }?.let { presenter.storeBudget(it) }
    } }

    /**
     * Opens the details fragment for the tapped budget and passes only its categoryId under the
     * "categoryId" argument key.
     */
    private val budgetsAdapter: BudgetsAdapter2 by lazy { BudgetsAdapter2(
        context!!, mutableListOf()) { budget ->
        val fragment = NewBudgetsDetailsFragment().also {
            it.title = "BudgetFragmentDetails"
            it.listener = this
            val bundle = Bundle()
            bundle.putLong("categoryId", budget.categoryId)
            it.arguments = bundle
        }

        // The fragment's title doubles as its transaction tag. Because replace is used, the
        // container holds at most one details fragment at a time.
        childFragmentManager.beginTransaction()
            .setCustomAnimations(
                R.anim.transition_slide_in_right,
                R.anim.transition_slide_out_right
            )
            .replace(
                R.id.layoutContainerFragment,
                fragment,
                fragment.title
            )
            .commit()
    } }

    /**
     * Stays true until showBudgets runs on a connected device. onResume passes it as isFromPush,
     * so until then every resume requests a push-flagged load.
     */
    private var initialLoad = true
    /**
     * Captured once on first access, so the requested month stays fixed for the fragment's
     * lifetime even if it resumes after the month changes.
     */
    private val currentDate: DateTime by lazy { DateTime.now() }
    /**
     * Briefly holds only the active budgets while showBudgets fills the list adapter, then holds
     * the full sorted list again.
     */
    private var budgets = mutableListOf<NewBudget>()

    /**
     * The empty state is hidden before the request, and showBudgets shows it again when the result
     * is empty.
     */
    private fun loadBudgets(isFromPush: Boolean = false) {

        this@BudgetsFragment.requireView().findViewById<View>(R.id.emptyStateLayout).visibility = View.GONE

        val accountId = Ixreren.getUserAccount().remoteID
        // Uses the first day of currentDate's month, so a currentDate on the 17th requests that
        // month's 1st, formatted as yyyy-MM-dd.
        val date = currentDate.dayOfMonth().withMinimumValue()
            .toString("yyyy-MM-dd")
        presenter.loadBudgets(accountId, date, isFromPush)
        presenter.loadCategories(Ixreren.getUserAccount().remoteID)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        this@BudgetsFragment.requireView().findViewById<RecyclerView>(R.id.recyclerView).apply {
            layoutManager = LinearLayoutManager(this@BudgetsFragment.context)
            adapter = budgetsAdapter
        }

        this@BudgetsFragment.requireView().findViewById<RecyclerView>(R.id.recyclerBudgetsArchive).apply {
            layoutManager = LinearLayoutManager(this@BudgetsFragment.context)
            itemAnimator = DefaultItemAnimator()
            adapter = archiveAdapter
        }

        this@BudgetsFragment.requireView().findViewById<RecyclerView>(R.id.recyclerBudgetsPremium).apply {
            layoutManager = LinearLayoutManager(this@BudgetsFragment.context)
            itemAnimator = DefaultItemAnimator()
            adapter = premiumAdapter
        }


        this@BudgetsFragment.requireView().findViewById<ImageView>(R.id.iconBudgetsPremiumInfo)
            .setOnClickListener {
                val title = getString(R.string.tooltip_budget_premium_title)
                val content = getString(R.string.tooltip_budget_premium_text)
                showTooltip(it, title, content)
            }

        this@BudgetsFragment.requireView().findViewById<ImageView>(R.id.iconBudgetsArchiveInfo)
            .setOnClickListener {
                val title = getString(R.string.tooltip_budget_archive_title)
                val content = getString(R.string.tooltip_budget_archive_text)
                showTooltip(it, title, content)
            }

        val mySwipeRefreshLayout = this@BudgetsFragment.requireView()
            .findViewById<SwipeRefreshLayout>(R.id.swipeLayout)
        mySwipeRefreshLayout.setColorSchemeResources(R.color.ixreren_green)
        // When offline, the snackbar offers the Wi-Fi settings and the spinner is stopped at once,
        // because no load will run to stop it. The cast requires the host context to be the base
        // activity.
        mySwipeRefreshLayout.setOnRefreshListener {
            if (NetworkUtils.isConnected(context)) {
                loadBudgets()
            } else {
                (this@BudgetsFragment.context as BaseActivity).makeSnackBar(
                    this@BudgetsFragment.requireView().findViewById<SwipeRefreshLayout>(R.id.swipeLayout),
                    resources.getString(R.string.no_connection),
                    resources.getString(R.string.activate),
                    View.OnClickListener {
                        this@BudgetsFragment
                            .startActivity(Intent(Settings.ACTION_WIFI_SETTINGS))
                    }
                )

                this@BudgetsFragment.requireView()
                    .findViewById<SwipeRefreshLayout>(R.id.swipeLayout)
                    .isRefreshing = false
            }
        }

        // setupToolbar needs the inflated view. The presenter is attached last, so callbacks only
        // arrive after the adapters are in place.
        setupToolbar()
        presenter.attachView(this)

    }

    /**
     * Dims the screen with an overlay, makes the status bar transparent under a fullscreen layout,
     * and shows the tooltip anchored to the tapped icon inside the root view.
     */
    private fun showTooltip(view: View, title: String, details: String) {
        val contentView: View = LayoutInflater.from(context)
            .inflate(R.layout.tooltip_expense_essencial_layout, null)

        this@BudgetsFragment.requireView().findViewById<FrameLayout>(R.id.viewTransparent).visibility =
            View.VISIBLE

        this@BudgetsFragment.activity!!.let {
            it.window.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            it.window.statusBarColor =
                ColorUtils.getColor(this@BudgetsFragment.context!!, R.color.transparent)
        }

        contentView.findViewById<TextView>(R.id.tooltipTitle)
            .apply {
                text = title
            }

        contentView.findViewById<TextView>(R.id.tooltipDetails)
            .apply {
                text = details
            }

        // Because the tooltip is not cancelable, only its button closes it, and only that button
        // handler removes the overlay and restores the status bar.
        val tooltip = Tooltip.Builder(context!!)
            .anchor(view, 0)
            .cancelable(false)
            .animate(TooltipAnimation(2, 300))
            .apply {
                autoAdjust(true)
            }
            .content(contentView)
            .withPadding(12)
            .withTip(Tooltip.Tip(30, 15,
                ColorUtils.getColor(this@BudgetsFragment.context!!, R.color.all_transactions_item)))
            .into(view.rootView as ViewGroup)
            .show()

        contentView.findViewById<TextView>(R.id.tooltipButton)
            .setOnClickListener {
                this@BudgetsFragment.requireView()
                    .findViewById<FrameLayout>(R.id.viewTransparent).visibility = View.GONE
                this@BudgetsFragment.activity!!.let {
                    it.window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    // The colour is chosen from AppCompat's default night mode rather than from
                    // the current configuration.
                    it.window.statusBarColor =
                        if (AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES) ColorUtils.getColor(
                            this@BudgetsFragment.context!!,
                            R.color.dark_status_bar
                        ) else ColorUtils.getColor(
                            this@BudgetsFragment.context!!,
                            R.color.ixreren_green_600
                        )
                }
                tooltip.dismiss()
            }
    }

    /**
     * Reloads on every resume, so returning from the picker or other screens refreshes the lists.
     */
    override fun onResume() {
        super.onResume()
        loadBudgets(initialLoad)
    }

    private fun setupToolbar() {
        this@BudgetsFragment.requireView().findViewById<TextView>(R.id.toolbarCustomTitle).text =
            getString(R.string.budgets)

        this@BudgetsFragment.requireView().findViewById<ImageView>(R.id.toolbarBack).visibility =
            View.GONE
        this@BudgetsFragment.requireView().findViewById<ImageView>(R.id.toolbarItemEdit).visibility =
            View.GONE
        this@BudgetsFragment.requireView().findViewById<ImageView>(R.id.toolbarItemDelete).visibility =
            View.GONE
        this@BudgetsFragment.requireView().findViewById<ImageView>(R.id.toolbarItemAdd)
            .setImageResource(R.drawable.ic_add_white_24dp)
        this@BudgetsFragment.requireView().findViewById<ImageView>(R.id.toolbarItemAdd)
            .setOnClickListener { showAddBudgetDialog() }
    }

    private fun showAddBudgetDialog() {
        // Free accounts are capped at three active budgets. itemCount counts only the active list,
        // so archived and premium entries do not count; with 3 items shown, 3 >= 3 opens the free
        // trial screen.
        if (Ixreren.getUserAccount().isFree && budgetsAdapter.itemCount >= 3) {
            AppUtils.openFreeTrialScreen(context!!)
        } else {
            // Because the same instance is reused, these checks keep a quick second tap from
            // showing it twice.
            if (!categoriesDialog.isVisible && !categoriesDialog.isAdded && !categoriesDialog.isRemoving) {
                categoriesDialog.show(childFragmentManager, "budgetCategoriesDialog")

            }
        }
    }

    /**
     * Detaching before super keeps the presenter from calling back into a view that is being torn
     * down.
     */
    override fun onDestroyView() {
        presenter.detachView()
        super.onDestroyView()
    }

    /**
     * Removes each visible child fragment that is not already leaving, which is the details panel,
     * with the slide animation. It then restores the toolbar that the panel may have changed.
     */
    override fun onRefresh() {
        val fragments = childFragmentManager.fragments

        fragments.forEach { fragment ->
            if (fragment.isVisible && !fragment.isRemoving) {
                childFragmentManager
                    .beginTransaction()
                    .setCustomAnimations(
                        R.anim.transition_slide_in_right,
                        R.anim.transition_slide_out_right
                    )
                    .remove(fragment).commit()
            }
        }

        setupToolbar()
    }

    override fun onBudgetSaved(budget: NewBudget) {

        if (budget != null) {
            loadBudgets(true)
        }

        // The empty state is decided from the adapter's count at this moment, before the reload's
        // results arrive.
        this@BudgetsFragment.requireView().findViewById<View>(R.id.emptyStateLayout).visibility = if (budgetsAdapter.itemCount > 0) View.GONE else View.VISIBLE
    }

    override fun showCategories(categories: List<Category>) {

        // Hands the sheet a copy, so later changes to the presenter's list do not reach it.
        categoriesDialog.setCategories(ArrayList(categories))
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.new_budgets_fragment, container, false)
    }

    override fun showTransactions(transactions: List<Transaction>) {

    }

    override fun setRefreshing(isRefreshing: Boolean) {

    }

    /**
     * A true flag triggers a reload flagged as coming from a push.
     */
    override fun onLoadingChanged(flag: Boolean) {
        if (flag) {
            loadBudgets(isFromPush = true)
        }
    }

    /**
     * Shows the spinner and dims the main layout to 30% until hideLoading runs.
     */
    override fun showLoading() {
        with(this@BudgetsFragment.requireView().findViewById<SwipeRefreshLayout>(R.id.swipeLayout)) {
            isRefreshing = true
        }

        this@BudgetsFragment.requireView().findViewById<LinearLayout>(R.id.mainLayout).alpha = 0.3f

    }

    /**
     * The view may already be gone here, so every lookup is nullable. The layout fades back to
     * full opacity, and the spinner stops only when that fade ends.
     */
    override fun hideLoading() {
        val refresher = this@BudgetsFragment.view?.findViewById<SwipeRefreshLayout>(R.id.swipeLayout)

        if (refresher != null) {
            refresher.post {
                this@BudgetsFragment.view?.findViewById<LinearLayout>(R.id.mainLayout)
                    ?.animate()
                    ?.alpha(1.0f)
                    ?.setListener(object : AnimatorListenerAdapter() {
                        override fun onAnimationEnd(animation: Animator) {
                            this@BudgetsFragment.view
                                ?.findViewById<SwipeRefreshLayout>(R.id.swipeLayout)
                                ?.isRefreshing = false
                        }
                    })
                    ?.start()
            }
        }
    }

    override fun showBudget(budget: NewBudget) {
        loadBudgets(true)
    }

    override fun showBudgets(budgets: List<NewBudget>) {
        // Sorts by localized category name; compareValues places budgets with a null category or
        // name first.
        val budgetList = budgets.sortedWith { b1, b2 -> compareValues(b1.category?.getName(context), b2.category?.getName(
            context)) }

        // The first result on a connected device triggers a second, non-push load. This result is
        // still rendered, but the transaction load and the empty-state switch wait for that second
        // call.
        val isFirstLoad = initialLoad && NetworkUtils.isConnected(this@BudgetsFragment.context)

        if (isFirstLoad) {
            initialLoad = false
            loadBudgets()
        }

        this.budgets = budgetList.toMutableList()

        if (budgetList.isNotEmpty()) {
            val archivedCategories = arrayListOf<Category>()
            val premiumCategories = arrayListOf<Category>()
            // A budget goes to archived when its category is unavailable, and to premium when the
            // category is available, not fixed, top level (parentId 0) and the account is free.
            // All others stay active; for example, on a free account an available, non-fixed
            // category with a nonzero parentId stays active. A budget without a category throws
            // here.
            budgetList.forEach { b ->
                val category = b.category!!

                if (!category.isAvailable) {
                    archivedCategories.add(b.category!!)
                    this.budgets.remove(b)
                } else if (!category.isFixed && category.isAvailable && category.parentId == 0L && Ixreren.getUserAccount().isFree) {
                    premiumCategories.add(category)
                    this.budgets.remove(b)
                }
            }

            this@BudgetsFragment.requireView()
                .findViewById<RelativeLayout>(R.id.layoutBudgetsArchive).visibility =
                if (archivedCategories.isNotEmpty()) {
                    archiveAdapter.updateItems(archivedCategories)
                    View.VISIBLE
                } else View.GONE

            this@BudgetsFragment.requireView()
                .findViewById<RelativeLayout>(R.id.layoutBudgetsPremium).visibility =
                if (premiumCategories.isNotEmpty()) {
                    premiumAdapter.updateItems(premiumCategories)
                    View.VISIBLE
                } else View.GONE

            this@BudgetsFragment.requireView()
                .findViewById<View>(R.id.emptyStateLayout).visibility = View.GONE
            this@BudgetsFragment.requireView()
                .findViewById<NestedScrollView>(R.id.scrollLayout).visibility = View.VISIBLE

            // Clearing before updating replaces the active list instead of appending to it.
            budgetsAdapter.clearItems()
            budgetsAdapter.updateItems(this.budgets)

            // keep every budget available for the category adapters' lookups
            this.budgets = budgetList.toMutableList()

            if (!isFirstLoad) {
                // Cached transactions for the fixed month are requested only after a load that was
                // not the first.
                presenter.loadCachedTransactions(Ixreren.getUserAccount().remoteID, currentDate)
            }
        } else {
            // An empty first result leaves the screen unchanged, because the second load that
            // follows decides what is shown.
            if (!isFirstLoad) {
                budgetsAdapter.clearItems()
                this@BudgetsFragment.requireView()
                    .findViewById<NestedScrollView>(R.id.scrollLayout).visibility = View.GONE
                this@BudgetsFragment.requireView()
                    .findViewById<View>(R.id.emptyStateLayout).visibility = View.VISIBLE
            }
        }
    }

    companion object {

    }
}
