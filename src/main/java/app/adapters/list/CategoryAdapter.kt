/*
 * Shows categories as a tinted circle and, for grouped categories, an icon. Rows come from a
 * caller-owned mutable list, which updateCategories replaces in place. Tapping a row only triggers
 * a full redraw through refreshItem.
 */
package app.adapters.list

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.ixreren.android.R
import com.ixreren.android.models.Category
import com.ixreren.android.R.id as ViewIds

class CategoryAdapter(
    private val context: Context,
    private val categories: MutableList<Category>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    init {
        // Copied first, since updateCategories clears the list it is given before adding to it.
        updateCategories(categories.toList())
    }

    fun updateCategories(newItems: List<Category>) {
        categories.clear()
        categories.addAll(newItems)
        notifyDataSetChanged()
    }

    fun refreshItem(position: Int) {
        // Positions outside the list are ignored, such as RecyclerView.NO_POSITION (-1) for a row
        // being removed. A valid position still redraws every row, not just that item.
        if (position >= 0 && categories.size > position) {
            notifyDataSetChanged()
        }
    }


    override fun getItemCount(): Int {
        return categories.size
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        (viewHolder as CategoryViewHolder).bind(categories[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layoutInflater = LayoutInflater.from(context)
        val view = layoutInflater.inflate(R.layout.category_view_pager_item, parent, false)
        return CategoryViewHolder(view)
    }

    inner class CategoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(category: Category) {
            itemView.setOnClickListener { refreshItem(adapterPosition) }
            itemView.findViewById<ImageView>(ViewIds.categoryCircle).setColorFilter(category.colorInt)
            // Categories whose groupId is "none" have no icon, so the icon view is hidden and its
            // image left unset.
            itemView.findViewById<ImageView>(ViewIds.categoryIcon).visibility =
                if (category.groupId == "none") View.GONE else View.VISIBLE
            if (category.groupId != "none")
                itemView.findViewById<ImageView>(ViewIds.categoryIcon)
                    .setImageResource(category.getIconIdByGroup(itemView.context))
        }
    }
}
