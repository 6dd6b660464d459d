/*
 * Lists categories in a RecyclerView, ordering parents by name with their subcategories under
 * each, and draws each row as either a parent or a subcategory. The list is ordered once in init
 * and again in updateItems, which then redraws everything. Each row is reset before it is
 * configured because rows are reused. Tapping a row's swipe action button hands its category to
 * the listener.
 */
package categorylist

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chauthai.swipereveallayout.SwipeRevealLayout
import com.ixreren.android.R
import com.ixreren.android.models.Category
import com.ixreren.android.utils.AppUtils
import com.ixreren.android.R.id as ViewIds
import java.util.Locale

class CategoryAdapter(
        val context: Context,
        private var items: List<Category>,
        val listener: (item: Category) -> Unit
    ): RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    init {
        organizeHierarchy()
    }

    // Parents sorted by name, each followed by its subcategories
    private fun organizeHierarchy() {
        // Ordering is skipped for an empty list, or when the first item's groupId is "none", which
        // keeps the given order. Parents have parentId 0 and children a positive parentId. A child
        // whose parentId matches no parent's remoteId, or that has a negative parentId, is left
        // out of the result. Example: parents B (remoteId 2) and A (remoteId 1), with child x
        // under 2 and child y under 1, give A, y, B, x.
        if (items.isNotEmpty() && items[0].groupId != "none") {
            val parentItems = items.asSequence().filter { it.parentId == 0L }.sortedWith(Comparator { s1, s2 -> compareValues(s1.getName(context), s2.getName(context)) })
            // Children are sorted by groupId, then by name, and this sequence is filtered anew for
            // each parent.
            val childItems = items.asSequence().filter { it.parentId > 0L }.sortedWith(compareBy({ it.groupId }, { it.getName(context) }))

            val newItems = mutableListOf<Category>()
            parentItems.forEach {
                newItems.add(it)
                newItems.addAll(childItems.filter { child -> child.parentId == it.remoteId })
            }
            items = newItems
        }
    }

    fun updateItems(newItems: List<Category>) {
        this.items = newItems
        organizeHierarchy()
        // Triggers a full redraw, since the reordering can move any row.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as CategoryViewHolder).bind(items[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.budgets_archive_item, parent, false)
        return CategoryViewHolder(view)
    }

    inner class CategoryViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {

        fun bind(category: Category) {
            // The label is hidden and full opacity and the enabled state are restored first, since
            // a recycled row may still carry them from its previous category.
            val tvUpgradeNow = itemView.findViewById<TextView>(ViewIds.layoutPremium)
            tvUpgradeNow.visibility = View.GONE

            val tvCategoryName = itemView.findViewById<TextView>(ViewIds.categoryName)
            tvCategoryName.text = category.getName(itemView.context)

            val rlContainer = itemView.findViewById<RelativeLayout>(ViewIds.iconGroup)
            rlContainer.alpha = 1f
            tvCategoryName.alpha = 1f
            itemView.isEnabled = true

            // When true, the row shows an upper-cased label that opens the free trial screen when
            // tapped, and the row is dimmed to half opacity.
            val isDeletable = !category.isFixed && category.isAvailable

            if (category.parentId == 0L) {
                itemView.findViewById<ImageView>(ViewIds.categoryColor).setColorFilter(category.colorInt)

                // The icon image is only set for groups other than "none". Otherwise the
                // recycled row's image is cleared.
                if (category.groupId != "none") {
                    val ivIcon = itemView.findViewById<ImageView>(ViewIds.categoryIcon)
                    ivIcon.setImageResource(category.getIconIdByGroup(itemView.context))
                    ivIcon.visibility = View.VISIBLE
                } else {
                    itemView.findViewById<ImageView>(ViewIds.categoryIcon).setImageDrawable(null)
                }

                // For parents, the subcategory dot is tinted but hidden, while the parent dot and
                // icon are shown.
                itemView.findViewById<ImageView>(ViewIds.subCategoryColor).apply {
                    setColorFilter(category.colorInt)
                    visibility = View.GONE
                }
                itemView.findViewById<ImageView>(ViewIds.categoryColor).visibility = View.VISIBLE
                itemView.findViewById<ImageView>(ViewIds.categoryIcon).visibility = View.VISIBLE

            } else {
                // Subcategory rows show only the small dot and hide the parent dot and icon.
                itemView.findViewById<ImageView>(ViewIds.subCategoryColor).apply {
                    setColorFilter(category.colorInt)
                    visibility = View.VISIBLE
                }
                itemView.findViewById<ImageView>(ViewIds.categoryColor).visibility = View.GONE
                itemView.findViewById<ImageView>(ViewIds.categoryIcon).visibility = View.GONE
            }

            // The first position gets no separator. INVISIBLE still keeps its space in the layout.
            itemView.findViewById<View>(ViewIds.listSeparator).visibility = if (adapterPosition == 0) View.INVISIBLE else View.VISIBLE

            if (isDeletable) {
                val stringMessage = itemView.context!!.getString(R.string.new_window_sale_table_collun_three)
                tvUpgradeNow.text = stringMessage.uppercase(Locale.getDefault())
                tvUpgradeNow.visibility = View.VISIBLE
                tvUpgradeNow.setOnClickListener {
                    AppUtils.openFreeTrialScreen(itemView.context)
                }
                rlContainer.alpha = 0.5f
                tvCategoryName.alpha = 0.5f
            }

            // A new listener is set on each bind, so it captures this row's current category.
            itemView.findViewById<ImageView>(ViewIds.swipeActionButton).setOnClickListener {
                val swipeRevealLayout = itemView.findViewById<SwipeRevealLayout>(ViewIds.swipeRevealLayout)
                // The listener runs only while the swipe layout is open.
                if (swipeRevealLayout.isOpened) {

                    listener(category)
                }
            }
        }
    }

}
