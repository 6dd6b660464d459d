/*
 * Shows a RecyclerView list where each row is a parent category with its subcategories, and keeps
 * the chosen categories in the shared selectedCategories list. Binding a row re-marks essential
 * categories as selected, fills in name, color, icon and checkmark, and adds subcategory rows when
 * the user is premium or the parent is fixed. A tap toggles the category's selection. For a free
 * account, a tap on a non-fixed parent calls onPremiumRequired instead. Every toggle ends with
 * onSelectionChanged, and updateItems replaces both the rows and the selection.
 */
package app.expenses.categories

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.functional.Tuple2
import com.ixreren.android.Ixreren
import com.ixreren.android.R
import com.ixreren.android.models.Category

/**
 * Each item pairs a parent category with its subcategories; updateItems clears and refills this
 * same list object, so the list the caller passed in changes too.
 */
class CategoryAdapter(
    private val context: Context,
    private var items: MutableList<Tuple2<Category, List<Category>>>,
    private var listener: CategoryListener?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Emptying the selection first means that after rebinding, only essential categories and later
     * taps are selected again.
     */
    fun updateItems(newAdd: List<Tuple2<Category, List<Category>>>) {
        selectedCategories.clear()
        items.clear()
        items.addAll(newAdd)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    /**
     * Matches by Category equality, while selectCategory matches by remoteId.
     */
    private fun containsCategory(cat: Category): Boolean {
        var containsItem = false
        for (compareItem in selectedCategories) {
            if (compareItem == cat) {
                containsItem = true
                break
            }
        }
        return containsItem
    }

    /**
     * Removes only the first element equal to category and returns whether one was removed.
     */
    fun deselectCategory(category: Category) = selectedCategories.remove(category)

    /**
     * Skips the add when any selected category has the same remoteId, so binding an essential row
     * twice still leaves a single entry.
     */
    fun selectCategory(category: Category) {
        val result = selectedCategories.filter { it.remoteId == category.remoteId }
        if (result.isEmpty()) {
            selectedCategories.add(category)
        }
    }

    /**
     * The cast holds because onCreateViewHolder only ever creates CategoryViewHolder.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as CategoryViewHolder).bind(items[position])
    }

    /**
     * attachToRoot is false because RecyclerView attaches the row itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater
            .from(context)
            .inflate(R.layout.expenses_essential_category_item, parent, false)
        return CategoryViewHolder(view)
    }

    /**
     * Shared by every row and read after onSelectionChanged; holds parents and subcategories
     * together.
     */
    var selectedCategories = mutableListOf<Category>()

    inner class CategoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private fun bindCategory(category: Category, list: List<Category>) {
            with(itemView) {
                // This runs on every bind, so an essential category the user deselected becomes
                // selected again when its row is rebound.
                if (category.isEssential) {
                    selectCategory(category)
                }
                // Holders are reused and bindSubCategories only appends, so old subcategory rows
                // must be cleared first.
                findViewById<LinearLayout>(R.id.layout_sub_category).removeAllViews()
                findViewById<TextView>(R.id.categoryName).apply {
                    text = category.getName(itemView.context)
                }
                findViewById<ImageView>(R.id.selectedItem).apply {
                    isSelected = containsCategory(category)
                }
                findViewById<ImageView>(R.id.categoryColor).apply {
                    setColorFilter(category.getColorInt())
                }
                findViewById<ImageView>(R.id.categoryIcon).apply {
                    // A groupId of "none" hides the icon and skips loading an icon resource.
                    visibility =
                        if (category.groupId == "none") View.GONE else View.VISIBLE
                    if (category.groupId != "none") {
                        setImageResource(category.getIconIdByGroup(itemView.context))
                    }
                }
                findViewById<RelativeLayout>(R.id.item).apply {
                    setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            // Uses the same condition as the premium label below, so a dimmed row
                            // only asks for premium.
                            if (!category.isFixed && Ixreren.getUserAccount().isFree) {
                                this@CategoryAdapter.listener?.onPremiumRequired()
                            } else {
                                if (!containsCategory(category)) {
                                    selectCategory(category)
                                } else {
                                    deselectCategory(category)
                                }
                                this@with.findViewById<ImageView>(R.id.selectedItem).apply {
                                    isSelected = containsCategory(category)
                                }
                                // Reached only when the tap has just selected the parent.
                                if (containsCategory(category)) {
                                    // A newly selected parent with no selected children selects all of them
                                    if (selectedCategories.none { it.parentId == category.remoteId } && list.isNotEmpty()) {
                                        list.forEach { childs ->
                                            selectCategory(childs)
                                        }
                                        // Rebinding this row rebuilds the subcategory rows, so
                                        // their checkmarks show the children that were just
                                        // selected.
                                        notifyItemChanged(adapterPosition)
                                        // Called only when children were auto-selected, not on
                                        // every parent selection.
                                        this@CategoryAdapter.listener?.onItemClicked(
                                            this@with,
                                            adapterPosition
                                        )
                                    }
                                }
                                this@CategoryAdapter.listener?.onSelectionChanged()
                            }
                        }
                    })
                }
                findViewById<TextView>(R.id.layoutPremium).apply {
                    // Example: a non-fixed category on a free account gets icon and name at 0.5
                    // alpha plus a visible label; any other case resets both to 1.0.
                    val showLabel = !category.isFixed && Ixreren.getUserAccount().isFree
                    this@with.findViewById<RelativeLayout>(R.id.iconGroup).apply {
                        if (showLabel) {
                            alpha = 0.5f
                            this@with.findViewById<TextView>(R.id.categoryName).alpha =
                                0.5f
                        } else {
                            alpha = 1.0f
                            this@with.findViewById<TextView>(R.id.categoryName).alpha =
                                1.0f
                        }
                    }
                    // Sets the label text as a side effect of choosing VISIBLE; the text is left
                    // unchanged when hidden.
                    visibility = if (showLabel) {
                        text =
                            this@with.context.getString(R.string.new_window_sale_table_collun_three)
                                .uppercase(java.util.Locale.getDefault())
                        View.VISIBLE
                    } else {
                        View.GONE
                    }
                }
            }
        }

        // Each subcategory gets its own view appended to the row's container, which bindCategory
        // has just emptied.
        private fun bindSubCategories(subCategoryList: List<Category>) {
            subCategoryList.forEach { category ->
                val subCategoryView =
                    LayoutInflater.from(this@CategoryAdapter.context)
                        .inflate(R.layout.expenses_essential_sub_category_item, null)
                with(subCategoryView) {
                    // As with parents, essential subcategories are selected again on every bind.
                    if (category.isEssential) {
                        selectCategory(category)
                    }
                    findViewById<TextView>(R.id.categorySubName).apply {
                        text = category.getName(subCategoryView.context)
                    }
                    findViewById<ImageView>(R.id.selectedSubItem).apply {
                        isSelected = containsCategory(category)
                    }
                    findViewById<ImageView>(R.id.categorySubColor).apply {
                        setColorFilter(category.getColorInt())
                    }
                    findViewById<RelativeLayout>(R.id.layoutSubItem).apply {
                        setOnClickListener(object : View.OnClickListener {
                            override fun onClick(v: View?) {
                                // Unlike the parent click, this has no premium check and does not
                                // rebind the row.
                                if (!containsCategory(category)) {
                                    selectCategory(category)
                                } else {
                                    deselectCategory(category)
                                }
                                subCategoryView.findViewById<ImageView>(R.id.selectedSubItem).apply {
                                    isSelected = containsCategory(category)
                                }
                                this@CategoryAdapter.listener?.onSelectionChanged()
                            }
                        })
                    }
                }
                // Appended in list order, so subcategories show in the order of the item's list.
                itemView.findViewById<LinearLayout>(R.id.layout_sub_category).addView(subCategoryView)
            }
        }

        fun bind(itemPair: Tuple2<Category, List<Category>>) {
            itemView.invalidate()
            // bindCategory must run first because it clears the container that bindSubCategories
            // fills.
            bindCategory(itemPair.first, itemPair.second)
            // && binds tighter than ||, so this reads (premium and has children) or (fixed and has
            // children).
            if (Ixreren.getUserAccount().isPremium &&
                !itemPair.second.isNullOrEmpty() ||
                itemPair.first.isFixed && !itemPair.second.isNullOrEmpty()
            ) {
                bindSubCategories(itemPair.second)
            }
        }
    }

    /**
     * Callbacks for tap outcomes; the listener may be null, and then every callback is skipped.
     */
    interface CategoryListener {
        fun onPremiumRequired()

        fun onSelectionChanged()

        fun onItemClicked(itemView: View, position: Int)
    }
}
