/*
 * Shows a list of categories in which each root category is followed by its subcategories, and
 * turns taps into calls on a CategoryActionListener. The constructor and setItems both sort the
 * items; getItemViewType then picks one of two row layouts, and ItemViewHolder.bind fills a row
 * and sets its click actions. The decisions depend on the category flags (parentId, isFixed,
 * isAvailable, groupId) and on the current user account's free, feature-flag and fixed-categories
 * settings. A category's isAvailable can be changed right here, before the listener is told, so
 * the items list shares state with the caller.
 */
package categoryicons

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.fenchtose.tooltip.Tooltip
import com.fenchtose.tooltip.TooltipAnimation
import com.ixreren.android.Ixreren
import com.ixreren.android.R
import com.ixreren.android.models.Category
import com.ixreren.android.R.id as ViewIds
import java.util.Locale

/**
 * items is a var because sortCategories replaces it with a new sorted list; listener may be null,
 * and every callback is then skipped.
 */
class CategoryAdapter(private val context: Context, private var items: List<Category>,
    private var editable: Boolean, private val listener: CategoryActionListener?)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val fixedViewType = 0
    private val subViewType = 1

    interface CategoryActionListener {
        fun onPremiumRequired()
        fun onAddSubCategory(category: Category)
        fun onRestoreCategory(category: Category)
        fun onCategorySelected(category: Category)
        fun onLimitReached()
    }

    init {
        sortCategories()
    }

    /**
     * Sorting runs only when the list is non-empty and the first item's groupId is not "none".
     * Roots are sorted by display name, and each root is followed by the subcategories whose
     * parentId equals its remoteId. For example, roots B(7) and A(5) become A, A's children, B,
     * B's children. Subcategories whose parent is not a root are left out of the result.
     */
    private fun sortCategories() {
        if (items.isNotEmpty() && items[0].groupId != "none") {
            val roots = items.filter { it.parentId == 0L }
                .sortedBy { it.getName(context) }
            val subs = items.filter { it.parentId > 0 }
                .sortedWith(compareBy({ it.groupId }, { it.getName(context) }))
            val sorted = mutableListOf<Category>()
            for (root in roots) {
                sorted.add(root)
                sorted.addAll(subs.filter { it.parentId == root.remoteId })
            }
            items = sorted
        }
    }

    fun getContext() = context
    fun isEditable() = editable
    fun getListener() = listener

    override fun getItemCount(): Int = items.size

    /**
     * Any parentId above zero uses the sub layout; zero or a negative value uses the fixed (root)
     * layout.
     */
    override fun getItemViewType(position: Int): Int {
        return if (items[position].parentId > 0) subViewType else fixedViewType
    }

    /**
     * Replaces the list, sorts it again and redraws every row.
     */
    fun setItems(items: List<Category>) {
        this.items = items
        sortCategories()
        notifyDataSetChanged()
    }

    /**
     * The cast holds because onCreateViewHolder only ever creates ItemViewHolder.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as ItemViewHolder).bind(items[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layout = if (viewType == fixedViewType) {
            R.layout.categories_fixed_new_item_adapter
        } else {
            R.layout.categories_new_sub_item_adapter
        }
        val view = LayoutInflater.from(context).inflate(layout, parent, false)
        return ItemViewHolder(view)
    }

    inner class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Alpha and enabled state are reset first because rows are recycled and the branches below
         * may dim or disable them.
         */
        fun bind(category: Category) {
            val categoryName = itemView.findViewById<TextView>(ViewIds.categoryName)
            categoryName.text = category.getName(itemView.context)
            itemView.findViewById<RelativeLayout>(ViewIds.iconGroup).alpha = 1.0f
            categoryName.alpha = 1.0f
            itemView.isEnabled = true

            if (category.parentId != 0L) {
                // Finds whether this subcategory is the first of its parent's children in the
                // list. With the parent at 3 and children at 4 and 5, the child at 4 finds no
                // earlier sibling, keeps topPos equal to its position and hides its separator.
                val siblings = items.filter { it.parentId == category.parentId && it != category }
                var topPos = adapterPosition
                for (sibling in siblings) {
                    val idx = items.indexOf(sibling)
                    if (idx < topPos) topPos = idx
                }
                if (topPos == adapterPosition) {
                    itemView.findViewById<View>(ViewIds.listSeparator).visibility = View.GONE
                }
                val parent = items.firstOrNull { it.remoteId == category.parentId }!!
                // For a free account, children of a non-fixed parent are shown dimmed and cannot
                // be tapped.
                if (!parent.isFixed && Ixreren.getUserAccount().isFree) {
                    itemView.findViewById<RelativeLayout>(ViewIds.iconGroup).alpha = 0.5f
                    itemView.findViewById<TextView>(ViewIds.categoryName).alpha = 0.5f
                    itemView.isEnabled = false
                }
                itemView.findViewById<ImageView>(ViewIds.categoryIcon)?.setColorFilter(category.getColorInt())
            } else {
                itemView.findViewById<ImageView>(ViewIds.categoryColor).setColorFilter(category.getColorInt())
                val iconImageView = itemView.findViewById<ImageView>(ViewIds.categoryIcon)
                iconImageView.visibility = if (category.groupId == "none") View.GONE else View.VISIBLE
                if (category.groupId != "none") {
                    iconImageView.setImageResource(category.getIconIdByGroup(itemView.context))
                }
                // The top row of the list shows no separator line.
                itemView.findViewById<View>(ViewIds.listSeparator).visibility =
                    if (adapterPosition == 0) View.INVISIBLE else View.VISIBLE

                if (editable) {
                    itemView.findViewById<TextView>(ViewIds.addSubCategory).apply {
                        visibility = View.VISIBLE
                        setOnClickListener { listener?.onAddSubCategory(category) }
                    }
                } else {
                    itemView.findViewById<TextView>(ViewIds.addSubCategory).visibility = View.GONE
                }

                val premiumLabel = itemView.findViewById<TextView>(ViewIds.layoutPremium).apply {
                    visibility = View.GONE
                }
                val restoreBtn = itemView.findViewById<TextView>(ViewIds.layoutArchive).apply {
                    visibility = View.GONE
                }
                val addSubBtn = itemView.findViewById<TextView>(ViewIds.addSubCategory).apply {
                    visibility = View.VISIBLE
                }

                // An unavailable root shows only the restore button. An available, non-fixed root
                // whose groupId is not "none" is dimmed for a free account and shows the
                // upper-cased premium label in place of the add-subcategory button.
                if (!category.isAvailable) {
                    restoreBtn.visibility = View.VISIBLE
                    addSubBtn.visibility = View.GONE
                } else if (!category.isFixed && category.isAvailable && category.groupId != "none"
                    && Ixreren.getUserAccount().isFree) {
                    itemView.findViewById<RelativeLayout>(ViewIds.iconGroup).alpha = 0.5f
                    itemView.findViewById<TextView>(ViewIds.categoryName).alpha = 0.5f
                    premiumLabel.apply {
                        text = itemView.context!!.getString(R.string.new_window_sale_table_collun_three)
                            .uppercase(Locale.getDefault())
                        visibility = View.VISIBLE
                    }
                    addSubBtn.visibility = View.GONE
                }

                restoreBtn.setOnClickListener {
                    // Restoring a non-fixed category needs a non-free account, while fixed
                    // categories can always be restored; the flag is set before the listener is
                    // called.
                    val canToggle = if (!category.isFixed) {
                        !Ixreren.getUserAccount().isFree
                    } else true
                    if (canToggle) {
                        category.isAvailable = true
                        listener?.onRestoreCategory(category)
                    }
                }
            }

            itemView.setOnClickListener {
                // Under the feature flag, checks run in order: a free account tapping a non-fixed
                // available root gets onPremiumRequired; an unavailable category reuses the
                // restore button's click logic; and when at most one item is available,
                // onLimitReached is called and nothing else happens.
                if (Ixreren.getUserAccount().isFeatureFlag) {
                    if (!category.isFixed && category.isAvailable && category.parentId == 0L
                        && Ixreren.getUserAccount().isFree) {
                        listener?.onPremiumRequired()
                        return@setOnClickListener
                    }
                    if (!category.isAvailable) {
                        itemView.findViewById<TextView>(ViewIds.layoutArchive).callOnClick()
                        return@setOnClickListener
                    }
                    if (items.count { it.isAvailable } <= 1) {
                        listener?.onLimitReached()
                        return@setOnClickListener
                    }
                }

                // In fixed-categories mode with the flag on, a fixed root that has children shows
                // the tooltip. A fixed root without children is marked unavailable and reported
                // through onRestoreCategory, and any other root is selected. Outside that mode, or
                // for a subcategory, the tap selects; any other case does nothing.
                if (category.parentId == 0L && category.isAvailable && Ixreren.getUserAccount().isFixedCategories
                    && Ixreren.getUserAccount().isFeatureFlag) {
                    val hasChildren = items.any { it.parentId == category.remoteId }
                    when {
                        hasChildren && category.isFixed -> showTooltip(it)
                        category.isFixed -> {
                            category.isAvailable = false
                            listener?.onRestoreCategory(category)
                        }
                        else -> listener?.onCategorySelected(category)
                    }
                } else if (!Ixreren.getUserAccount().isFixedCategories || category.parentId > 0) {
                    listener?.onCategorySelected(category)
                }
            }
        }

        private fun showTooltip(anchor: View) {
            val tooltipView = LayoutInflater.from(context)
                .inflate(R.layout.tooltip_expense_essencial_layout, null)
            tooltipView.findViewById<TextView>(R.id.tooltipTitle).text =
                context.getString(R.string.tooltip_categories_title)
            tooltipView.findViewById<TextView>(R.id.tooltipDetails).text =
                context.getString(R.string.tooltip_categories_text)

            // With 10 items the threshold is 6, so the row at position 2 uses anchor value 3,
            // while position 7, or position -1 (no position), uses 1.
            val pos = adapterPosition
            val threshold = items.size - 4
            // the anchor side depends on how close the item is to the end of the list
            val position = if (pos >= 0 && threshold > pos) 3 else 1

            // The tooltip is added to the anchor's root view, and its button dismisses it.
            val tooltip = Tooltip.Builder(context)
                .anchor(anchor, position)
                .animate(TooltipAnimation(2, 300))
                .autoAdjust(true)
                .content(tooltipView)
                .withPadding(18)
                .withTip(Tooltip.Tip(30, 15,
                    ContextCompat.getColor(context, R.color.tooltip_essential_title)))
                .into(anchor.rootView as ViewGroup)
                .show()

            tooltipView.findViewById<TextView>(R.id.tooltipButton)
                .setOnClickListener { tooltip.dismiss() }
        }
    }
}
