/*
 * Shows categories in a RecyclerView with separate row layouts for parents and sub categories, and
 * tracks which ones are selected. The constructor may reorder the caller's mutable list in place
 * so that each parent is followed by its subs. getItemViewType, onCreateViewHolder and bind then
 * all read that same list by position. selectedCategories holds the selection: toggleSelection and
 * selectCategories change it, and bind reads it to draw checks and activation.
 */
package app.category2

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ixreren.android.R.id as ViewIds
import com.ixreren.android.R
import com.ixreren.android.models.Category

class CategoryAdapter constructor(
    val context: Context,
    private val items: MutableList<Category>,
    val showSubCategories: Boolean,
    val listener: (Category, Boolean) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * View type codes returned by getItemViewType and checked in onCreateViewHolder to pick the
     * row layout.
     */
    private val viewTypeParent = 0
    private val viewTypeSub = 1
    /**
     * bind and toggleSelection test membership with contains, so matching relies on Category
     * equality.
     */
    val selectedCategories: MutableList<Category> = ArrayList()

    init {
        // Reorders only when the first item is a top-level category whose groupId is not "none";
        // otherwise rows keep the order they were given in.
        if (items.isNotEmpty() && items[0].groupId != "none" && items[0].parentId == 0L) {
            organizeCategories()
        }
    }

    // Orders parents by name, each followed by its sub categories
    private fun organizeCategories() {
        // Splits on parentId == 0 only, so any other value, even a negative one, is treated as a
        // sub here.
        val parents = ArrayList<Category>()
        val subs = ArrayList<Category>()
        for (c in items) {
            if (c.parentId == 0L) {
                parents.add(c)
            } else {
                subs.add(c)
            }
        }

        parents.sortWith { o1: Category, o2: Category ->
            o1.getName(context).compareTo(o2.getName(context))
        }
        // Subs are ordered by groupId, then by name, and that order is kept under each parent
        // below.
        subs.sortWith { o1: Category, o2: Category ->
            var compare = o1.groupId
                .compareTo(o2.groupId)

            if (compare == 0) {
                compare =
                    o1.getName(context).compareTo(o2.getName(context))
            }
            compare
        }

        // items is the list passed in by the caller, so clearing and refilling it changes the
        // caller's list too.
        items.clear()

        for (c in parents) {
            items.add(c)
            // Example: parents B (remoteId 5) and A (remoteId 7) give A, the subs with parentId 7,
            // then B, the subs with parentId 5; a sub whose parentId matches no parent's remoteId
            // is not added back.
            for (sub in subs) {
                if (sub.parentId == c.remoteId) {
                    items.add(sub)
                }
            }
        }
    }

    fun clearSelection() {
        selectedCategories.clear()
        notifyDataSetChanged()
    }

    override fun getItemViewType(position: Int): Int {
        // Only parentId > 0 picks the sub layout, so zero and negative ids get the parent layout.
        return if (items[position].parentId > 0L) viewTypeSub else viewTypeParent
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): CategoryViewHolder {

        val inflater = LayoutInflater.from(context)

        val itemView = inflater.inflate(
            if (viewType == viewTypeParent) {
                R.layout.categories_dialog_item_adapter
            } else {
                R.layout.categories_dialog_sub_item_adapter
            },
            parent,
            false
        )

        return CategoryViewHolder(itemView)
    }

    override fun onBindViewHolder(categoryViewHolder: RecyclerView.ViewHolder, position: Int) {
        (categoryViewHolder as CategoryViewHolder).bind(items[position])
    }

    override fun getItemCount(): Int {
        return items.size
    }

    fun replaceCategories(categories: List<Category>) {
        // An empty list is ignored and the current rows stay. New rows are shown in the order
        // given, without organizeCategories.
        if (categories.isNotEmpty()) {
            items.clear()
            items.addAll(categories)
            notifyDataSetChanged()
        }
    }

    fun selectCategories(listSelection: List<Category>) {
        // An empty list leaves the existing selection unchanged.
        if (listSelection.isNotEmpty()) {
            selectedCategories.clear()
            selectedCategories.addAll(listSelection)

            notifyDataSetChanged()
        }
    }

    fun toggleSelection(position: Int) {
        // Skips negative positions such as RecyclerView.NO_POSITION, which comes from a row that
        // is no longer bound.
        if (position >= 0) {

            // Deselecting removes only this row, so subs that were selected together with their
            // parent stay selected.
            if (selectedCategories.contains(items[position]))
                selectedCategories.remove(items[position])
            else {
                val category = items[position]
                selectedCategories.add(category)

                // Selecting a parent while showSubCategories is true also selects its subs that
                // are not yet selected. Because several rows may change, a full refresh is issued.
                if (category.parentId == 0L && showSubCategories) {
                    selectedCategories.addAll(items.filter { a -> a.parentId == category.remoteId && !selectedCategories.contains(a) })
                    notifyDataSetChanged()
                }
            }
            notifyItemChanged(position)
        }
    }

    inner class CategoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(o: Category) {
            with(o) {

                itemView.findViewById<TextView>(ViewIds.categoryName).text = getName(itemView.context)

                val selected = selectedCategories.contains(o)
                itemView.isActivated = selected

                // When the layout has no check image this block is skipped and the icon keeps its
                // visibility.
                itemView.findViewById<ImageView>(ViewIds.categoryCheckImage)?.let {
                    it.visibility = if (selected) View.VISIBLE else View.INVISIBLE
                    itemView.findViewById<ImageView>(ViewIds.categoryIcon).visibility =
                        if (selected) View.GONE else View.VISIBLE
                }

                // Parent rows hide the colour swatch while selected and pick the icon by group
                // unless groupId is "none". The separator is hidden on the first row.
                if (parentId == 0L) {
                    itemView.findViewById<ImageView>(ViewIds.categoryColor).apply {
                        visibility = if (selected) View.GONE else View.VISIBLE
                        setColorFilter(colorInt)
                    }
                    if (groupId == "none") {
                        itemView.findViewById<ImageView>(ViewIds.categoryIcon).visibility = View.GONE
                    } else {
                        itemView.findViewById<ImageView>(ViewIds.categoryIcon)
                            .setImageResource(getIconIdByGroup(itemView.context))
                    }

                    itemView.findViewById<View>(ViewIds.listSeparator).visibility = if (adapterPosition != 0) View.VISIBLE else View.INVISIBLE
                } else {
                    // Sub rows only tint the icon, and only when the layout has one.
                    itemView.findViewById<ImageView>(ViewIds.categoryIcon)?.apply {
                        setColorFilter(colorInt)
                    }
                }

                // Inside with(o), this is the bound Category, so the listener receives the tapped
                // item together with false.
                itemView.setOnClickListener {
                    if (showSubCategories)
                        toggleSelection(adapterPosition)
                    else
                        listener(this, false)
                }
            }
        }
    }
}
