/*
 * Shows hex color strings as tinted circles and puts a check on the selected one. A tap reports
 * the color to the listener. While a selection exists, the tapped color is also moved to the front
 * of the shared mutable items list, made the selection, and the whole list is redrawn.
 */
package app.ui.adapters

import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.ixreren.android.R.id as ViewIds

class ColorAdapter(private val context: Context, val items: MutableList<String>, private val layoutId: Int, itemSeletect: String, val listener: (String) -> Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var selectedItem = ""

    init {
        // An empty starting value turns off the reorder-on-tap behaviour, because the click
        // handler tests isNotEmpty.
        selectedItem = itemSeletect
    }

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as ColorViewHolder).bind(items[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView = LayoutInflater.from(context).inflate(layoutId, parent, false)
        return ColorViewHolder(itemView)
    }

    inner class ColorViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(color: String) {
            // Items are stored without '#', so "FF0000" becomes "#FF0000". Color.parseColor throws
            // on a malformed string. mutate() keeps the tint from spreading to other drawables
            // that share the same state.
            itemView.findViewById<ImageView>(ViewIds.circle).drawable.mutate().setColorFilter(Color.parseColor("#" + color), PorterDuff.Mode.SRC_ATOP)
            // Uses a safe call because findViewById returns null when the chosen layout has no
            // check view.
            itemView.findViewById<ImageView>(ViewIds.selectedCheck)?.visibility = if(items[adapterPosition] == selectedItem) View.VISIBLE else View.GONE

            itemView.setOnClickListener {

                listener(color)

                // Move the chosen color to the front and mark it as selected
                if (selectedItem.isNotEmpty()){
                    // Example: with [A, B, C], tapping C gives [C, A, B] and C is selected. remove
                    // only drops the first match.
                    items.remove(color)
                    items.add(0,color)
                    selectedItem = items[0]
                    // Every row is rebound, so the check moves to the new first item.
                    notifyDataSetChanged()
                }

            }
        }
    }
}
