/*
 * Shows a list of countries in a RecyclerView, marking the one whose id equals selectedId with a
 * check icon and a green name. Rows are inflated by onCreateViewHolder and filled by
 * CountryViewHolder.bind. A tap reports the country to onItemClicked, then moves selectedId and
 * rebinds both the old and the new row. The letter header assumes countries is ordered so that
 * names with the same initial sit together.
 */
package country

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import colors.ColorUtils
import com.ixreren.android.R
import com.ixreren.android.models.Country
import com.ixreren.android.R.id as ViewIds

class CountryAdapter(private val context: Context, private val countries: List<Country>, private var selectedId: String?, private val onItemClicked: (Country) -> Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount(): Int {
        return this.countries.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as CountryViewHolder).bind(this.countries[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        val view = LayoutInflater.from(context).inflate(R.layout.country_item_adapter, parent, false)
        return CountryViewHolder(view)
    }

    inner class CountryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(country: Country) {
            // The initial letter is shown only on the first country of each letter group
            val nextLetter = if (adapterPosition == 0) ' ' else countries[adapterPosition - 1].name[0]
            // The comparison is case-sensitive, and position 0 compares against a space. So for
            // "Chile", "China", "Cuba" only Chile shows "C", while "chad" after "Chile" would show
            // a second "C". An empty name throws here.
            if (nextLetter != country.name[0]) {
                this.itemView.findViewById<TextView>(ViewIds.initialLetter).text = country.name[0].toString().uppercase()
            }
            else {
                this.itemView.findViewById<TextView>(ViewIds.initialLetter).text = ""
            }
            this.itemView.findViewById<TextView>(ViewIds.name).text = country.name
            this.itemView.findViewById<TextView>(ViewIds.nameId).text = country.id
            if (country.id == selectedId) {
                // Views are recycled, so both branches must set visibility and colour, or a reused
                // row keeps the previous row's state.
                this.itemView.findViewById<ImageView>(ViewIds.check).visibility = View.VISIBLE
                this.itemView.findViewById<TextView>(ViewIds.name).setTextColor(
                    ColorUtils.getColor(
                        this.itemView.context,
                        R.color.ixreren_green
                    )
                )
            }
            else {
                // INVISIBLE rather than GONE keeps the check's space, so names stay aligned.
                this.itemView.findViewById<ImageView>(ViewIds.check).visibility = View.INVISIBLE
                this.itemView.findViewById<TextView>(ViewIds.name).setTextColor(
                    ColorUtils.getColor(
                        this.itemView.context,
                        R.color.text_title
                    )
                )
            }
            this.itemView.setOnClickListener {
                onItemClicked(country)
                // This lookup must run before selectedId is overwritten, or it would find the
                // tapped row. It returns -1 when nothing in the list was selected.
                val previousIndex = countries.indexOfFirst { it.id == selectedId }
                selectedId = country.id
                if (previousIndex != -1) notifyItemChanged(previousIndex)
                // adapterPosition is read at click time, so it reflects the row's current
                // position.
                notifyItemChanged(adapterPosition)
            }
        }

    }

}
