/*
 * Shows category icon names as tappable circles, with one drawable looked up by name for each row
 * and the row equal to itemSeletect highlighted. A tap calls listener with the icon name, makes it
 * the new selection and rebinds every row so the old highlight clears.
 */
package categoryicons

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.ixreren.android.R
import com.ixreren.android.R.id as ViewIds

class CategoryIconAdapter(
    private val context: Context,
    var items: List<String>,
    var itemSeletect: String = "",
    val listener: (String) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * The cast holds because onCreateViewHolder only creates IconViewHolder.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as IconViewHolder).bind(items[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Every row uses the same layout; selected styling is applied at bind time, not by view
        // type.
        val view = LayoutInflater.from(context).inflate(
            R.layout.circle_category_icon_item_selected,
            parent, false
        )
        return IconViewHolder(view)
    }

    // Falls back to the "other" drawable when no drawable matches the icon name
    private fun getResourceId(categoryIconName: String): Int {
        // getIdentifier returns 0 when the app's package has no drawable of that name, which
        // triggers the fallback.
        var resourceId =
            context.resources.getIdentifier(categoryIconName, "drawable", context.packageName)
        if (resourceId == 0) {
            resourceId = context.resources.getIdentifier("other", "drawable", context.packageName)
        }
        return resourceId
    }

    inner class IconViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(icon: String) {
            val iconView = itemView.findViewById<ImageView>(ViewIds.categoryIcon)
            iconView.setImageResource(getResourceId(icon))

            val currentItem = itemView.findViewById<ImageView>(ViewIds.selectedIndicator)
            // Selected row: filled circle in the selected colour, white icon, indicator visible.
            // Other rows: plain circle, icon in the selected colour, indicator INVISIBLE so the
            // row keeps its size.
            currentItem?.visibility = if (items[adapterPosition] == itemSeletect) {
                // mutate gives this view its own drawable state, so tinting one row does not
                // recolour other views that share the same resource.
                itemView.findViewById<ImageView>(ViewIds.circle).drawable.mutate().setTint(ContextCompat.getColor(itemView.context, R.color.categories_icon_selected))
                itemView.findViewById<ImageView>(ViewIds.categoryIcon).drawable.mutate().setTint(ContextCompat.getColor(itemView.context, R.color.white))
                View.VISIBLE
            } else {
                itemView.findViewById<ImageView>(ViewIds.circle).drawable.mutate().setTint(ContextCompat.getColor(itemView.context, R.color.categories_icon))
                itemView.findViewById<ImageView>(ViewIds.categoryIcon).drawable.mutate().setTint(ContextCompat.getColor(itemView.context, R.color.categories_icon_selected))
                View.INVISIBLE

            }

            itemView.setOnClickListener {
                // The listener runs before itemSeletect changes, so the adapter still holds the
                // previous selection while it runs.
                listener.invoke(icon)
                itemSeletect = icon
                // A full rebind is needed because the previously selected row, wherever it is,
                // must drop its highlight.
                notifyDataSetChanged()
            }

            itemView.invalidate()
        }
    }
}
