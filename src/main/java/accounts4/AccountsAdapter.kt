/*
 * Feeds a RecyclerView from one mixed list in which String entries become section headers, Account
 * entries become account rows and every other entry is bound as a CreditCard row. getItemViewType
 * and onCreateViewHolder agree on the codes 0, 1 and 2, and onBindViewHolder casts each item by
 * its holder type. Selection is kept as a list of item objects rather than positions, and rows
 * show it through their activated state. In selection mode a click toggles that row; otherwise it
 * clears every selection, selects the clicked row and passes its item to the optional listener.
 */
package accounts4

import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.ixreren.android.R
import com.ixreren.android.models.Account
import com.ixreren.android.models.CreditCard
import com.squareup.picasso.Picasso
import de.hdodenhof.circleimageview.CircleImageView
import com.ixreren.android.R.id as ViewIds
import java.util.LinkedList

/**
 * items is the caller's own mutable list, held by reference, so setItems clears and refills that
 * same list in place.
 */
class AccountsAdapter(
    private val context: Context,
    private var items: MutableList<Any>,
    private val selectionMode: Boolean,
    private val listener: OnItemClickListener?,
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Holds selected item objects matched by equals, so two equal items in the list both show as
     * selected.
     */
    private var selectedItems = LinkedList<Any>()

    private companion object

    // True when the item at the given position is among the selected items.
    private fun isItemSelected(i: Int): Boolean {
        var found: Any? = null
        val it = selectedItems.iterator()
        // Linear scan using ==, which calls equals; every bound row pays one pass over the
        // selected items.
        while (true) {
            if (it.hasNext()) {
                val obj = it.next()
                if (obj == items[i]) {
                    found = obj
                    break
                }
            } else {
                break
            }
        }
        if (found != null) {
            return true
        }
        return false
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemViewType(i: Int): Int {
        val obj = items[i]
        // A non-String, non-Account item gets code 2 and is later cast to CreditCard, so any other
        // type throws ClassCastException on bind.
        return if (obj is String) 0 else if (obj is Account) 1 else 2
    }

    /**
     * In selection mode it removes only the item at i and returns whether it was selected, which
     * lets a click toggle. Otherwise i is ignored: every selection is cleared and the call returns
     * true.
     */
    fun deselectItem(i: Int): Boolean {
        return if (selectionMode) {
            val removed = selectedItems.remove(items[i])
            notifyItemChanged(i)
            removed
        } else {
            // Positions are collected before clear(), because isItemSelected reads selectedItems
            // and would find nothing afterwards.
            val selectedPositions = items.indices.filter { isItemSelected(it) }
            selectedItems.clear()
            selectedPositions.forEach { notifyItemChanged(it) }
            true
        }
    }

    /**
     * Selections are dropped with the old items; kept, they would still match equal items in the
     * new list.
     */
    fun setItems(newItems: List<Any>) {
        items.clear()
        selectedItems.clear()
        items.addAll(newItems)
        // A full refresh, since the old and new lists may differ in length and content.
        notifyDataSetChanged()
    }

    /**
     * Adds without a duplicate check; both click paths deselect or clear first, so the item is
     * stored once.
     */
    fun selectItem(i: Int) {
        selectedItems.add(items[i])
        notifyItemChanged(i)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, i: Int) {
        if (holder is HeaderViewHolder) {
            holder.bind(items[i] as String)
        } else if (holder is AccountViewHolder) {
            holder.bind(items[i] as Account)
        } else if (holder is CreditCardViewHolder) {
            holder.bind(items[i] as CreditCard)
        }
    }

    /**
     * Here i is the view type from getItemViewType, not a position.
     */
    override fun onCreateViewHolder(parent: ViewGroup, i: Int): RecyclerView.ViewHolder {
        return when (i) {
            0 -> HeaderViewHolder(
                LayoutInflater.from(context)
                    .inflate(R.layout.header_item_adapter, parent, false)
            )
            // Accounts and credit cards inflate the same row layout, so both holders look up the
            // same view IDs.
            1 -> AccountViewHolder(
                LayoutInflater.from(context)
                    .inflate(R.layout.accounts_item_adapter, parent, false)
            )
            else -> CreditCardViewHolder(
                LayoutInflater.from(context)
                    .inflate(R.layout.accounts_item_adapter, parent, false)
            )
        }
    }

    inner class HeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(header: String) {
            // The header's own divider is hidden only when it is the very first row.
            itemView.findViewById<View>(ViewIds.separadorHeader).visibility =
                if (adapterPosition == 0) View.INVISIBLE else View.VISIBLE
            (itemView.findViewById<View>(ViewIds.headerText) as TextView).text = header
        }
    }

    /**
     * The separator rule below, for items ["Banks", a, b, "Cards", c]: position 1 is hidden
     * because items[0] is a header, position 2 shows, position 4 is hidden because items[3] is a
     * header.
     */
    inner class AccountViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(account: Account) {
            // A remote id of 0 gives the fallback look: a subcategory tint and a playlist icon.
            // Otherwise an institutionId of "default" gets a tinted swatch with the account's
            // icon, and any other institution gets its logo.
            if (account.getRemoteId() != 0L) {
                // mutate() gives this row its own drawable state so the tint does not spread to
                // views sharing the resource; color must be hex digits without '#', or parseColor
                // throws.
                if ("default" == account.institutionId) {
                    (itemView.findViewById<View>(ViewIds.accountColor) as ImageView).drawable.mutate()
                        .setColorFilter(
                            Color.parseColor("#" + account.color),
                            PorterDuff.Mode.SRC_ATOP
                        )
                    // Every branch sets all three of accountColor, accountIcon and accountImage,
                    // because a recycled row keeps whatever its previous item set.
                    itemView.findViewById<View>(ViewIds.accountColor).visibility = View.VISIBLE
                    itemView.findViewById<View>(ViewIds.accountIcon).visibility =
                        View.VISIBLE
                    (itemView.findViewById<View>(ViewIds.accountIcon) as ImageView).setImageResource(account.getImageDisplay(itemView.context))
                    itemView.findViewById<View>(ViewIds.accountImage).visibility =
                        View.INVISIBLE
                } else {
                    itemView.findViewById<View>(ViewIds.accountImage).visibility = View.VISIBLE
                    itemView.findViewById<View>(ViewIds.accountColor).visibility = View.GONE
                    itemView.findViewById<View>(ViewIds.accountIcon).visibility = View.GONE
                    if (account.institution != null) {
                        // default_account shows while the logo loads and stays there if the load
                        // fails.
                        Picasso.get()
                            .load(account.institution!!.rightLogoPath)
                            .placeholder(R.drawable.default_account)
                            .into(itemView.findViewById<View>(ViewIds.accountImage) as CircleImageView)
                    } else {
                        (itemView.findViewById<View>(ViewIds.accountImage) as CircleImageView).setImageDrawable(
                            ContextCompat.getDrawable(itemView.context, R.drawable.default_account)
                        )
                    }
                }
            } else {
                (itemView.findViewById<View>(ViewIds.accountColor) as ImageView).drawable.mutate()
                    .setColorFilter(
                        ContextCompat.getColor(itemView.context, R.color.item_subcategory),
                        PorterDuff.Mode.SRC_ATOP
                    )
                (itemView.findViewById<View>(ViewIds.accountIcon) as ImageView).setImageDrawable(
                    ContextCompat.getDrawable(itemView.context, R.drawable.ic_playlist_24px)
                )
                itemView.findViewById<View>(ViewIds.accountColor).visibility = View.VISIBLE
                itemView.findViewById<View>(ViewIds.accountIcon).visibility =
                    View.VISIBLE
                itemView.findViewById<View>(ViewIds.accountImage).visibility =
                    View.INVISIBLE
            }
            (itemView.findViewById<View>(ViewIds.accountName) as TextView).text = account.name
            // No separator on the first row or on a row directly below a header.
            itemView.findViewById<View>(ViewIds.listSeparator).visibility =
                if (adapterPosition == 0 || (items[0] is String && adapterPosition == 1) ||
                    (adapterPosition > 1 && items[adapterPosition - 1] is String)
                ) View.INVISIBLE else View.VISIBLE
            // Reset on every bind so a recycled row does not keep another item's selected look.
            itemView.isActivated = isItemSelected(adapterPosition)
            // adapterPosition is read when the click happens, not at bind time, so the handler
            // uses the row's current position.
            itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    if (selectionMode) {
                        if (!deselectItem(adapterPosition)) {
                            selectItem(adapterPosition)
                        }
                    } else {
                        // The 0 is ignored outside selection mode; this clears every selection so
                        // only the clicked row ends up selected.
                        deselectItem(0)
                        selectItem(adapterPosition)
                        if (listener != null) {
                            // The listener receives the item object itself, not its position.
                            listener.onItemClick(items[adapterPosition])
                        }
                    }
                }
            })
        }
    }

    /**
     * Same as AccountViewHolder except that there is no remote-id check, the default icon is a
     * credit card and the fallback image is default_cc.
     */
    inner class CreditCardViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(creditCard: CreditCard) {
            if ("default" == creditCard.institutionId) {
                (itemView.findViewById<View>(ViewIds.accountColor) as ImageView).drawable.mutate()
                    .setColorFilter(
                        Color.parseColor("#" + creditCard.color),
                        PorterDuff.Mode.SRC_ATOP
                    )
                itemView.findViewById<View>(ViewIds.accountColor).visibility = View.VISIBLE
                itemView.findViewById<View>(ViewIds.accountIcon).visibility =
                    View.VISIBLE
                (itemView.findViewById<View>(ViewIds.accountIcon) as ImageView).setImageResource(R.drawable.ic_credit_card_black_24dp)
                itemView.findViewById<View>(ViewIds.accountImage)
                    .visibility = View.INVISIBLE
            } else {
                itemView.findViewById<View>(ViewIds.accountImage).visibility = View.VISIBLE
                itemView.findViewById<View>(ViewIds.accountColor).visibility = View.GONE
                itemView.findViewById<View>(ViewIds.accountIcon).visibility = View.GONE
                if (creditCard.institution != null) {
                    Picasso.get()
                        .load(creditCard.institution!!.rightLogoPath)
                        .placeholder(R.drawable.default_cc)
                        .into(itemView.findViewById<View>(ViewIds.accountImage) as CircleImageView)
                } else {
                    (itemView.findViewById<View>(ViewIds.accountImage) as CircleImageView).setImageDrawable(
                        ContextCompat.getDrawable(itemView.context, R.drawable.default_cc)
                    )
                }
            }
            (itemView.findViewById<View>(ViewIds.accountName) as TextView).text = creditCard.name
            // No separator on the first row or on a row directly below a header.
            itemView.findViewById<View>(ViewIds.listSeparator).visibility =
                if (adapterPosition == 0 || (items[0] is String && adapterPosition == 1) ||
                    (adapterPosition > 1 && items[adapterPosition - 1] is String)
                ) View.INVISIBLE else View.VISIBLE
            itemView.isActivated = isItemSelected(adapterPosition)
            itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    if (selectionMode) {
                        if (!deselectItem(adapterPosition)) {
                            selectItem(adapterPosition)
                        }
                    } else {
                        // Clears all selections before selecting, giving single-choice behaviour
                        // outside selection mode.
                        deselectItem(0)
                        selectItem(adapterPosition)
                        if (listener != null) {
                            listener.onItemClick(items[adapterPosition])
                        }
                    }
                }
            })
        }
    }

    /**
     * Called only for clicks outside selection mode; in selection mode clicks just toggle the row.
     */
    interface OnItemClickListener {
        fun onItemClick(obj: Any)
    }
}
