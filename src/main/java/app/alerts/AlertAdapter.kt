/*
 * Shows transactions in a RecyclerView grouped under day headers, keeping headers (String entries)
 * and transactions (Transaction entries) together in one mixed list, `items`. `setItems` builds
 * that list by inserting a label before each run of transactions that falls on a different day.
 * `add`, `update` and `remove` edit the list in place, and `removeOrphanHeaders` then drops
 * headers left with no transactions under them. Item holders send row taps to `listener` with
 * `true`; after the done animation they drop the transaction themselves and call `listener` with
 * `false`.
 */
package app.alerts

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.BounceInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import colors.ColorUtils

import com.ixreren.android.R
import com.ixreren.android.models.Transaction
import com.ixreren.android.utils.AppUtils
import com.ixreren.android.utils.TransactionType

import com.ixreren.android.R.id as ViewIds

import java.util.Locale

import org.joda.time.DateTime

class AlertAdapter(
    private val context: Context,
    listTransactions: List<Transaction>,
    val listener: (transaction: Transaction, isClick: Boolean) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * View type codes returned by `getItemViewType` and checked in `onCreateViewHolder` to choose
     * which layout to inflate.
     */
    private val headerViewType = 0
    private val itemViewType = 1

    /**
     * Mixed list where a String entry is a header and a Transaction entry is a row; the runtime
     * type of each entry alone decides how it is rendered.
     */
    private var items: MutableList<Any>

    init {
        items = mutableListOf()
        // The incoming list is copied, so the headers that `setItems` inserts go into the
        // adapter's own list and not into the caller's.
        setItems(listTransactions.toMutableList<Any>())
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == headerViewType) {
            val view = LayoutInflater
                .from(context)
                .inflate(R.layout.alert_header_adapter, parent, false)

            HeaderViewHolder(view)
        } else {
            val view = LayoutInflater
                .from(context)
                .inflate(R.layout.alert_item_adapter, parent, false)

            ItemViewHolder(view)
        }
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        if (viewHolder is HeaderViewHolder) {
            // The casts rely on `getItemViewType` having returned the same kind for this position,
            // so a header holder always receives a String.
            viewHolder.bindHeader(items[position] as String)
        } else if (viewHolder is ItemViewHolder) {
            viewHolder.bindTransaction(items[position] as Transaction)
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemViewType(position: Int): Int {
        return if (items[position] is String) headerViewType else itemViewType
    }

    fun updateTransaction(transaction: Transaction) {
        // Matches by uuid, not by equality, so an edited copy of a row already shown still finds
        // its slot; an unknown uuid gives index -1 and nothing changes.
        val oldTransaction = items.firstOrNull { it is Transaction && it.uuid == transaction.uuid }
        val index = items.indexOf(oldTransaction)

        if (index >= 0) {
            items[index] = transaction
            notifyItemChanged(index)
        }
    }

    fun addTransaction(transaction: Transaction) {
        val addedTransaction = items.firstOrNull { it is Transaction && it.uuid == transaction.uuid }

        if (addedTransaction == null) {
            // The transaction is appended at the end as given, with no header inserted for its
            // day, and duplicates by uuid are ignored.
            items.add(transaction)
            notifyDataSetChanged()
            removeOrphanHeaders()
        }
    }

    fun removeTransaction(transaction: Transaction) {
        // A bill payment is not itself listed; it removes the invoice row whose invoice id and
        // card id match the ids it paid, while every other type is matched by uuid.
        val transactionToRemove =
            if (transaction.type == "CreditCardBillsPayment") {
                items.firstOrNull {
                    it is Transaction &&
                            it.creditCardInvoiceId == transaction.paidCreditCardInvoiceId &&
                            it.creditCardId == transaction.paidCreditCardId
                }
            } else {
                items.firstOrNull { it is Transaction && it.uuid == transaction.uuid }
            }

        val index = items.indexOf(transactionToRemove)

        if (index >= 0) {
            items.removeAt(index)
            notifyItemRemoved(index)
            removeOrphanHeaders()
        }
    }

    fun setItems(list: MutableList<Any>) {
        // Sets the label the first transaction is compared against.
        val headerDateFormatted: String = ""
        var currentHeader = headerDateFormatted
        // Insert a header before the first transaction of each day group
        var index = 0
        // A header is inserted whenever a transaction's day label differs from the last label
        // seen. For example, [T today, T today, T yesterday] becomes [today, T, T, overdue, T]:
        // the insert at index 0 moves the first T to 1, and index skips past it to 2.
        while (index < list.size) {
            val item = list[index]
            if (item is Transaction) {
                val transactionHeaderDateFormatted = formatHeader(item.date)

                if (currentHeader != transactionHeaderDateFormatted) {
                    currentHeader = formatHeader(item.date)
                    val header = currentHeader
                    list.add(index, header)
                    // This extra step, together with the one below, moves past both the inserted
                    // header and the transaction that was pushed after it.
                    index++
                }
            } else {
                // Headers already in the input become the current label, so no duplicate header is
                // added before transactions that follow them.
                currentHeader = item as String
            }
            index++
        }
        items = list
        notifyDataSetChanged()
    }

    /**
     * Finds headers with no transaction under them: a header in the last position, or the earlier
     * of two headers next to each other. For example, in [H1, H2, T], index 0 is collected; in [T,
     * H], index 1 is collected.
     */
    fun removeOrphanHeaders() {
        val itemsToRemove = mutableListOf<Int>()
        items.forEachIndexed { index, item ->
            if (item is String) {
                if (index == items.lastIndex) {
                    itemsToRemove.add(index)
                } else if (index > 0) {
                    if (items[index - 1] is String) {
                        itemsToRemove.add(index - 1)
                    }
                }
            }
        }

        // Removes the collected positions in ascending order, notifying the view for each one.
        itemsToRemove.forEach {
            items.removeAt(it)
            notifyItemRemoved(it)
        }
    }

    private fun formatHeader(date: DateTime): String {
        // Both sides are cut to midnight so that only calendar days are compared. Today and
        // tomorrow get their own labels; any other date, earlier or later, gets the overdue label.
        val transactionDateAux = date.withTimeAtStartOfDay()
        val dateTodayAux = DateTime().withTimeAtStartOfDay()
        val dateFuture = DateTime().withTimeAtStartOfDay().plusDays(1)

        return when (transactionDateAux) {
            dateTodayAux -> context.getString(R.string.header_day_today)
            dateFuture -> context.getString(R.string.header_day_tomorrow)
            else -> context.getString(R.string.notifications_overdue)
        }
    }

    /* HEADER VIEW HOLDER */
    inner class HeaderViewHolder(private val view: View) : RecyclerView.ViewHolder(view) {
        /**
         * Restyles every view on each bind, because holders are reused between overdue and today
         * or tomorrow headers.
         */
        fun bindHeader(header: String) {
            view.findViewById<TextView>(ViewIds.transactionHeader).text = header
            val currentDate = DateTime.now().withTimeAtStartOfDay()

            val dateLowerCase = header.lowercase(Locale.getDefault())
            // The header text is lowercased before it is compared with the overdue string
            // resource.
            if (dateLowerCase == view.context.getString(R.string.notifications_overdue)) {
                view.findViewById<ConstraintLayout>(ViewIds.headerLayout).setBackgroundColor(
                    ColorUtils.getColor(view.context, R.color.alerts_yellow)
                )
                view.findViewById<TextView>(ViewIds.dateHeader).setBackgroundColor(
                    ColorUtils.getColor(view.context, R.color.alerts_yellow))
                view.findViewById<TextView>(ViewIds.dateHeader).text = null
                view.findViewById<TextView>(ViewIds.transactionHeader).setBackgroundColor(
                    ColorUtils.getColor(view.context, R.color.alerts_yellow))
                view.findViewById<TextView>(ViewIds.transactionHeader).setTextColor(
                    ColorUtils.getColor(view.context, R.color.dialog_alert_button_text))
            } else {
                // The shown date is computed again from the current time instead of being stored
                // in the header, so any header that is not overdue and not today shows tomorrow's
                // date.
                view.findViewById<TextView>(ViewIds.dateHeader).text = if (dateLowerCase == view.context.getString(R.string.header_day_today)) {
                    currentDate.toString("dd/MM")
                } else {
                    // Tomorrow case
                    currentDate.plusDays(1).toString("dd/MM")
                }
                view.findViewById<ConstraintLayout>(ViewIds.headerLayout).setBackgroundColor(
                    ColorUtils.getColor(view.context, R.color.notification_item_future))
                view.findViewById<TextView>(ViewIds.dateHeader).setBackgroundColor(
                    ColorUtils.getColor(view.context, R.color.notification_item_future))
                view.findViewById<TextView>(ViewIds.transactionHeader).setBackgroundColor(
                    ColorUtils.getColor(view.context, R.color.notification_item_future))
                view.findViewById<TextView>(ViewIds.transactionHeader).setTextColor(
                    ColorUtils.getColor(view.context, R.color.text_bory2))
            }
        }
    }

    /* ITEM VIEW HOLDER */
    inner class ItemViewHolder(private val view: View) : RecyclerView.ViewHolder(view) {
        /**
         * Captures the layout's original done-button look once, so a recycled holder that last
         * showed a done row can be set back to the not-done look.
         */
        private val undoneButtonBackground = view.findViewById<ImageView>(ViewIds.doneButton).background
        private val undoneButtonImage = view.findViewById<ImageView>(ViewIds.doneButton).drawable
        fun bindTransaction(alerts: Transaction) {
            // Shows the pay label when the activity type's description matches DESPESA ignoring
            // case, and the earnings label otherwise.
            view.findViewById<TextView>(ViewIds.actiontype).text =
                if (alerts.activityType.description.equals(TransactionType.DESPESA.description, ignoreCase = true)) {
                    view.context.resources.getString(R.string.alert_pay)
                } else {
                    view.context.resources.getString(R.string.alert_earnings)
                }

            view.findViewById<TextView>(ViewIds.accountName).text =
                alerts.description
            view.findViewById<TextView>(ViewIds.transactionAmount).text =
                alerts.amount.formatWithSymbol()

            view.findViewById<TextView>(ViewIds.transactionAmount).setTextColor(
                if (alerts.activityType == TransactionType.RECEITA) {
                    ColorUtils.getColor(view.context, R.color.newm_premium_button_green)
                } else {
                    ColorUtils.getColor(view.context, R.color.dialog_alert_button_text)
                }
            )

            // Without a category, only credit card invoices get the file icon and the card name;
            // any other transaction keeps whatever icons the holder last showed.
            if (alerts.category != null) {
                view.findViewById<ImageView>(ViewIds.categoryColor).setColorFilter(
                    alerts.category!!.colorInt
                )
                view.findViewById<ImageView>(ViewIds.categoryIcon).setImageResource(
                    alerts.category!!.getIconIdByGroup(view.context)
                )
            } else {
                //Confere se é Invoice e Modifica ícone, nome...
                if (alerts.type == "CreditCardInvoice") {
                    view.findViewById<ImageView>(ViewIds.categoryColor).setColorFilter(null)
                    view.findViewById<ImageView>(ViewIds.categoryColor).setImageResource(R.drawable.circle_icon)
                    view.findViewById<ImageView>(ViewIds.categoryIcon).setImageResource(R.drawable.ic_insert_drive_file_black_24dp)
                    view.findViewById<TextView>(ViewIds.accountName).text =
                        alerts.creditCard?.name
                }
            }

            if (alerts.isDone) {//is done, verde
                view.findViewById<LinearLayout>(ViewIds.itemLayout).setBackgroundColor(
                    ColorUtils.getColor(view.context,
                        R.color.newm_premium_button_green
                    ))
                view.findViewById<ImageView>(ViewIds.doneButton).setBackgroundResource(R.drawable.circle_green_done)
                view.findViewById<ImageView>(ViewIds.doneButton).setImageResource(R.drawable.ic_hand_up_white_20dp)
            } else {
                view.findViewById<ImageView>(ViewIds.doneButton).background = undoneButtonBackground
                view.findViewById<ImageView>(ViewIds.doneButton).setImageDrawable(undoneButtonImage)
                //nao é done e já passou, amarelo
                if (alerts.date < DateTime.now().withTimeAtStartOfDay()) {
                    view.findViewById<LinearLayout>(ViewIds.itemLayout).setBackgroundColor(
                        ColorUtils.getColor(view.context,
                            R.color.alerts_yellow
                        ))
                } else {//Futuro
                    view.findViewById<LinearLayout>(ViewIds.itemLayout).setBackgroundColor(
                        ColorUtils.getColor(view.context,
                            R.color.notification_item_future
                        ))
                }
            }

            // Done rows get their listeners cleared, so a reused holder does not keep handlers
            // from an earlier pending row.
            if (!alerts.isDone) {
                view.findViewById<ImageView>(ViewIds.doneButton).setOnClickListener {
                    // Invoices and bill payments cannot be marked done from this button; tapping
                    // it does nothing for them.
                    if (alerts.type != "CreditCardInvoice" && alerts.type != "CreditCardBillsPayment") {
                        animateDone(alerts)
                    }
                }

                view.setOnClickListener {
                    listener(alerts, true)
                }
            } else {
                view.findViewById<ImageView>(ViewIds.doneButton).setOnClickListener(null)
                view.setOnClickListener(null)
            }
        }

        /**
         * Shrinks the button to half size and lets it bounce back to full size over 400 ms before
         * the transaction is dropped from the list.
         */
        private fun animateDone(transaction: Transaction) {
            view.findViewById<ImageView>(ViewIds.doneButton)
                .setImageResource(R.drawable.ic_hand_up_20dp)
            view.findViewById<ImageView>(ViewIds.doneButton).scaleX = 0.5f
            view.findViewById<ImageView>(ViewIds.doneButton).scaleY = 0.5f
            view.findViewById<ImageView>(ViewIds.doneButton).animate()
                .scaleX(1f)
                .scaleY(1f)
                .setDuration(400)
                .setInterpolator(BounceInterpolator())
                .setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        // `remove` matches by equality and returns false if the transaction is
                        // already gone, which prevents a second notify and a second listener call
                        // for the same row.
                        if (items.remove(transaction)) {
                            // The holder's own position is read once the animation ends, and it is
                            // used to tell the view which row was removed.
                            notifyItemRemoved(adapterPosition)
                            removeOrphanHeaders()

                            listener(transaction, false)
                        }
                    }
                })
                .start()
        }
    }
}
