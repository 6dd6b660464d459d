/*
 * Shows a list of hex color strings as tinted circles, marks the one equal to selectedColor, and
 * reports taps through onColorSelected. A tap updates selectedColor and redraws all rows, so only
 * the new choice shows the indicator.
 */
package categoryicons

import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.ixreren.android.R
import com.ixreren.android.R.id as ViewIds

/**
 * Each color is stored without the leading '#', because bindColor prepends it before
 * Color.parseColor.
 */
class ColorAdapter(private val context: Context,
                   val colors: List<String>,
                   var selectedColor: String = "",
                   val onColorSelected: (String) -> Unit
                   ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount(): Int {
        return colors.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as ColorViewHolder).bindColor(colors.get(position))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(
            R.layout.circle_category_item_selected,
            parent,
            false
        )
        return ColorViewHolder(view)
    }

    inner class ColorViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindColor(color: String) {
            // mutate() gives this row's drawable its own state, so the tint does not spread to
            // other views that use the same drawable.
            itemView.findViewById<ImageView>(ViewIds.circle).drawable.mutate()
                .setColorFilter(Color.parseColor("#$color"), PorterDuff.Mode.SRC_ATOP)
            itemView.findViewById<ImageView>(ViewIds.selectedIndicator)?.visibility = if(colors[adapterPosition] == selectedColor) View.VISIBLE else View.INVISIBLE
            itemView.setOnClickListener {
                onColorSelected(color)
                // The callback runs before selectedColor changes; the full redraw then moves the
                // indicator from the old row to the new one.
                selectedColor = color
                notifyDataSetChanged()
            }
        }
    }

}
