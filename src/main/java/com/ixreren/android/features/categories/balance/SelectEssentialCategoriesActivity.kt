/*
 * Lets the user pick which categories count as essential in the balance view and send that choice
 * to the server. Each resume attaches the presenter and reloads categories. The presenter calls
 * back showCategories, which keeps available ones and pairs each parent with its children for the
 * adapter. The adapter reports selection changes and item clicks. The bottom button submits the
 * selected remote ids, and hideEmptyState then announces a finished sync and closes the screen. A
 * one-time help tooltip is tracked by a flag in the activity's private preferences.
 */
package com.ixreren.android.features.categories.balance

import app.expenses.categories.CategoryAdapter
import android.content.Context
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatDelegate
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.main.MainActivity2
import com.ixreren.android.Ixreren
import com.ixreren.android.R
import com.ixreren.android.api.bodies.ItemsEnableInBalanceFinancial
import com.ixreren.android.models.Category
import com.ixreren.android.utils.AppUtils
import com.ixreren.android.utils.TransactionType
import compat.ColorUtils as ContextColors
import app.functional.Tuple2 as Pair
import app.dialog.MessageDialog
import events.SyncCompletedEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.category.CategoriesPresenter
import app.category.CategoryView
import com.fenchtose.tooltip.Tooltip
import com.fenchtose.tooltip.TooltipAnimation

class SelectEssentialCategoriesActivity : MainActivity2(), CategoryView,
    CategoryAdapter.CategoryListener {
    /**
     * Created on first use with an empty list and this activity as listener, so selection and
     * click callbacks come back to onSelectionChanged and onItemClicked.
     */
    private val adapter: CategoryAdapter by lazy { CategoryAdapter(this, ArrayList(), this) }
    private val presenter: CategoriesPresenter by lazy { CategoriesPresenter() }

    /**
     * The default is false, so the tooltip keeps appearing on item clicks until
     * setTooltipShown(true) stores the flag under this key.
     */
    private fun isTooltipShown() =
        getPreferences(Context.MODE_PRIVATE).getBoolean("help_balance_tooltip", false)

    private fun setTooltipShown(shown: Boolean) {
        getPreferences(Context.MODE_PRIVATE).edit().putBoolean("help_balance_tooltip", shown).apply()
    }
    override fun onPremiumRequired() {
        AppUtils.openFreeTrialScreen(this)
    }

    /**
     * The button's selected state and label follow whether at least one category is selected, so
     * an empty selection always shows the prompt text.
     */
    override fun onSelectionChanged() {
        if (adapter.selectedCategories.size > 0) {
            findViewById<LinearLayout>(R.id.layoutButton).isSelected = true
            findViewById<TextView>(R.id.textLayoutButton)
                .text = getString(R.string.select_essential_category_button_save)
        } else {
            findViewById<LinearLayout>(R.id.layoutButton).isSelected = false
            findViewById<TextView>(R.id.textLayoutButton)
                .text = getString(R.string.select_essential_category_button)
        }
    }

    override fun onItemClicked(viewAnchor: View, position: Int) {
        if (!isTooltipShown()) {
            // Scrolls one row past the tapped row unless it is the last. With 5 items, position 2
            // scrolls to 3, and position 4 stays at 4.
            val firstVisible = if (adapter.itemCount - 1 > position) position + 1 else position
            findViewById<RecyclerView>(R.id.recyclerView).smoothScrollToPosition(firstVisible)
            // The tooltip is built 300 ms after the scroll is requested. The anchor argument
            // switches between 3 and 1 on the same last-row test used for the scroll.
            findViewById<RecyclerView>(R.id.recyclerView).postDelayed({
                val menuView = LayoutInflater.from(this)
                    .inflate(R.layout.tooltip_expense_essencial_layout, null)
                // This overlay stays visible until the tooltip's own button hides it.
                findViewById<View>(R.id.viewTransparent).visibility = View.VISIBLE
                Tooltip.Builder(this)
                    .anchor(
                        viewAnchor,
                        if (adapter.itemCount - 1 > position) 3 else 1
                    )
                    .animate(TooltipAnimation(2, 300))
                    .cancelable(true)
                    .content(menuView)
                    .withPadding(16)
                    .withTip(
                        Tooltip.Tip(
                            60, 30, ContextColors.getColor(
                                this,
                                R.color.all_transactions_item
                            )
                        )
                    )
                    .into(window!!.decorView.rootView as ViewGroup)
                    .show().also {
                        // Only this button dismisses the overlay and stores the flag. Closing the
                        // tooltip any other way leaves it eligible on the next click.
                        menuView.findViewById<TextView>(R.id.tooltipButton).setOnClickListener { _ ->
                            it.dismiss()
                            findViewById<View>(R.id.viewTransparent).visibility = View.GONE
                            setTooltipShown(true)
                        }
                    }
            }, 300)
        }
    }

    /**
     * Disabling the button while the progress view replaces its label stops a second submit during
     * a request.
     */
    override fun showLoading() {
        findViewById<LinearLayout>(R.id.layoutButton).isEnabled = false
        findViewById<TextView>(R.id.textLayoutButton).visibility = View.GONE
        findViewById<LinearLayout>(R.id.buttonProgress).visibility = View.VISIBLE
    }

    override fun hideLoading() {
        findViewById<LinearLayout>(R.id.layoutButton).isEnabled = true
        findViewById<TextView>(R.id.textLayoutButton).let {
            it.visibility = View.VISIBLE
        }
        findViewById<LinearLayout>(R.id.buttonProgress).visibility = View.GONE
    }

    override fun showError() {
        // Do nothing
    }

    /**
     * Reached from the presenter and from a submit with nothing selected. hideLoading comes first
     * so the button is usable again behind the dialog.
     */
    override fun showEmptyState() {
        hideLoading()
        val messageDialog = MessageDialog()
        messageDialog.setHeader(getString(R.string.select_essential_category_error))
        messageDialog.show(supportFragmentManager, "message")
    }

    override fun setRefreshing(refreshing: Boolean) {
        // Do nothing
    }

    override fun showCategories(categories: List<Category>) {
        // Unavailable categories are dropped before grouping, so they never reach the adapter.
        val updatedList = categories.filter { it.isAvailable }
        adapter.updateItems(groupCategories(updatedList))
    }

    // Pairs each top-level category with its subcategories, both sorted by name.
    private fun groupCategories(items: List<Category>): List<Pair<Category, List<Category>>> {
        val newList = ArrayList<Pair<Category, List<Category>>>()

        if (items.isNotEmpty()) {
            // Top-level categories are those with parentId 0.
            val items1 =
                items
                    .asSequence()
                    .filter { it.parentId == 0L }
                    .sortedWith(
                        compareBy {
                            it.getName(this)
                        },
                    )

            val items2 =
                items
                    .asSequence()
                    .filter { it.parentId > 0L }
                    .sortedWith(
                        compareBy(
                            {
                                // The sort key is chosen once from the first item only. If
                                // items[0].groupId is not "none", children sort by groupId,
                                // otherwise by parentId, and then by name in both cases.
                                if (items[0].groupId != "none")
                                    it.groupId
                                else it.parentId
                            },
                            { it.getName(this) },
                        ),
                    )

            items1.forEach {
                // Children are matched by parentId against the parent's remoteId. A child whose
                // parent was filtered out is dropped, and a parent with no children gets an empty
                // list. items2 is a lazy sequence, so each parent re-runs its filter and sort.
                val children = items2.filter { child -> child.parentId == it.remoteId }.toList()
                newList.add(Pair(it, children))
            }
        }
        // Empty input yields an empty list.
        return newList
    }

    override fun showCategory(parent: Category) {
        // Do nothing
    }

    override fun hideEmptyState() {
        // The event is marked finished before posting. Because this activity is still registered,
        // its own no-op subscriber receives it too.
        EventBus.getDefault().post(SyncCompletedEvent(0, true).apply {
            isFinished = true
        })
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.selected_essential_categories_activity)

        if (AppUtils.isAtLeastMarshmallow()) {

            // On Marshmallow and later, dark status bar icons are requested only when night mode
            // is forced off. MODE_NIGHT_FOLLOW_SYSTEM, for example, gets the layout flags alone.
            window.decorView.systemUiVisibility = when (AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_NO) {
                true -> {
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                }
                false -> {
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                }
            }

        } else {
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        }

        findViewById<LinearLayout>(R.id.buttonProgress).isSelected = true
        findViewById<LinearLayout>(R.id.layoutButton).setOnClickListener {
            // With nothing selected, an empty list is used so the branch below opens the error
            // dialog instead of calling the presenter.
            val items = if (adapter.selectedCategories.size > 0) {
                adapter.selectedCategories
            } else {
                listOf()
            }

            if (items.isNotEmpty()) {
                // Sends the account's remote id and the remote ids of the selected categories.
                presenter.enableItems(
                    Ixreren.getUserAccount().remoteID,
                    ItemsEnableInBalanceFinancial(items.map { it.remoteId })
                )
            } else {
                showEmptyState()
            }
        }
        findViewById<ImageView>(R.id.back_button).setOnClickListener {
            onBackPressed()
        }

        findViewById<RecyclerView>(R.id.recyclerView).apply {
            layoutManager = LinearLayoutManager(this@SelectEssentialCategoriesActivity)
            itemAnimator = DefaultItemAnimator()
            adapter = this@SelectEssentialCategoriesActivity.adapter
        }

        val title = getString(R.string.select_essential_category_title)
        val spannableString = SpannableString(title)

        // Colors the title from its start up to the first line break.
        spannableString.setSpan(
            ForegroundColorSpan(
                ContextColors.getColor(
                    this,
                    R.color.window_downgrade_text_green
                )
            ), 0, title.indexOf("\n"), Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )

        findViewById<TextView>(R.id.textObjective).text = spannableString
        // Registration here is paired with unregister in onDestroy.
        EventBus.getDefault().register(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSyncCompletedEvent(event: SyncCompletedEvent) {
        // Do nothing
    }

    /**
     * Detaching in onDestroy ends presenter callbacks to this view.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        presenter.detachView()
    }

    override fun onResume() {
        super.onResume()
        // Attaching and loading on every resume means returning to the screen refetches and
        // regroups the list.
        presenter.attachView(this)
        presenter.loadCategories(Ixreren.getUserAccount().remoteID, true)
    }

    override val categoryKind: Int get() {
        // Accounts with fixed categories get the expense type value, and all others get OTHERS.
        return if (Ixreren.getUserAccount().isFixedCategories) {
            TransactionType.DESPESA.value
        } else {
            TransactionType.OTHERS.value
        }
    }
}
