/*
 * Shows credit cards in a RecyclerView list, filling each row from one inflated layout in its view
 * holder's bind. Tapping a row makes it the single selected position, which the adapter keeps and
 * reads on every rebind to show or hide that row's action buttons. The details, edit and disable
 * buttons report back through the listener lambda with the card and an action code. Archived
 * cards, and for free accounts every row but the first, are greyed out.
 */
package app.creditcard

import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.ixreren.android.Ixreren
import com.ixreren.android.R
import com.ixreren.android.models.CreditCard
import com.squareup.picasso.Picasso
import de.hdodenhof.circleimageview.CircleImageView
import app.ui.Money

class CreditCardAdapter(
    private val context: Context,
    private var items: MutableList<CreditCard>,
    private val listener: (CreditCard, Int) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Adapter position of the row whose actions are open; -1 means no row is selected. It is
     * shared by every holder through toggleSelection and bind.
     */
    var selectedPosition: Int

    init {
        selectedPosition = -1
    }

    /**
     * Counts the cards that are not archived, e.g. three cards with one archived gives 2; the list
     * is built only to take its size.
     */
    val activeCount: Int
        get() {
            val list: MutableList<CreditCard?> = ArrayList<CreditCard?>()
            for (o in items) {
                if (!o.isArchived) list.add(o)
            }
            return list.size
        }

    /**
     * Clears and refills the list handed to the constructor in place, so that list reference sees
     * the new items too, then redraws every row since no per-item change is worked out.
     */
    fun replaceItems(newItems: List<CreditCard>) {
        items.clear()
        items.addAll(newItems)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as CreditCardViewHolder).bind(items.get(position))
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): RecyclerView.ViewHolder {
        val v = LayoutInflater.from(context).inflate(R.layout.credit_cards_item, viewGroup, false)
        return CreditCardViewHolder(v)
    }

    inner class CreditCardViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Tapping the selected row clears the selection, and tapping any other row moves it there.
         * Both the new and the previous row are notified so each rebinds and shows or hides its
         * actions; e.g. previous 2, tap 5 gives selection 5 with rows 5 and 2 redrawn, while
         * tapping 2 again gives -1 and redraws only row 2.
         */
        private fun toggleSelection() {
            val previous = selectedPosition
            selectedPosition = if (selectedPosition == getAdapterPosition()) -1 else getAdapterPosition()
            if (selectedPosition > -1) notifyItemChanged(selectedPosition)
            notifyItemChanged(previous)
        }

        /**
         * Holders are recycled, so every view touched here is set in both branches of each check;
         * leaving one unset would carry the previous card's state into this row.
         */
        fun bind(o: CreditCard) {
            val cardName = itemView.findViewById<TextView>(R.id.cardName)
            cardName.text = o.getName()

            val creditCardCurrentInvoice = itemView.findViewById<TextView>(R.id.creditCardCurrentInvoice)
            creditCardCurrentInvoice.text = Money.formatCents(o.currentInvoiceBalance)

            val creditCardLimitAvailable = itemView.findViewById<TextView>(R.id.creditCardLimitAvailable)
            creditCardLimitAvailable.text = Money.formatCents(o.getLimitAvailable())

            // Cards on the "default" institution get a tinted swatch and an icon instead of a
            // logo; INVISIBLE keeps the image's space in the layout, unlike GONE.
            if (o.institutionId == "default") {
                val cardColor = itemView.findViewById<ImageView>(R.id.cardColor)
                // The stored color holds hex digits without the '#', e.g. FF5722 becomes #FF5722;
                // parseColor throws IllegalArgumentException on text it cannot read.
                val startColor = Color.parseColor("#" + o.color)
                // mutate gives this row its own drawable state, so the tint does not spread to
                // other views that share the same drawable resource.
                cardColor.getDrawable().mutate()
                    .setColorFilter(startColor, PorterDuff.Mode.SRC_ATOP)
                cardColor.setVisibility(View.VISIBLE)

                val cardIcon = itemView.findViewById<ImageView>(R.id.cardIcon)
                cardIcon.visibility = View.VISIBLE

                val cardImage = itemView.findViewById<CircleImageView>(R.id.cardImage)
                cardImage.visibility = View.INVISIBLE

                if (o.institutionName != null) {
                    val institutionName = itemView.findViewById<TextView>(R.id.institutionName)
                    institutionName.text = o.institutionName
                    institutionName.setVisibility(View.VISIBLE)
                } else {
                    val institutionName = itemView.findViewById<TextView>(R.id.institutionName)
                    institutionName.visibility = View.GONE
                }
            } else {
                val cardImage = itemView.findViewById<CircleImageView>(R.id.cardImage)
                cardImage.setVisibility(View.VISIBLE)

                // Loads the institution logo asynchronously and shows default_cc until it arrives;
                // a null path from a missing institution leaves just the placeholder.
                Picasso.get()
                    .load(o.institution?.getRightLogoPath())
                    .placeholder(R.drawable.default_cc)
                    .into(cardImage)

                val cardColor = itemView.findViewById<ImageView>(R.id.cardColor)
                cardColor.visibility = View.GONE

                val cardIcon = itemView.findViewById<ImageView>(R.id.cardIcon)
                cardIcon.visibility = View.GONE

                val institutionName = itemView.findViewById<TextView>(R.id.institutionName)
                // Prefers the institution's own name and falls back to the stored institutionName
                // when either the institution or its name is null.
                val name = (o.institution?.getName(itemView.getContext())
                    ?: o.institutionName)
                institutionName.text = name
                institutionName.visibility = View.VISIBLE
            }

            if (o.isArchived) {
                itemView.findViewById<ImageView>(R.id.flagDisabled).visibility = View.VISIBLE
                itemView.findViewById<ImageView>(R.id.alphaView).visibility = View.VISIBLE

                itemView.findViewById<TextView>(R.id.editAction)
                    .setText(R.string.account_button_enable)
                itemView.findViewById<TextView>(R.id.disableAction)
                    .setText(R.string.account_button_delete)
            } else {
                itemView.findViewById<ImageView>(R.id.flagDisabled).visibility = View.GONE
                itemView.findViewById<ImageView>(R.id.alphaView).visibility = View.GONE

                itemView.findViewById<TextView>(R.id.editAction).setText(R.string.edit)
                itemView.findViewById<TextView>(R.id.disableAction)
                    .setText(R.string.account_button_disable)
            }

            // A row is disabled when its card is archived, or when a free account views any row
            // past the first. For example, a free user's unarchived card at position 0 stays
            // enabled, while at position 1 it is dimmed and its details tap is ignored.
            var disabled: Boolean
            disabled = (o.isArchived)
                    || ((getAdapterPosition() != 0)
                    && Ixreren.getUserAccount().isFree())

            val textDiabled = itemView.findViewById<TextView>(R.id.details)
            textDiabled.alpha = if (disabled) 0.3f else 1f
            val actions = itemView.findViewById<ConstraintLayout>(R.id.actionsLayout)
            if (getAdapterPosition() != selectedPosition) {
                actions.visibility = View.GONE
            } else {
                actions.visibility = View.VISIBLE
            }

            // Listener action codes: 0 details, 1 edit, 2 disable, 3 enable, 4 delete
            itemView.findViewById<TextView>(R.id.details)
                .setOnClickListener(CardClickListener(
                    disabled,
                    this,
                    o
                ))
            // The archived state is read at tap time, not bind time: archived cards send 3, others
            // send 1.
            itemView.findViewById<TextView>(R.id.editAction)
                .setOnClickListener(View.OnClickListener { view: View? ->
                    listener(o, if (o.isArchived) 3 else 1)
                })
            itemView.findViewById<TextView>(R.id.disableAction)
                .setOnClickListener(View.OnClickListener { view: View? ->
                    listener(
                        o,
                        if (o.isArchived) 4 else 2
                    )
                })
            itemView.setOnClickListener(View.OnClickListener { view: View? -> toggleSelection() })
        }

        /**
         * Sends action 0 for the card only if the row was enabled when it was bound, so taps on
         * disabled rows do nothing.
         */
        private inner class CardClickListener(
            private val disabled: Boolean,
            private val holder: CreditCardViewHolder,
            private val card: CreditCard
        ) : View.OnClickListener {
            override fun onClick(v: View?) {
                if (!disabled) {
                    listener(card, 0)
                }
            }
        }
    }
}
