/*
 * Shows a day-grouped list of transactions in a RecyclerView, where each row can be swiped to
 * reveal pay, edit and delete actions. updateItems walks the caller's mixed list of Strings and
 * Transactions in place: it drops the expense side of transfers when no accounts are given,
 * inserts a day label before each new day, records where the highlighted transaction lands and
 * sums income and expense cents. The adapter then keeps that same list as its items. Strings bind
 * as header rows and Transactions as item rows, and both pick their layout from the user account's
 * isFixedCategories flag. A swiping flag shared by all rows and one ViewBinderHelper coordinate
 * swipe state, and the highlighted transaction is flashed on its first bind and then forgotten.
 */
package app.transactions2

import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.PorterDuff
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.ContextCompat.getColor
import androidx.recyclerview.widget.RecyclerView
import app.ui.FontUtils
import app.ui.Money
import com.chauthai.swipereveallayout.SwipeRevealLayout
import com.chauthai.swipereveallayout.ViewBinderHelper
import com.ixreren.android.Ixreren
import com.ixreren.android.R
import com.ixreren.android.models.Transaction
import com.ixreren.android.utils.AppUtils
import com.ixreren.android.utils.TransactionType
import java.util.LinkedList

/**
 * items holds String day headers and Transaction rows side by side; getItemViewType, getItemId and
 * onBindViewHolder all branch on which of the two an entry is.
 */
class TransactionAdapter(
    private var items: MutableList<Any?>,
    private val context: Context?,
    private var listAccount: List<Any?>,
    private var highlightedTransaction: Transaction?,
    private val listener: TransactionsAdapter.TransactionActionListener?,
    private val accountMode: Boolean
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Index in items of the highlighted transaction, counted after headers are inserted, so it can
     * be handed to the list for scrolling.
     */
    private var highlightPosition = 0
    private var totalMoney: Long = 0
    private var incomeTotal: Long = 0
    private var expenseTotal: Long = 0
    /**
     * One flag for the whole adapter, set by any row's swipe listener, so clicks on every row are
     * ignored while any row is sliding or open.
     */
    private var swiping = false
    /**
     * Keeps each row's revealed or closed state by transaction uuid across recycling, and opening
     * one row closes the others.
     */
    private var viewBinder: ViewBinderHelper = ViewBinderHelper().apply {
        setOpenOnlyOne(true)
    }

    init {
        // Stable ids let RecyclerView match rows across notifyDataSetChanged calls, which this
        // adapter uses for every change.
        setHasStableIds(true)
        updateItems(items, listAccount, highlightedTransaction)
    }

    /**
     * The four colour values become evenly spaced keyframes over 1500 ms, so the background fades
     * to the flash colour, holds it, then fades back. Clearing highlightedTransaction at the end
     * means later binds of the same row use the normal alpha path, so the flash shows once per
     * updateItems.
     */
    private fun flashHighlight(view: View?, synced: Boolean) {
        if (view == null || highlightedTransaction == null) return

        val normalColor = ContextCompat.getColor(context!!, R.color.all_transactions_item)
        val flashColor = ContextCompat.getColor(context, R.color.transaction_highlight)

        val animator = ValueAnimator.ofObject(ArgbEvaluator(), normalColor, flashColor, flashColor, normalColor)
        animator.addUpdateListener { animation ->
            view.setBackgroundColor(animation.animatedValue as Int)
        }
        animator.duration = 1500
        animator.start()

        highlightedTransaction = null
    }

    /**
     * Headers use the hash of their text and transactions the hash of their uuid. Any entry that
     * is neither, including null, throws in the cast and gets id 0; two entries whose hashes
     * collide share an id.
     */
    override fun getItemId(position: Int): Long {
        return try {
            val item = items[position]
            (if (item is String) item.hashCode() else (item as Transaction).uuid.hashCode()).toLong()
        } catch (e: Exception) {
            0L
        }
    }

    override fun getItemViewType(position: Int): Int {
        return if (items[position] is String) VIEW_TYPE_HEADER else VIEW_TYPE_ITEM
    }

    /**
     * With no user account the older header and item layouts are used; both branches return a
     * holder whose type matches getItemViewType.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == VIEW_TYPE_HEADER) {
            val header = if (Ixreren.getUserAccount() != null) {
                if (Ixreren.getUserAccount().isFixedCategories)
                    R.layout.transactions_header_new
                else
                    R.layout.transactions_header_adapter
            } else {
                R.layout.transactions_header_adapter
            }
            val v = LayoutInflater.from(context).inflate(header, parent, false)
            return HeaderViewHolder(v)
        }

        val res = if (Ixreren.getUserAccount() != null) {
            if (Ixreren.getUserAccount().isFixedCategories)
                R.layout.all_transactions_item_new
            else
                R.layout.all_transactions_item_old
        } else {
            R.layout.all_transactions_item_old
        }
        val v = LayoutInflater.from(context).inflate(res, parent, false)
        return TransactionViewHolder(v)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is HeaderViewHolder) {
            holder.bindHeader(items[position] as String)
        } else {
            (holder as TransactionViewHolder).bind(items[position] as Transaction)
        }
    }

    override fun getItemCount(): Int = items.size

    /**
     * Returns an empty label in account mode, for transfers and for any transaction with a
     * positive creditCardId; otherwise it picks the earning or expense text by activity type and
     * the done or undone text by isDone.
     */
    fun getDoneLabel(transaction: Transaction): String {
        var done = ""
        if (!accountMode && transaction.type != "Transference" && transaction.creditCardId <= 0L) {
            done = if (transaction.getActivityType() == TransactionType.RECEITA) {
                context!!.resources.getString(if (transaction.isDone) R.string.text_earning_done else R.string.text_earning_undone)
            } else {
                context!!.resources.getString(if (transaction.isDone) R.string.text_expense_done else R.string.text_expense_undone)
            }
        }
        return done
    }

    /**
     * Resets the totals so total(), expense() and income() return zero afterwards;
     * highlightPosition keeps its value.
     */
    fun clear() {
        items.clear()
        notifyDataSetChanged()
        totalMoney = 0
        expenseTotal = 0
        incomeTotal = 0
    }

    fun resetScrollPosition() {
        highlightPosition = 0
    }

    fun scrollPosition(): Int = highlightPosition

    /**
     * Walks the list with one index while inserting and removing, so every step adjusts i to land
     * on the next unseen entry. Example with accounts empty and entries [T1 day A, T2 day A, T3
     * day B]: the result is ["A", T1, T2, "B", T3], with i passing 0..4. The list passed in is
     * changed in place and kept as this.items, so callers share it.
     */
    fun updateItems(items: MutableList<Any?>?, ca: List<Any?>, highlightedTransaction: Transaction?) {
        this.highlightedTransaction = highlightedTransaction
        this.listAccount = ca
        var header = ""
        // Totals start from zero on every call, so they describe only the list just passed.
        totalMoney = 0
        expenseTotal = 0
        incomeTotal = 0

        if (items != null) {
            var i = 0
            while (i < items.size) {
                if (items[i] is Transaction) {
                    val transaction = items[i] as Transaction
                    // Without an account filter the expense side of a transfer is left out
                    if (transaction.type == "Transference" && (ca.isEmpty()) &&
                        transaction.getActivityType() == TransactionType.DESPESA
                    ) {
                        // After removal the next entry shifts into index i. For i of 2 or more, i
                        // drops by one and rises back, so that entry is examined next; for i of 1
                        // the scan goes back to index 0.
                        items.removeAt(i)
                        if (i > 0) i-- else i = 0
                        if (i > 0) i++
                        continue
                    }
                    // A day header is inserted before the first transaction of each day
                    val hDay = AppUtils.getDayLabel(context!!, transaction.date)
                    if (header != hDay) {
                        // The header goes in at the transaction's own index, and the increment
                        // moves i back onto the transaction so the highlight index and totals use
                        // its final position.
                        items.add(i, hDay)
                        i++
                        header = hDay
                    }
                    if (highlightedTransaction != null) {
                        // Matches either side of a transfer through relatedTransactionUUID.
                        // highlightPosition is only overwritten on a match, so a stale value stays
                        // until resetScrollPosition().
                        if (highlightedTransaction.uuid == transaction.uuid || highlightedTransaction.uuid == transaction.relatedTransactionUUID) {
                            highlightPosition = i
                        }
                    }

                    // Transfers count toward the totals only when accounts are given. With no
                    // accounts their expense side was already removed above and the remaining side
                    // is not summed either.
                    if (transaction.type != "Transference" || (transaction.type == "Transference" && ca.isNotEmpty())) {
                        if (transaction.getActivityType() == TransactionType.RECEITA) {
                            incomeTotal += transaction.amount.cents
                        } else {
                            expenseTotal += transaction.amount.cents
                        }
                    }
                } else {
                    // A String already in the list becomes the current header, so a following
                    // transaction of the same day gets no second header.
                    header = items[i] as String
                }
                i++
            }
            this.items = items
        } else {
            this.items = LinkedList()
        }
        // A fresh helper forgets every row's open or closed swipe state whenever the list is
        // replaced.
        viewBinder = ViewBinderHelper()
        viewBinder.setOpenOnlyOne(true)
        notifyDataSetChanged()
    }

    /**
     * The current list is cleared and refilled with newList, but updateItems is handed a separate
     * copy, so that copy becomes items and gets the headers and totals. The existing
     * highlightedTransaction and account list are reused.
     */
    fun showResults(newList: List<Transaction>) {
        items.clear()
        items.addAll(newList)
        updateItems(newList.toMutableList<Any?>(), listAccount, highlightedTransaction)
        notifyDataSetChanged()
    }

    /**
     * totalMoney is written here only as the plain sum of the two running totals; all three amount
     * getters need a non-null user account for its currency code.
     */
    fun total(): Money {
        totalMoney = incomeTotal + expenseTotal
        return Money(totalMoney, Ixreren.getUserAccount().settings.currencyObj.code)
    }

    fun expense(): Money {
        return Money(expenseTotal, Ixreren.getUserAccount().settings.currencyObj.code)
    }

    fun income(): Money {
        return Money(incomeTotal, Ixreren.getUserAccount().settings.currencyObj.code)
    }

    fun getHighlightedTransaction(): Transaction? {
        return highlightedTransaction
    }

    fun getContext(): Context? {
        return context
    }

    fun getListener(): TransactionsAdapter.TransactionActionListener? {
        return listener
    }

    fun isAccountMode(): Boolean {
        return accountMode
    }

    companion object {
        private const val VIEW_TYPE_HEADER = 0
        private const val VIEW_TYPE_ITEM = 1
    }

    /**
     * Each bind sets every view, visibility and listener the row uses, so a recycled view carries
     * over nothing from its previous transaction.
     */
    inner class TransactionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(transaction: Transaction) {
            if (itemView.findViewById<View>(R.id.swipe_layout) != null) {
                // Binding under the uuid restores that transaction's open or closed state when its
                // row is recycled into view.
                viewBinder.bind(itemView.findViewById(R.id.swipe_layout), transaction.uuid)

                // Credit card bill and invoice rows, and every row in account mode, cannot be
                // swiped open.
                if (transaction.type == "CreditCardBillsPayment" || transaction.type == "CreditCardInvoice" ||
                    isAccountMode()
                ) {
                    itemView.findViewById<SwipeRevealLayout>(R.id.swipe_layout).setLockDrag(true)
                } else {
                    itemView.findViewById<SwipeRevealLayout>(R.id.swipe_layout).setLockDrag(false)
                }
            }

            // Opening or sliding sets the shared flag and only a full close clears it, so a tap on
            // any row is dropped until the revealed row closes again.
            itemView.findViewById<SwipeRevealLayout>(R.id.swipe_layout).setSwipeListener(object : SwipeRevealLayout.SwipeListener {

                override fun onClosed(view: SwipeRevealLayout?) {
                    swiping = false
                }

                override fun onOpened(view: SwipeRevealLayout?) {
                    swiping = true
                }

                override fun onSlide(view: SwipeRevealLayout?, slideOffset: Float) {
                    swiping = true
                }
            })

            // In the older layout the account name line shows the card name for bill types,
            // otherwise the category name, otherwise nothing.
            if (!Ixreren.getUserAccount().isFixedCategories) {
                itemView.findViewById<TextView>(R.id.accountName).text =
                    if (transaction.creditCard != null && (transaction.type == "CreditCardBillsPayment" || transaction.type == "CreditCardInvoice"))
                        transaction.creditCard!!.name
                    else
                        if (transaction.category != null) transaction.category.getName(itemView.context) else ""

                if (transaction.category != null)
                    itemView.findViewById<ImageView>(R.id.categoryColorMini).setColorFilter(transaction.category.getColorInt())
            } else {
                // A credit card name wins over the account. A transfer with an account shows both
                // account names through the transactions_for string; with neither card nor account
                // the text is empty.
                itemView.findViewById<TextView>(R.id.accountName).text =
                    when {
                        transaction.creditCard != null -> transaction.creditCard!!.name
                        transaction.account != null -> if (transaction.type == "Transference")
                                itemView.context.getString(
                                    R.string.transactions_for,
                                    transaction.creditAccountName,
                                    transaction.debitAccountName
                                )
                            else
                                transaction.account!!.name
                        else -> ""
                    }

                if (transaction.type == "Transference") {
                    itemView.findViewById<ImageView>(R.id.categoryIcon).setImageResource(R.drawable.transference)
                    itemView.findViewById<ImageView>(R.id.categoryColor).setColorFilter(
                        getColor(
                            itemView.context,
                            R.color.item_subcategory
                        )
                    )
                } else if (transaction.type == "CreditCardInvoice" || transaction.type == "CreditCardBillsPayment") {
                    itemView.findViewById<ImageView>(R.id.categoryIcon).setImageResource(R.drawable.ic_insert_drive_file_black_24dp)
                    // mutate() gives this ImageView its own drawable state, so the white tint is
                    // kept to this row's icon.
                    itemView.findViewById<ImageView>(R.id.categoryIcon).drawable.mutate()
                        .setColorFilter(getColor(itemView.context, R.color.white), PorterDuff.Mode.SRC_ATOP)
                    itemView.findViewById<ImageView>(R.id.categoryColor).setColorFilter(
                        getColor(
                            itemView.context,
                            R.color.item_subcategory
                        )
                    )
                } else {
                    if (transaction.category != null) {
                        itemView.findViewById<ImageView>(R.id.categoryColor).setColorFilter(transaction.category.getColorInt())
                        // Categories in group "none" show only the small colour dot; the others
                        // show the group icon over a full colour circle.
                        if (transaction.category.groupId == "none") {
                            itemView.findViewById<ImageView>(R.id.categoryIcon).visibility = View.GONE
                            itemView.findViewById<ImageView>(R.id.categoryColor).visibility = View.INVISIBLE
                            itemView.findViewById<ImageView>(R.id.categoryColorMini).visibility = View.VISIBLE
                            itemView.findViewById<ImageView>(R.id.categoryColorMini)
                                .setColorFilter(transaction.category.getColorInt())
                        } else {
                            itemView.findViewById<ImageView>(R.id.categoryIcon).visibility = View.VISIBLE
                            itemView.findViewById<ImageView>(R.id.categoryColor).visibility = View.VISIBLE
                            itemView.findViewById<ImageView>(R.id.categoryColorMini).visibility = View.GONE
                            itemView.findViewById<ImageView>(R.id.categoryIcon).setImageResource(
                                transaction.category.getIconIdByGroup(
                                    itemView.context
                                )
                            )
                            if (transaction.type == "CreditCardBillsPayment") {
                                itemView.findViewById<ImageView>(R.id.categoryColor).setColorFilter(
                                    getColor(
                                        itemView.context,
                                        R.color.item_subcategory
                                    )
                                )
                            }
                        }
                    }
                }
            }

            itemView.findViewById<TextView>(R.id.transactionDescription).text = transaction.descriptionWithInstallments
            itemView.findViewById<TextView>(R.id.transactionAmount).text = transaction.amount.formatAmount()
            itemView.findViewById<TextView>(R.id.transactionDone).text = getDoneLabel(transaction)

            itemView.findViewById<TextView>(R.id.transactionAmount).setTextColor(
                if (transaction.getActivityType() == TransactionType.RECEITA)
                    getColor(itemView.context, R.color.all_transactions_amount_earning)
                else
                    getColor(itemView.context, R.color.all_transactions_amount_expenses)
            )

            // Card transactions replace the empty done label with the invoice month, taken from
            // creditCardInvoiceId.
            if (transaction.creditCardId > 0) {
                itemView.findViewById<View>(R.id.iconCard).visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.transactionDone).text = itemView.context
                    .getString(
                        R.string.transactions_invoice_month,
                        AppUtils.getMonthText(transaction.creditCardInvoiceId.toInt())

                    )
            } else {
                itemView.findViewById<View>(R.id.iconCard).visibility = View.GONE
            }

            // Overdue rows are tinted only outside account mode and for transactions that are not
            // credit card transactions.
            itemView.findViewById<ConstraintLayout>(R.id.main).setBackgroundColor(
                if (transaction.isOverdue && !isAccountMode() && !transaction.isCreditCardTransaction)
                    getColor(itemView.context, R.color.transactions_overdue)
                else
                    getColor(itemView.context, R.color.all_transactions_item)
            )

            // The highlighted row gets the flash instead of the alpha update; every other row is
            // drawn at half alpha until it is synced.
            if (getHighlightedTransaction() != null) {
                if (getHighlightedTransaction()!!.uuid == transaction.uuid) {
                    flashHighlight(itemView.findViewById<ConstraintLayout>(R.id.main), transaction.isSync)
                } else {
                    itemView.findViewById<ConstraintLayout>(R.id.main).alpha =
                        if (transaction.isSync) 1.0f else 0.5f
                }
            } else {
                itemView.findViewById<ConstraintLayout>(R.id.main).alpha =
                    if (transaction.isSync) 1.0f else 0.5f
            }

            // The uuid-keyed listeners capture this bind's transaction, so clicks after recycling
            // act on the transaction bound last.
            itemView.findViewById<ConstraintLayout>(R.id.main)
                .setOnClickListener {
                    val listener = getListener()
                    if (listener != null && !swiping) {
                        listener.onTransactionClick(transaction)
                    }
                }

            itemView.findViewById<ConstraintLayout>(R.id.main)
                .setOnLongClickListener(object : View.OnLongClickListener {
                    override fun onLongClick(view: View?): Boolean {
                        val listener = getListener()
                        if (listener != null && !swiping) {
                            listener.onTransactionLongClick(transaction)
                            // Consumed, so no click follows when the finger is lifted.
                            return true
                        }
                        return false
                    }
                })

            // The pay toggle shows only for transactions whose creditCardId is exactly 0; its icon
            // and background show the current done state and a tap leaves the change to the
            // listener.
            if (transaction.creditCardId == 0L) {
                itemView.findViewById<ImageView>(R.id.pay).visibility = View.VISIBLE
                itemView.findViewById<ImageView>(R.id.pay).setImageResource(
                    if (transaction.isDone) R.drawable.ic_hand_up_white_20dp else R.drawable.ic_hand_down_white_20dp
                )
                itemView.findViewById<ImageView>(R.id.pay).setBackgroundResource(
                    if (transaction.isDone) R.color.transaction_swipe_unpay else R.color.transaction_swipe_pay
                )
                itemView.findViewById<ImageView>(R.id.pay)
                    .setOnClickListener {
                        getListener()?.onPayToggle(transaction)
                    }
            } else {
                itemView.findViewById<ImageView>(R.id.pay).visibility = View.GONE
            }

            itemView.findViewById<ImageView>(R.id.button_edit)
                .setOnClickListener {
                    getListener()?.onTransactionEdit(transaction)
                }

            itemView.findViewById<ImageView>(R.id.button_delete)
                .setOnClickListener {
                    getListener()?.onTransactionDelete(transaction)
                }

            itemView.findViewById<ConstraintLayout>(R.id.main).invalidate()
        }
    }

    /**
     * Header rows bind only the label text; styling is chosen per bind, so recycled headers never
     * keep another day's look.
     */
    inner class HeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindHeader(header: String) {
            val context = getContext()
            // A header whose text equals the header_day_today string gets the today colours and
            // highlight typeface; every other header gets the regular style.
            if (header == context!!.getString(R.string.header_day_today)) {
                itemView.findViewById<ConstraintLayout>(R.id.card_row)
                    .setBackgroundColor(getColor(context, R.color.all_transactions_header_today))
                itemView.findViewById<TextView>(R.id.transactionHeader).setTextColor(
                    getColor(context, R.color.all_transactions_text_today)
                )
                itemView.findViewById<TextView>(R.id.transactionHeader).typeface = FontUtils.getHighlightTypeface(context)
            } else {
                itemView.findViewById<ConstraintLayout>(R.id.card_row)
                    .setBackgroundColor(getColor(context, R.color.all_transactions_header))
                itemView.findViewById<TextView>(R.id.transactionHeader)
                    .setTextColor(getColor(context, R.color.all_transactions_text))
                itemView.findViewById<TextView>(R.id.transactionHeader).typeface = FontUtils.getRegularTypeface(context)
            }
            itemView.findViewById<TextView>(R.id.transactionHeader).text = header
        }
    }
}
