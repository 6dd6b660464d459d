/*
 * Shows institutions as tappable rows. The row whose id is "default" gets a dotted add icon and a
 * suggestion line with part of it in bold. Every other row gets its logo, loaded from a path by
 * Picasso, and its name. A tap on any row passes that row's institution to the listener.
 */
package app.ui.adapters

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ixreren.android.R.id as ViewIds
import app.ui.TypefaceUtils
import com.ixreren.android.R
import com.ixreren.android.models.Institution
import com.squareup.picasso.Picasso
import de.hdodenhof.circleimageview.CircleImageView

class BankAdapter(private val context: Context, private val institutions: List<Institution>, val listener: (Institution) -> Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * One field shared by all holders and overwritten each time a "default" row is bound, so it
     * only ever holds the most recent such text.
     */
    private lateinit var formatText: SpannableString

    override fun getItemCount() = institutions.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as BankViewHolder).bind(institutions[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView = LayoutInflater.from(context).inflate(R.layout.banks_item_adapter, parent, false)
        return BankViewHolder(itemView)
    }

    inner class BankViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(institution: Institution) {

            if (institution.id == "default") {
                itemView.findViewById<CircleImageView>(ViewIds.logo).setImageResource(R.drawable.ic_add_gray_dotted)
                val format = itemView.context.getString(R.string.account_add_suggestion)
                // Puts the institution's name into the format string from resources.
                val result = java.lang.String.format(format, institution.getName(itemView.context))
                // Worked example: if the result is "Add My Bank", the first space is at index 3,
                // so the span runs from index 4 to the end and bolds "My Bank". If there is no
                // space, indexOf gives -1, the start becomes 0, and the whole text is bold. Only
                // the typeface's style value goes into the StyleSpan.
                formatText = SpannableString(result)
                // Bold everything after the first space
                formatText.setSpan(StyleSpan(TypefaceUtils.getTypefaceCircularBold(itemView.context).style), formatText.toString().indexOf(" ", 0) + 1, formatText.toString().length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                itemView.findViewById<TextView>(ViewIds.name).text = formatText
            } else {
                // Picasso loads the logo asynchronously, so a recycled row can briefly show its
                // previous logo.
                Picasso.get().load(institution.rightLogoPath).into(itemView.findViewById<CircleImageView>(ViewIds.logo))
                itemView.findViewById<TextView>(ViewIds.name).text = institution.getName(itemView.context)
            }

            // Set on every bind, so a recycled view always reports the institution it currently
            // shows.
            itemView.setOnClickListener { listener(institution) }
        }
    }
}
