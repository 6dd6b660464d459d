/*
 * Shows the user's categories as a selectable list and narrows it by a search text. The presenter,
 * created with this fragment as its view, is asked for categories when the view is built and
 * answers through showCategories. That callback stores the full list, hands it to the adapter and
 * reapplies any selection set earlier through setSelectedCategories. The other show callbacks
 * ignore their data, and the presenter is disposed in onDestroy.
 */
package app.categoryfilter

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixreren.android.Ixreren
import com.ixreren.android.R
import com.ixreren.android.models.Account
import com.ixreren.android.models.Category
import com.ixreren.android.models.CreditCard
import com.ixreren.android.models.Tag
import com.ixreren.android.utils.TransactionType
import com.ixreren.android.R.id as ViewIds
import app.category2.CategoryAdapter

class CategoryFilterFragment: Fragment(), ItemListPresenter.View2 {

    private val presenter by lazy { ItemListPresenter(this) }

    /**
     * Its value is what getItemLimit reports to the presenter; it stays OTHERS until
     * setCategoryType is called.
     */
    private var categoryType: TransactionType = TransactionType.OTHERS

    /**
     * Built on first use with activity!!, so the first access (onCreateView, or reading
     * selectedCategories) must happen while the fragment is attached. The trailing lambda ignores
     * both of its arguments.
     */
    private val adapter by lazy {
        CategoryAdapter(activity!!, ArrayList(), true) { _, _ -> }
    }

    private val selectedList by lazy { mutableListOf<Category>() }
    private val categories by lazy { mutableListOf<Category>() }

    val selectedCategories: List<Category>
        get() = adapter.selectedCategories

    /**
     * Only stores the list. It reaches the adapter on the next showCategories, so it has to be
     * called before categories arrive to affect them.
     */
    fun setSelectedCategories(selectedList: List<Category>) {
        this.selectedList.clear()
        this.selectedList.addAll(selectedList)
    }

    override fun showCategories(categories: List<Category>) {
        // Replaces the stored list. The search in filterCategories runs over the latest
        // delivery.
        this.categories.clear()
        this.categories.addAll(categories)
        adapter.replaceCategories(categories)
        adapter.selectCategories(selectedList)
    }

    override fun getItemLimit(): Int {
        return categoryType.value
    }

    override fun showAccounts(accounts: List<Account>) {}
    override fun showCreditCards(creditcards: List<CreditCard>) {}
    override fun showTags(tags: List<Tag>) {}

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val v = inflater.inflate(R.layout.categories_filter_fragment, container, false)
        val rvCategories = v.findViewById<RecyclerView>(ViewIds.recyclerView)
        rvCategories.layoutManager = LinearLayoutManager(activity)
        rvCategories.adapter = adapter

        presenter.loadCategories(Ixreren.getUserAccount().remoteID, Ixreren.getUserAccount().isFree)

        return v
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.dispose()
    }

    fun filterCategories(text: String) {
        // A non-empty text keeps categories whose localized name contains it, ignoring case, and
        // drops the current selection. For example, "foo" matches "Food". An empty text restores
        // the full stored list without reselecting anything.
        if(text.isNotEmpty()) {
            val filteredList = mutableListOf<Category>()
            categories.forEach { category ->
                if(category.getName(activity).contains(text, true))
                    filteredList.add(category)
            }
            adapter.clearSelection()
            adapter.replaceCategories(filteredList)
        } else {
            adapter.replaceCategories(categories)
        }
    }

    fun setCategoryType(type: TransactionType) {
        this.categoryType = type
    }
}
