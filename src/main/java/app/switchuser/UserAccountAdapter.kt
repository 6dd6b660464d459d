/*
 * Turns a list of accounts into rows in a RecyclerView and reports taps on accounts that are not
 * current. updateItems replaces the whole list. Each bound row looks up its item by its position
 * at the moment of the tap.
 */
package app.switchuser

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ixreren.android.R
import com.ixreren.android.models.UserAccount

class UserAccountAdapter(private val context: Context, private var items: List<UserAccount>, val listener: (UserAccount) -> Unit)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Replaces the list reference as a whole and redraws every row, with no diffing.
     */
    fun updateItems(newItems: List<UserAccount>) {
        items = newItems
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * The cast holds because onCreateViewHolder creates only UserAccountViewHolder.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as UserAccountViewHolder).bind(items[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(context)
        val view = inflater.inflate(R.layout.user_account_item_adapter, parent, false)
        return UserAccountViewHolder(view)
    }

    inner class UserAccountViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(user: UserAccount) {
            val textTop = itemView.findViewById<TextView>(R.id.textTop)
            // The current account is dimmed and labelled; it can't be selected again
            if (user.current) {
                // Both branches set alpha and visibility because recycled holders keep the values
                // from their last bind.
                itemView.alpha = 0.4f
                textTop.visibility = View.VISIBLE
            } else {
                itemView.alpha = 1f
                textTop.visibility = View.GONE
            }
            val textUserName = itemView.findViewById<TextView>(R.id.textUserName)
            textUserName.text = user.name

            itemView.setOnClickListener {
                // The position is read when the tap happens, not at bind time, so the current
                // items are used even after updateItems. NO_POSITION covers a row that was removed
                // or is waiting for layout.
                val position = adapterPosition
                // Example: with items [A current, B], a tap on row 0 does nothing and a tap on row
                // 1 calls the listener with B.
                if (position != RecyclerView.NO_POSITION && !(items[position].current)) {
                    listener.invoke(items[position])
                }
            }
        }
    }
}
