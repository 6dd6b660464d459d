/*
 * Lists credit cards as dashboard rows showing name, current invoice and available limit as
 * formatted cents. replaceCreditCards refills the shared list and refreshes. Each bind picks one
 * of two looks. Cards whose institutionId is "default" get a tinted colour shape and icon. Other
 * cards get the institution's name and a logo loaded by Picasso. Taps go to
 * listener.onCardSelected and long presses to listener.onResult.
 */
package app.dashboard

import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.cards.CreditCardCallback
import com.ixreren.android.R.id as ViewIds
import app.ui.Money
import com.ixreren.android.R
import com.ixreren.android.models.CreditCard
import com.squareup.picasso.Picasso
import de.hdodenhof.circleimageview.CircleImageView

/**
 * creditCards keeps the list object passed in, and listener receives both tap and long-press
 * events for each row.
 */
class CreditCardsAdapter(private var context: Context,
                         var creditCards: MutableList<CreditCard>,
                         private val listener: CreditCardCallback) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Empties and refills the same list object rather than assigning a new one, so any other
     * holder of that list sees the change too. notifyDataSetChanged then rebinds every row.
     */
    fun replaceCreditCards(newItems: List<CreditCard>) {
        creditCards.clear()
        creditCards.addAll(newItems)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = creditCards.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        creditCards[position]?.let {
         val creditCardViewHolder = holder as CreditCardViewHolder
            creditCardViewHolder.bind(it)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, position: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.dashboard_creditcards_item, parent, false)
        return CreditCardViewHolder(view)
    }

    inner class CreditCardViewHolder(view: View): RecyclerView.ViewHolder(view) {
        fun bind(creditCard: CreditCard) {
            if ("default" == creditCard.institutionId) {
                // mutate gives this view its own drawable state so the tint does not spread to
                // other views sharing that drawable. The colour string is "#" plus the stored
                // value, and Color.parseColor throws IllegalArgumentException when that is not a
                // valid colour.
                itemView.findViewById<ImageView>(ViewIds.creditCardColor).let { img ->
                    img.drawable.mutate().setColorFilter(Color.parseColor("#"+creditCard.color), PorterDuff.Mode.SRC_ATOP)
                    img.visibility = View.VISIBLE
                }
                itemView.findViewById<ImageView>(ViewIds.creditCardIcon).visibility = View.VISIBLE
                // INVISIBLE keeps the logo's space in the layout, unlike the GONE used for the
                // colour shape and icon in the other branch.
                itemView.findViewById<CircleImageView>(ViewIds.creditCardImage).visibility = View.INVISIBLE
                itemView.findViewById<TextView>(ViewIds.institutionName).text = creditCard.institutionName
            } else {
                itemView.findViewById<CircleImageView>(ViewIds.creditCardImage).visibility = View.VISIBLE
                itemView.findViewById<ImageView>(ViewIds.creditCardColor).visibility = View.GONE
                itemView.findViewById<ImageView>(ViewIds.creditCardIcon).visibility = View.GONE
                // Falls back to institutionName when there is no institution or its getName yields
                // null.
                itemView.findViewById<TextView>(ViewIds.institutionName).text = creditCard.institution?.getName(itemView.context) ?: creditCard.institutionName
                if (creditCard.institution != null) {
                    Picasso.get().load(creditCard.institution?.rightLogoPath)
                            .placeholder(R.drawable.default_cc)
                            .into(itemView.findViewById<CircleImageView>(ViewIds.creditCardImage))
                } else {
                    // Setting the default image directly stops a recycled row from keeping a
                    // previous card's logo.
                    itemView.findViewById<CircleImageView>(ViewIds.creditCardImage).setImageResource(R.drawable.default_cc)
                }
            }

            itemView.findViewById<TextView>(ViewIds.creditCardName).text = creditCard.name
            itemView.findViewById<TextView>(ViewIds.creditCardCurrentInvoice).text = Money.formatCents(creditCard.currentInvoiceBalance)
            itemView.findViewById<TextView>(ViewIds.creditCardLimitAvailable).text = Money.formatCents(creditCard.limitAvailable)

            // Clickable is set on every bind, so each row reacts to the listeners below whatever
            // state the recycled view was in.
            itemView.isClickable = true
            itemView.setOnClickListener { listener.onCardSelected(creditCard) }
            // Returning true consumes the long press, so the tap listener does not also fire.
            itemView.setOnLongClickListener { listener.onResult(creditCard); true }

            // Both branches are set because recycled holders keep their last separator visibility.
            if (adapterPosition == creditCards.size - 1) {
                itemView.findViewById<View>(ViewIds.separator).visibility = View.GONE
            }
            else {
                itemView.findViewById<View>(ViewIds.separator).visibility = View.VISIBLE
            }
        }
    }
}
