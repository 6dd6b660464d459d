/*
 * Shows categories in a RecyclerView as parent rows, sub-category rows and an optional create row,
 * each with its own layout chosen by getItemViewType. The list is reordered on construction and on
 * each replaceCategories call so that every parent is followed by its own sub-categories. Taps on
 * category rows, and on the create row unless the adapter is read-only, pass the bound Category to
 * the listener lambda.
 */
package app.accounts.filter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.ixreren.android.Ixreren
import com.ixreren.android.R
import com.ixreren.android.models.Category
import com.ixreren.android.models.UserAccount
import com.ixreren.android.R.id as ViewIds

/**
 * sortCategories may replace categories with a new list, so after construction it need not be the
 * list the caller passed.
 */
class CategoryAdapter(
    val context: Context,
    private var categories: MutableList<Category>,
    private val isReadOnly: Boolean,
    private val isCreateEnabled: Boolean,
    private val listener: (Category) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {}

    init {
        sortCategories()
    }

    // Orders parents by name, each followed by its sub-categories sorted by group and name
    private fun sortCategories() {
        // Sorting is skipped when the list is empty or its first entry has groupId "none", which
        // leaves the given order as it is.
        if (categories.isNotEmpty() && categories[0].groupId != "none") {
            // Parents are the entries with parentId 0, ordered by their displayed name.
            val parentCategories = categories.asSequence()
                .filter(TopLevelFilter::isTopLevel)
                .sortedBy { it.getName(context) }
                .toList()

            // Sub-categories (parentId above 0) are ordered by groupId, then by name, and each
            // parent's children keep that order after filtering.
            val subCategories = categories.asSequence()
                .filter(SubCategoryFilter::isSubCategory)
                .sortedWith(compareBy<Category>(GroupIdSelector::select, { it.getName(context) }))
                .toList()

            val sortedCategories = mutableListOf<Category>()

            // Only entries collected here reach the result, so a sub-category whose parent is not
            // in the list, or an entry with a negative parentId, is left out. For parents B and A,
            // where A has children A2 and A1 with the same groupId, the result is A, A1, A2, B.
            parentCategories.forEach {
                sortedCategories.add(it)

                val subs = subCategories.asSequence()
                    .filter(CategoryChildFilter(it)::isChildOf)
                    .toList()
                sortedCategories.addAll(subs)
            }
            // A new list is assigned rather than the old one being refilled, so the later clear
            // and addAll in replaceCategories act on this sorted list.
            this.categories = sortedCategories
        }
    }

    /**
     * The list is sorted before the create entry is appended, so that entry stays last. With three
     * categories and the feature flag on, the empty Category goes in at index 3.
     */
    fun replaceCategories(newItems: List<Category>) {
        categories.clear()
        categories.addAll(newItems)
        sortCategories()
        if (isCreateEnabled) {
            val currentUserAccount: UserAccount = Ixreren.getUserAccount()
            if (currentUserAccount.isFeatureFlag) {
                categories.add(categories.size, Category())
            }
        }
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return categories.size
    }

    /**
     * Type 1 is a sub-category and type 0 is a parent with a color. Type 2 is anything else, and
     * onCreateViewHolder gives it the create-row layout.
     */
    override fun getItemViewType(position: Int): Int {
        val c = categories[position]
        return if (c.parentId > 0) {
            1
        } else if (c.parentId == 0L && c.color != null) {
            0
        } else {
            2
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is CategoryViewHolder) {
            holder.bindCategory(categories[position])
        } else if (holder is CreateItemViewHolder) {
            holder.bindCreateItem(categories[position])
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val resource = when (viewType) {
            0 -> R.layout.categories_list_bottom_item_adapter
            1 -> R.layout.categories_bottom_sub_item_adapter
            else -> R.layout.categories_bottom_item_create_adapter
        }
        val view = LayoutInflater.from(context).inflate(resource, parent, false)
        // Types 0 and 1 share CategoryViewHolder and differ only in the inflated layout.
        return if (viewType == 0 || viewType == 1) {
            CategoryViewHolder(view)
        } else {
            CreateItemViewHolder(view)
        }
    }


    inner class CategoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindCategory(category: Category) {
            itemView.findViewById<TextView>(ViewIds.categoryName).text = category.getName(itemView.context)

            // Parent rows tint the color swatch and show the group icon, except for groupId
            // "none", where the icon is hidden. Sub-category rows only tint the icon, using a safe
            // call.
            if (category.parentId == 0L) {
                itemView.findViewById<ImageView>(ViewIds.categoryColor).setColorFilter(category.getColorInt())
                val imgToggleView: ImageView = itemView.findViewById(ViewIds.categoryIcon)
                imgToggleView.visibility = when (category.groupId == "none") {
                    true -> View.GONE
                    else -> View.VISIBLE
                }
                if (category.groupId != "none") {
                    itemView.findViewById<ImageView>(ViewIds.categoryIcon).setImageResource(category.getIconIdByGroup(itemView.context))
                }
                // Position 0 uses INVISIBLE, which hides the separator but keeps its space.
                itemView.findViewById<View>(ViewIds.listSeparator).visibility = when (adapterPosition) {
                    0 -> View.INVISIBLE
                    else -> View.VISIBLE
                }
            } else {
                itemView.findViewById<ImageView>(ViewIds.categoryIcon)?.setColorFilter(category.getColorInt())
            }

            itemView.setOnClickListener { listener.invoke(category) }
        }
    }

    inner class CreateItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindCreateItem(category: Category) {
            // In read-only mode the row shows a lock, uses the off color and gets no click
            // listener.
            itemView.findViewById<ImageView>(R.id.imgLock).visibility = when (isReadOnly) {
                true -> View.VISIBLE
                else -> View.GONE
            }
            itemView.findViewById<ImageView>(R.id.categoryIcon).setColorFilter(
                ContextCompat.getColor(context, when (isReadOnly) {
                    true -> R.color.categories_create_off_item_adapter
                    else -> R.color.categories_create_item_adapter
                })
            )


            itemView.findViewById<TextView>(R.id.categoryName).text = context.getString(R.string.dashboard_category_edit).let {
                    // Drops the last character of the string resource before showing it.
                    it.substring(0, it.length - 1)
            }

            if (!isReadOnly) {
                itemView.setOnClickListener { listener.invoke(category) }
            }
        }
    }

    /**
     * These filters and the selector are passed as function references in sortCategories.
     */
    private object TopLevelFilter {
        fun isTopLevel(it: Category): Boolean = it.parentId == 0L
    }

    private object SubCategoryFilter {
        fun isSubCategory(it: Category): Boolean = it.parentId > 0
    }

    private object GroupIdSelector {
        fun select(it: Category): String? = it.groupId
    }

    private class CategoryChildFilter(private val parent: Category) {
        fun isChildOf(it: Category): Boolean = it.parentId == parent.getRemoteId()
    }
}
