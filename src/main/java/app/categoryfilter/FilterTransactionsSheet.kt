/*
 * Shows a bottom sheet where the user picks transaction filters (types, paid status, tags,
 * accounts, cards and categories) and hands the picks to a FilterListener. Once the view exists,
 * setUpViews attaches lazily built adapters to the RecyclerViews and asks ItemListPresenter to
 * load tags, accounts and cards. The presenter answers through showTags, showAccounts and
 * showCreditCards, which fill those adapters. Accounts and categories given beforehand through
 * setAccounts and setCategories are held in lists and applied as a pre-selection once the view and
 * data exist. Section visibility flags can be set before the view exists and are reapplied in
 * setUpViews.
 */
package app.categoryfilter

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.accounts.filter.AccountsFilterAdapter
import app.accounts.filter.NameTypeFilterAdapter
import app.accounts.filter.TagFilterAdapter
import app.bottomsheet.CategoryFilterDialog
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.ixreren.android.Ixreren
import com.ixreren.android.R
import com.ixreren.android.models.Account
import com.ixreren.android.models.Category
import com.ixreren.android.models.CreditCard
import com.ixreren.android.models.Tag
import com.ixreren.android.R.id as ViewIds
import utils.ColorUtils

/**
 * Acts as its own presenter view (View2) and as the CategoryFilterDialog callback, so both loaded
 * data and category picks come back into this class.
 */
class FilterTransactionsSheet : BottomSheetDialogFragment(), CategoryFilterDialog.FilterListener, ItemListPresenter.View2 {

    /**
     * Only Clear also dismisses the sheet; Apply reports the selections and leaves the sheet open.
     */
    interface FilterListener {
        fun onFiltersCleared()
        fun onFiltersApplied(types: List<ItemFilterType>,
                             statuses: List<ItemFilterType>,
                             tags: List<Tag>,
                             accounts: List<Any>,
                             cards: List<Any>,
                             categories: List<Category>)
    }

    /**
     * When null, both buttons report nothing, though Clear still dismisses.
     */
    var listener: FilterListener? = null
    private var rootView: View? = null
    private var bottomSheetBehavior: BottomSheetBehavior<View>? = null

    /**
     * These flags let the set*Visible setters be called before the view exists; setUpViews
     * reapplies them. By default accounts and status are shown and cards are hidden.
     */
    private var accountsVisible = true
    private var cardsVisible = false
    private var statusVisible = true

    /**
     * Lazy because getString needs the fragment attached to a context. The key is the stable
     * identifier and the value is the localized label.
     */
    private val typeItems by lazy {
        mutableListOf(
                ItemFilterType("expense", getString(R.string.filters_type_expenses)),
                ItemFilterType("income", getString(R.string.filters_type_earnings)),
                ItemFilterType("transference", getString(R.string.filters_type_transferences)),
                ItemFilterType("fixed", getString(R.string.filters_type_fixed)),
                ItemFilterType("installment", getString(R.string.filters_type_installment))
        )
    }

    private val statusItems by lazy {
        mutableListOf(
                ItemFilterType("paid", getString(R.string.text_expense_resolve)),
                ItemFilterType("unpaid", getString(R.string.text_expense_pending))
        )
    }

    /**
     * Holds the last list confirmed through onCategoriesSelected; it seeds the dialog's
     * pre-selection and is passed to onFiltersApplied.
     */
    private val selectedCategories = mutableListOf<Category>()

    /**
     * Each adapter is created on first access with activity!!, so it must first be touched while
     * the fragment is attached, or it throws.
     */
    private val tagsAdapter by lazy { TagFilterAdapter(activity!!, ArrayList()) }

    private val typesAdapter by lazy { NameTypeFilterAdapter(activity!!, typeItems) }

    private val statusAdapter by lazy { NameTypeFilterAdapter(activity!!, statusItems) }

    private val accountsAdapter by lazy {
        AccountsFilterAdapter(activity!!, ArrayList<Any>(), true)
    }

    private val cardsAdapter by lazy {
        AccountsFilterAdapter(activity!!, ArrayList<Any>(), true)
    }

    /**
     * Built with this as its view, so every load result arrives through the show* callbacks below.
     */
    private val presenter by lazy { ItemListPresenter(this) }

    /**
     * Filled by setCategories and replayed once in setUpViews.
     */
    private val categories = mutableListOf<Category>()
    /**
     * Filled by setAccounts and reapplied as the selection each time showAccounts receives data.
     */
    private val accounts = mutableListOf<Account>()

    /**
     * Runs on every resume, so the sheet reopens expanded each time. Hideable with skipCollapsed
     * makes a downward swipe hide it outright instead of stopping half-open.
     * BottomSheetBehavior.from throws if the parent's layout params carry no BottomSheetBehavior.
     */
    private fun configureBottomSheet() {
        val parent = rootView!!.parent as View
        bottomSheetBehavior = BottomSheetBehavior.from(parent)
        bottomSheetBehavior?.setHideable(true)
        bottomSheetBehavior?.setSkipCollapsed(true)
        bottomSheetBehavior?.setState(BottomSheetBehavior.STATE_EXPANDED)
    }

    /**
     * Resets the list and the label only; the category icon keeps whatever was last bound.
     */
    private fun clearCategoryFilter() {
        selectedCategories.clear()
        view?.findViewById<TextView>(ViewIds.textNameCategories)?.text = getString(R.string.filters_category_select)
    }

    private fun bindCategoryIcon(coloredImageView: View?,
                                 backgroundColor: ImageView,
                                 icon: ImageView,
                                 category: Category) {
        // A category without a color gets the default subcategory tint and a generic icon;
        // otherwise its own color and group icon are used.
        if (category.color == null) {
            backgroundColor.setColorFilter(ColorUtils.getColor(activity!!, R.color.item_subcategory))
            icon.setImageResource(R.drawable.ic_invoice_open_white_24dp)
        } else {
            backgroundColor.setColorFilter(category.colorInt)
            icon.setImageResource(category.getIconIdByGroup(context))
        }
    }

    /**
     * Order matters: adapters are attached first, then the visibility flags are reapplied, which
     * starts the account and card loads. Listeners are wired next, and pre-set categories are
     * replayed last so the label and icon reflect them.
     */
    private fun setUpViews() {
        val typesLayoutManager = FlexboxLayoutManager(activity)
        typesLayoutManager.setFlexDirection(FlexDirection.ROW)
        typesLayoutManager.setJustifyContent(0)
        requireView().findViewById<RecyclerView>(ViewIds.recyclerViewType).layoutManager = typesLayoutManager
        requireView().findViewById<RecyclerView>(ViewIds.recyclerViewType).adapter = typesAdapter

        val tagsLayoutManager = FlexboxLayoutManager(activity)
        tagsLayoutManager.setFlexDirection(FlexDirection.ROW)
        tagsLayoutManager.setJustifyContent(0)
        requireView().findViewById<RecyclerView>(ViewIds.recyclerViewTags).layoutManager = tagsLayoutManager
        requireView().findViewById<RecyclerView>(ViewIds.recyclerViewTags).adapter = tagsAdapter

        /* Load Tags */
        val account = Ixreren.getUserAccount()
        presenter.loadTags(account.entityId)

        setStatusVisible(statusVisible)
        setAccountsVisible(accountsVisible)
        setCardsVisible(cardsVisible)

        /* Select Categories */
        requireView().findViewById<ConstraintLayout>(ViewIds.layoutCategories).setOnClickListener {
            val filter = CategoryFilterDialog()
            filter.setListener(this)
            // The current picks are passed only when there are any, so the dialog opens with them
            // checked.
            if (selectedCategories.isNotEmpty())
                filter.updateCategories(selectedCategories)
            filter.show(activity!!.supportFragmentManager, "CategoriesFilter")
        }

        requireView().findViewById<TextView>(ViewIds.buttonClearFilters).setOnClickListener {
            listener?.onFiltersCleared()
            dismiss()
        }
        requireView().findViewById<TextView>(ViewIds.buttonApplyFilters).setOnClickListener {
            listener?.onFiltersApplied(
                    typesAdapter.getSelectedItems(),
                    statusAdapter.getSelectedItems(),
                    tagsAdapter.getSelectedTags(),
                    accountsAdapter.getSelectedItems(),
                    cardsAdapter.getSelectedItems(),
                    selectedCategories
            )
        }
        // An empty pre-set list falls through to clearCategoryFilter, which shows the default
        // "select" label.
        onCategoriesSelected(categories)
    }

    /**
     * The adapter check means clearing happens only if the cards list was set up earlier. This
     * avoids building cardsAdapter lazily just to clear it, and also skips clearing when the view
     * is gone.
     */
    private fun clearCards() {
        if (view?.findViewById<RecyclerView>(ViewIds.recyclerViewCards)?.adapter != null)
            cardsAdapter.clearSelection()
    }

    /**
     * Before the view exists, only the flag is stored and the view calls are skipped. When
     * visible, accounts are reloaded on every call, and results arrive via showAccounts.
     */
    fun setAccountsVisible(visible: Boolean) {
        accountsVisible = visible
        view?.findViewById<ConstraintLayout>(ViewIds.layoutAccounts)?.visibility =
                when (accountsVisible) {
                    true -> View.VISIBLE
                    false -> View.GONE
                }
        if (accountsVisible) {
            val account = Ixreren.getUserAccount()
            presenter.loadAccounts(account.remoteID, Ixreren.getUserAccount().isFree)
            val layoutManager = LinearLayoutManager(activity)
            layoutManager.setOrientation(RecyclerView.HORIZONTAL)
            view?.findViewById<RecyclerView>(ViewIds.recyclerViewAccounts)?.layoutManager = layoutManager
            view?.findViewById<RecyclerView>(ViewIds.recyclerViewAccounts)?.adapter = accountsAdapter
        }
    }

    /**
     * Hiding the cards also clears their selection, so Apply then reports no cards from the hidden
     * section.
     */
    fun setCardsVisible(visible: Boolean) {
        cardsVisible = visible
        view?.findViewById<ConstraintLayout>(ViewIds.layoutCards)?.visibility =
                when (cardsVisible) {
                    true -> View.VISIBLE
                    false -> View.GONE
                }
        if (cardsVisible) {
            val account = Ixreren.getUserAccount()
            presenter.loadCreditCards(account.remoteID, Ixreren.getUserAccount().isFree)
            val layoutManager = LinearLayoutManager(activity)
            layoutManager.setOrientation(RecyclerView.HORIZONTAL)
            view?.findViewById<RecyclerView>(ViewIds.recyclerViewCards)?.layoutManager = layoutManager
            view?.findViewById<RecyclerView>(ViewIds.recyclerViewCards)?.adapter = cardsAdapter
        } else clearCards()
    }

    /**
     * Status items are fixed, so unlike accounts and cards no load is started here.
     */
    fun setStatusVisible(visible: Boolean) {
        statusVisible = visible
        view?.findViewById<ConstraintLayout>(ViewIds.layoutStatus)?.visibility =
                when (statusVisible) {
                    true -> View.VISIBLE
                    false -> View.GONE
                }
        if (statusVisible) {
            view?.findViewById<RecyclerView>(ViewIds.recyclerViewStatus)?.let {
                val statusLayoutManager = FlexboxLayoutManager(activity)
                statusLayoutManager.setFlexDirection(FlexDirection.ROW)
                statusLayoutManager.setJustifyContent(0)
                it.layoutManager = statusLayoutManager
            }
            view?.findViewById<RecyclerView>(ViewIds.recyclerViewStatus)?.adapter = statusAdapter
        }
    }

    /**
     * Required by View2; categories come from CategoryFilterDialog instead.
     */
    override fun showCategories(categories: List<Category>) {
        // not used
    }

    /**
     * The pre-set accounts are reapplied after every replacement, because each
     * setAccountsVisible(true) triggers a fresh load that resets the items.
     */
    override fun showAccounts(accounts: List<Account>) {
        accountsAdapter.replaceItems(accounts)
        if (this.accounts.isNotEmpty())
            accountsAdapter.setSelectedItems(this.accounts)
    }

    /**
     * The window only exists once the dialog is created, so the slide animation is set here rather
     * than in onCreate.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        (dialog as? BottomSheetDialog)?.window?.setWindowAnimations(R.style.Animation_WindowSlideUpDown)
    }

    /**
     * Must run before the dialog is created for the style to apply to it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.Widget_Ixreren_BottomSheet)
    }

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        val view =  inflater.inflate(R.layout.filter_transactions_fragment, container, false)
        // Kept so configureBottomSheet can reach its parent; the !! after it throws if the layout
        // lacks this view.
        rootView = view.findViewById(R.id.bottomRootView)
        rootView!!.height
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        configureBottomSheet()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setUpViews()
    }

    /**
     * Builds a label from at most the first four names. For example, categories A to F give "A, B,
     * C, D e +2". The icon shows the first top-level category (parentId 0), or the first category
     * if none is top-level. The selection is then replaced. An empty list resets everything
     * through clearCategoryFilter.
     */
    override fun onCategoriesSelected(categories: List<Category>) {
        if (categories.isNotEmpty()) {
            var selectionDescription = ""
            // 0..3 is inclusive, which gives four indices; the size check skips indices past a
            // shorter list.
            for (value in 0..3) {
                if (value < categories.size)
                    selectionDescription = StringBuilder().append(selectionDescription).append(
                            categories[value].getName(activity)).append(", ").toString()
            }
            val coloredCategories = categories.filter { it.parentId == 0.toLong() }
            if (coloredCategories.isNotEmpty())
                bindCategoryIcon(null,
                        requireView().findViewById<ImageView>(ViewIds.categoryColor),
                        requireView().findViewById<ImageView>(ViewIds.categoryIcon),
                        coloredCategories[0])
            else bindCategoryIcon(null,
                    requireView().findViewById<ImageView>(ViewIds.categoryColor),
                    requireView().findViewById<ImageView>(ViewIds.categoryIcon),
                    categories[0])
            // A non-empty list always appends at least one ", ", so removing the last two
            // characters never goes negative and only drops the trailing separator.
            selectionDescription = selectionDescription.subSequence(0, selectionDescription.length - 2).toString()
            // For example, 7 categories give a suffix of 7 - 4 = 3, shown as " e +3".
            if (categories.size > 4)
                selectionDescription = StringBuilder().append(selectionDescription).append(
                        " e +").append(categories.size - 4).toString()
            requireView().findViewById<TextView>(ViewIds.textNameCategories).text = selectionDescription
            selectedCategories.clear()
            selectedCategories.addAll(categories)
        } else {
            clearCategoryFilter()
        }
    }

    override fun showTags(tags: List<Tag>) {
        // With no tags the whole section is hidden rather than shown empty.
        if (tags.isNotEmpty()) {
            view?.findViewById<ConstraintLayout>(ViewIds.layoutTags)?.visibility = View.VISIBLE
            tagsAdapter.replaceItems(tags)
        } else {
            view?.findViewById<ConstraintLayout>(ViewIds.layoutTags)?.visibility = View.GONE
        }
    }

    override fun showCreditCards(creditcards: List<CreditCard>) {
        cardsAdapter.replaceItems(creditcards)
    }

    override fun getItemLimit(): Int {
        return -1
    }

    /**
     * Clears every selection without notifying the listener. Clearing the accounts list stops
     * later showAccounts calls from restoring the old pre-selection. Cards are cleared here only
     * when visible, because hiding them already cleared their selection.
     */
    fun resetFilters() {
        tagsAdapter.clearSelection()
        typesAdapter.clearSelection()
        statusAdapter.clearSelection()
        accountsAdapter.clearSelection()
        if (cardsVisible)
            cardsAdapter.clearSelection()
        accounts.clear()
        clearCategoryFilter()
    }

    /**
     * A copy is stored, and it takes effect on the next showAccounts.
     */
    fun setAccounts(accounts: List<Account>) {
        this.accounts.clear()
        this.accounts.addAll(accounts)
    }

    /**
     * Read only in setUpViews, so calling this after the view is built does not change the label.
     */
    fun setCategories(categories: List<Category>) {
        this.categories.clear()
        this.categories.addAll(categories)
    }

    /**
     * Two items are equal only when both key and label match, so the same key with a differently
     * localized label counts as a different item. hashCode combines the same two fields, which
     * keeps it consistent with equals.
     */
    class ItemFilterType(private val key: String, private val value: String) {
        fun getKey() = key
        fun getValue() = value

        override fun equals(other: Any?): Boolean {
            return when {
                this === other -> true
                other is ItemFilterType -> key == other.key && value == other.value
                else -> false
            }
        }

        override fun hashCode(): Int {
            return key.hashCode() * 31 + value.hashCode()
        }

        override fun toString(): String {
            return "ItemFilterType(key=$key, value=$value)"
        }
    }
}
