/*
 * Lists currencies by name, with a letter header on the first row of each run of names that share
 * a first character. The row whose code equals selectedCode gets a check and green text, and every
 * other row is reset to the normal color. A tap passes that row's currency to the listener.
 */
package app.ui.currency

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.ixreren.android.R.id as ViewIds
import com.ixreren.android.R
import com.ixreren.android.models.Currency

class CurrencyAdapter(private val context: Context, val currencies: List<Currency>, val selectedCode: String?, val listener: (Currency) -> Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount() = currencies.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as CurrencyViewHolder).bind(currencies[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView = LayoutInflater.from(context).inflate(R.layout.country_item_adapter, parent, false)
        return CurrencyViewHolder(itemView)
    }

    inner class CurrencyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(currency: Currency) {

            // Show the initial letter only on the first item of each letter group
            val topLetter = if (adapterPosition == 0) ' ' else currencies[adapterPosition - 1].name[0]
            // Compares with the previous item's first character, case-sensitively. Example:
            // "Dinar" after "Dollar" shows no header, but "dinar" after "Dollar" does. Grouping
            // only works when equal letters are next to each other. Position 0 is compared with a
            // space, so it shows a header unless the name starts with one. An empty name throws.
            if (topLetter != currency.name[0]) {
                itemView.findViewById<TextView>(ViewIds.initialLetter).text = currency.name[0].toString().uppercase()
            } else {
                // Cleared explicitly because recycled views keep their old header.
                itemView.findViewById<TextView>(ViewIds.initialLetter).text = ""
            }


            itemView.findViewById<TextView>(ViewIds.name).text = currency.name

            // Compared with ==, so a null selectedCode only matches a currency whose code is also
            // null.
            if (currency.code == selectedCode) {
                itemView.findViewById<ImageView>(ViewIds.check).visibility = View.VISIBLE
                itemView.findViewById<TextView>(ViewIds.name).setTextColor(ContextCompat.getColor(itemView.context, R.color.ixreren_green))
            } else {
                itemView.findViewById<ImageView>(ViewIds.check).visibility = View.INVISIBLE
                itemView.findViewById<TextView>(ViewIds.name).setTextColor(ContextCompat.getColor(itemView.context, R.color.item_text))
            }

            itemView.setOnClickListener { listener(currency) }
        }
    }
}
