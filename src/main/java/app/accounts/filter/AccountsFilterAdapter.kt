/*
 * Backs a RecyclerView list of accounts and credit cards that the user can pick from, in either
 * single-select or multi-select mode. Rows live in a mutable list shared with the caller. Picks
 * are kept as item objects in a separate list and compared by equality, so a pick still counts
 * after replaceItems when an equal item comes back. Each bind reads the selection to draw a green
 * check over the row. Row clicks call deselect and select, which notify only the rows that changed
 * so that only those rows rebind.
 */
package app.accounts.filter

import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.ixreren.android.R
import com.ixreren.android.models.Account
import com.ixreren.android.models.CreditCard
import com.squareup.picasso.Picasso
import kotlinx.android.synthetic.main.accounts_filter_item_adapter.view.*
import java.util.LinkedList

/**
 * The items list is kept by reference, so replaceItems clears and refills the very list the caller
 * passed in. multiSelect is fixed for the adapter's life and chooses between toggle-on-click and
 * replace-on-click behaviour.
 */
class AccountsFilterAdapter internal constructor(private val context: Context,
                                                 private val items: MutableList<Any>,
                                                 private val multiSelect: Boolean)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Holds the picked items in the order they were picked. It may hold objects that are not in
     * items; those are simply never drawn as selected.
     */
    private var selectedItems = LinkedList<Any>()

    override fun getItemCount(): Int = items.size

    /**
     * Items must be Account or CreditCard objects. Any other type gets view type 2 and the credit
     * card holder, and the cast in onBindViewHolder then throws ClassCastException.
     */
    override fun getItemViewType(position: Int): Int = when (items[position]) {
        is Account -> 1
        else -> 2
    }

    /**
     * Scans the whole selection with equals, so it costs one pass per call and matches equal
     * objects, not only the same instance.
     */
    private fun isSelected(position: Int) = selectedItems.firstOrNull { it == items[position] } != null

    /**
     * Leaves selectedItems untouched and redraws every row, so earlier picks that are still
     * present show as selected again.
     */
    fun replaceItems(newAdd: List<Any>) {
        this.items.clear()
        this.items.addAll(newAdd)
        notifyDataSetChanged()
    }

    /**
     * Replaces the whole selection. Entries are later matched by equality, so they need not be the
     * same instances as those in items.
     */
    fun setSelectedItems(itemsSelected: List<Any>) {
        selectedItems.clear()
        selectedItems.addAll(itemsSelected)
        notifyDataSetChanged()
    }

    /**
     * Appends without checking for an existing entry. In multi mode the click handler avoids
     * duplicates because it only selects after deselect found nothing to remove.
     */
    fun select(position: Int) {
        selectedItems.add(items[position])
        notifyItemChanged(position)
    }

    /**
     * In multi mode this removes the first entry equal to the item at position and returns whether
     * one was found, so false tells the click handler the row was not selected. In single mode
     * position is ignored. The method records the rows currently drawn as selected before
     * clearing, because isSelected can no longer find them afterwards, notifies those rows and
     * always returns true. Example: A at row 0 is selected and row 2 is tapped; deselect(0)
     * notifies row 0, then select(2) adds and notifies row 2.
     */
    fun deselect(position: Int): Boolean {
        val returnValue: Boolean = if (multiSelect) {
            selectedItems.remove(items[position])
                    .also { notifyItemChanged(position) }
        } else {
            val selectedPositions = items.indices.filter { isSelected(it) }
            selectedItems.clear()
            selectedPositions.forEach { notifyItemChanged(it) }
            true
        }
        return returnValue
    }

    fun clearSelection() {
        selectedItems.clear()
        notifyDataSetChanged()
    }

    /**
     * Returns the live list, not a copy, so a caller that changes it also changes what the next
     * bind shows as selected.
     */
    fun getSelectedItems() = selectedItems

    /**
     * The casts rely on getItemViewType having paired each item's class with the matching holder.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is AccountViewHolder)
            holder.bindAccount(items[position] as Account)
        else if (holder is CreditCardViewHolder)
            holder.bindCreditCard(items[position] as CreditCard)
    }

    /**
     * Both view types inflate the same row layout; only the binding code differs.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            when (viewType) {
                1 -> LayoutInflater.from(context).inflate(R.layout.accounts_filter_item_adapter, parent, false)
                        .let { AccountViewHolder(it) }
                else -> LayoutInflater.from(context).inflate(R.layout.accounts_filter_item_adapter, parent, false)
                        .let { CreditCardViewHolder(it) }
            }


    inner class AccountViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Both institution branches set every visibility, so a recycled row never keeps the
         * previous item's layout. The selected overlay is applied afterwards and overrides what
         * either branch set.
         */
        fun bindAccount(account: Account) {
            // Accounts whose institutionId is "default" get a tinted colour dot and a type icon
            // instead of a bank logo. color must be hex digits without the leading #, because
            // Color.parseColor throws IllegalArgumentException otherwise.
            if (account.institutionId == "default") {
                // mutate gives this row its own drawable state, so the tint does not spread to
                // other rows that share the same drawable resource.
                itemView.accountColor.drawable.mutate()
                        .setColorFilter(Color.parseColor("#" + account.color),
                                PorterDuff.Mode.SRC_ATOP)
                itemView.accountColor.visibility = View.VISIBLE
                itemView.accountIcon.visibility = View.VISIBLE
                itemView.accountIcon.setImageResource(account.getImageDisplay(itemView.context))
                // INVISIBLE rather than GONE keeps the logo's space in the row.
                itemView.accountImage.visibility = View.INVISIBLE
            } else {
                itemView.accountImage.visibility = View.VISIBLE
                itemView.accountColor.visibility = View.GONE
                itemView.accountIcon.visibility = View.GONE
                // Picasso shows default_account while the logo loads. With no institution, the
                // same drawable is set directly.
                if (account.institution != null) {
                    Picasso.get()
                            .load(account.institution!!.rightLogoPath)
                            .placeholder(R.drawable.default_account)
                            .into(itemView.accountImage)
                } else {
                    itemView.accountImage.setImageDrawable(
                            ContextCompat.getDrawable(
                                    itemView.context,
                                    R.drawable.default_account))
                }
            }
            itemView.accountName.text = account.name
            itemView.accountType.text = account.getRightAccountType(itemView.context)

            // Reads the selection through adapterPosition at bind time; the activated flag then
            // drives the overlay below.
            itemView.isActivated = isSelected(adapterPosition)

            // A selected row replaces the logo or dot with a green dot and a white check,
            // whichever institution branch ran above.
            if (itemView.isActivated) {
                itemView.accountColor.visibility = View.VISIBLE
                itemView.accountIcon.visibility = View.VISIBLE
                itemView.accountColor.setColorFilter(ContextCompat.getColor(itemView.context,
                        R.color.ixreren_green))
                itemView.accountIcon.setImageDrawable(
                        ContextCompat.getDrawable(
                                itemView.context,
                                R.drawable.ic_done_white_24dp))
                itemView.accountImage.visibility = View.INVISIBLE
            }

            // adapterPosition is read when the click happens, so the handler acts on the row's
            // current place even if items moved after binding. In single mode the tapped row ends
            // up as the only pick. Tapping the row that is already selected leaves it selected,
            // because it is cleared and then added again.
            itemView.setOnClickListener {
                if (multiSelect) {
                    if (!deselect(adapterPosition)) select(adapterPosition)
                } else {
                    deselect(0)
                    select(adapterPosition)
                }
            }
        }
    }

    inner class CreditCardViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Mirrors bindAccount, but it always shows the credit card icon and a fixed type label,
         * and it falls back to default_cc instead of default_account.
         */
        fun bindCreditCard(creditCard: CreditCard) {
            if (creditCard.institutionId == "default") {
                itemView.accountColor.drawable.mutate()
                        .setColorFilter(Color.parseColor("#" + creditCard.color),
                                PorterDuff.Mode.SRC_ATOP)
                itemView.accountColor.visibility = View.VISIBLE
                itemView.accountIcon.visibility = View.VISIBLE
                itemView.accountIcon.setImageResource(R.drawable.ic_credit_card_black_24dp)
                itemView.accountImage.visibility = View.INVISIBLE
            } else {
                itemView.accountImage.visibility = View.VISIBLE
                itemView.accountColor.visibility = View.GONE
                itemView.accountIcon.visibility = View.GONE
                if (creditCard.institution != null) {
                    Picasso.get()
                            .load(creditCard.institution!!.rightLogoPath)
                            .placeholder(R.drawable.default_cc)
                            .into(itemView.accountImage)
                } else {
                    itemView.accountImage.setImageDrawable(
                            ContextCompat.getDrawable(
                                    itemView.context,
                                    R.drawable.default_cc))
                }
            }
            itemView.accountName.text = creditCard.name
            itemView.accountType.text = itemView.context.getString(R.string.filter_definition_credit_card)

            itemView.isActivated = isSelected(adapterPosition)

            if (itemView.isActivated) {
                itemView.accountColor.visibility = View.VISIBLE
                itemView.accountIcon.visibility = View.VISIBLE
                itemView.accountColor.setColorFilter(ContextCompat.getColor(itemView.context,
                        R.color.ixreren_green))
                itemView.accountIcon.setImageDrawable(
                        ContextCompat.getDrawable(
                                itemView.context,
                                R.drawable.ic_done_white_24dp))
                itemView.accountImage.visibility = View.INVISIBLE
            }

            // Same click rules as accounts: multi mode toggles this row, single mode makes it the
            // only pick.
            itemView.setOnClickListener {
                if (multiSelect) {
                    if (!deselect(adapterPosition)) select(adapterPosition)
                } else {
                    deselect(0)
                    select(adapterPosition)
                }
            }
        }
    }
}
