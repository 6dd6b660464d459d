/*
 * Shows a list of transactions grouped under day headers in a RecyclerView, with swipe-to-reveal
 * pay, edit and delete actions on each row. updateItems is the entry point for data: it filters
 * transfer rows, inserts a day-label String before each new day and sums the amounts, and then the
 * adapter reports Strings as header rows and Transactions as item rows. Swipe open/closed state is
 * kept in a ViewBinderHelper keyed by transaction uuid and is reset on every update. One
 * highlighted transaction can be passed in; the first bind of its row plays a colour fade once and
 * then clears the highlight. Row actions go to the optional TransactionActionListener.
 */
package app.transactions2

import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.chauthai.swipereveallayout.SwipeRevealLayout
import com.chauthai.swipereveallayout.ViewBinderHelper
import com.ixreren.android.Ixreren
import com.ixreren.android.R
import com.ixreren.android.models.Account
import com.ixreren.android.models.Transaction
import com.ixreren.android.utils.AppUtils
import com.ixreren.android.utils.TransactionType
import androidx.core.content.ContextCompat as ColorUtils
import app.ui.FontUtils
import app.ui.Money
import com.ixreren.android.R.id as ViewIds

/**
 * items holds a mix of String day labels and Transaction rows. account selects which side of a
 * transfer is kept. showAccount locks swiping and hides status text and the overdue colour.
 */
class TransactionsAdapter(
    private var items: MutableList<Any>,
    private val context: Context,
    private var account: Account?,
    private val listener: TransactionActionListener? = null,
    private var highlightedTransaction: Transaction? = null,
    private val showAccount: Boolean = false
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Replaced by a new helper on every updateItems call, so swipe states from the previous list
     * are not carried over.
     */
    private var viewBinder: ViewBinderHelper

    /**
     * Running sums in cents, filled by updateItems and zeroed by clear. total(), expense() and
     * income() read them.
     */
    private var totalAmount: Long = 0
    private var earningsAmount: Long = 0
    private var expensesAmount: Long = 0

    /**
     * Shared by all rows rather than kept per holder. It is set by the swipe listener of whichever
     * row last moved and read by every row's long-click handler.
     */
    private var swiping: Boolean = false

    companion object {
        private const val viewTypeHeader = 0
        private const val viewTypeItem = 1
    }

    /**
     * setHasStableIds is called here, before the adapter can be attached to a RecyclerView. The
     * adapter's own list is passed to updateItems, so headers are inserted into it in place.
     */
    init {
        viewBinder = ViewBinderHelper()
        // With open-only-one set, opening a row's actions closes any other row that is open.
        viewBinder.setOpenOnlyOne(true)
        setHasStableIds(true)
        updateItems(items, account, highlightedTransaction)
    }

    /**
     * The animator's four values give keyframes at 0, 1/3, 2/3 and 1 of 1500 ms: the background
     * fades to the highlight colour over about 500 ms, holds for about 500 ms, then fades back.
     * highlightedTransaction is cleared afterwards, so a later rebind of the same row does not
     * animate again. Does nothing when the view is null or no highlight is pending.
     */
    private fun applyHighlight(view: View?, isSync: Boolean) {
        if (view != null && highlightedTransaction != null) {
            // Unsynced transactions are drawn at half opacity, the same rule the plain bind path
            // uses.
            view.alpha = if (isSync) 1.0f else 0.5f
            val colorIdleFrom = ColorUtils.getColor(context, R.color.all_transactions_item)
            val colorIdleTo = ColorUtils.getColor(context, R.color.transaction_highlight)
            val colorFadeToIdle = ValueAnimator.ofObject(
                ArgbEvaluator(), colorIdleFrom, colorIdleTo, colorIdleTo, colorIdleFrom
            )
            colorFadeToIdle.addUpdateListener { animator ->
                val color = animator.animatedValue as Int
                view.setBackgroundColor(color)
            }
            colorFadeToIdle.setDuration(1500)
            colorFadeToIdle.start()
            highlightedTransaction = null;
        }
    }

    interface TransactionActionListener {
        fun onTransactionClick(transaction: Transaction)
        fun onTransactionEdit(transaction: Transaction)
        fun onTransactionDelete(transaction: Transaction)
        fun onTransactionLongClick(transaction: Transaction)
        fun onPayToggle(transaction: Transaction)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Headers use the hash of their label text and transactions use the hash of their uuid, so ids
     * follow the content rather than the position. If the lookup or cast throws, the exception is
     * swallowed and the id is 0.
     */
    override fun getItemId(position: Int): Long {
        var itemId: Long = 0
        try {
            itemId = if (items[position] is String) {
                items[position].hashCode().toLong()
            } else {
                (items[position] as Transaction).uuid.hashCode().toLong()
            }
        } catch (ignored: Exception) {
        }
        return itemId
    }

    /**
     * Any String entry is a header, and every other entry is treated as a Transaction.
     */
    override fun getItemViewType(position: Int): Int {
        return if (items[position] is String) {
            viewTypeHeader
        } else {
            viewTypeItem
        }
    }

    inner class HeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * A header whose label equals the string for today gets its own background, text colour
         * and bold face. All other headers get the regular colours and face. Both branches set
         * every property, so a recycled header view keeps nothing from its earlier label.
         */
        fun bindHeader(date: String) {
            if (date == context.getString(R.string.header_day_today)) {
                itemView.findViewById<ConstraintLayout>(ViewIds.headerContainer)
                    .setBackgroundColor(
                        ColorUtils.getColor(
                            context,
                            R.color.all_transactions_header_today
                        )
                    )
                itemView.findViewById<TextView>(ViewIds.transactionHeader)
                    .setTextColor(ColorUtils.getColor(context, R.color.all_transactions_text_today))
                itemView.findViewById<TextView>(ViewIds.transactionHeader)
                    .typeface = FontUtils.getBoldTypeface(context)
            } else {
                itemView.findViewById<ConstraintLayout>(ViewIds.headerContainer)
                    .setBackgroundColor(ColorUtils.getColor(context, R.color.all_transactions_header))
                itemView.findViewById<TextView>(ViewIds.transactionHeader)
                    .setTextColor(ColorUtils.getColor(context, R.color.all_transactions_text))
                itemView.findViewById<TextView>(ViewIds.transactionHeader)
                    .typeface = FontUtils.getRegularTypeface(context)
            }
            itemView.findViewById<TextView>(ViewIds.transactionHeader).text = date
        }
    }

    inner class TransactionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        // Views are nullable because the two item layouts do not contain the same views.
        private val roundTagView: ImageView? = itemView.findViewById(R.id.transactionRoundTag)
        private val categoryNameView: TextView? = itemView.findViewById(R.id.categoryName)
        private val categoryColorView: ImageView? = itemView.findViewById(R.id.categoryColor)
        private val categoryColorMiniView: ImageView? =
            itemView.findViewById(R.id.categoryColorMini)
        private val categoryIconView: ImageView? = itemView.findViewById(R.id.categoryIcon)
        private val descriptionView: TextView? =
            itemView.findViewById(R.id.transactionDescription)
        private val amountView: TextView? = itemView.findViewById(R.id.transactionAmount)
        private val doneView: TextView? = itemView.findViewById(R.id.transactionDone)
        private val accountNameView: TextView? = itemView.findViewById(R.id.accountName)
        val swipeLayout: SwipeRevealLayout? =
            itemView.findViewById(R.id.swipeRevealLayout)
        private val mainView: View? = itemView.findViewById(R.id.main)
        private val payView: ImageView? = itemView.findViewById(R.id.pay)
        private val editView: View? = itemView.findViewById(R.id.edit)
        private val deleteView: View? = itemView.findViewById(R.id.delete)

        /**
         * The two item layouts are told apart by the round tag view. When it is present, the
         * category name and a type-based tag image are shown. When it is absent, the account name,
         * the category icon and the category colour circle are shown instead. The fields set after
         * that branch apply to both layouts.
         */
        fun bind(transaction: Transaction) {
            if (swipeLayout != null) {
                // Binding by uuid restores the row's remembered open or closed state when a
                // recycled view is reused for that transaction.
                viewBinder.bind(swipeLayout, transaction.uuid)

                // Card bill payments, card invoices and every row in showAccount mode cannot be
                // swiped, so their pay, edit and delete actions are not reachable by dragging.
                if (transaction.type == "CreditCardBillsPayment" ||
                    transaction.type == "CreditCardInvoice" ||
                    showAccount
                ) {
                    swipeLayout.setLockDrag(true)
                }
            }
            swipeLayout!!.setSwipeListener(object : SwipeRevealLayout.SwipeListener {
                // swiping becomes true in onSlide and onOpened, and false in onClosed. The
                // long-click handler ignores presses while it is true.
                override fun onClosed(view: SwipeRevealLayout) {
                    swiping = false
                }

                override fun onSlide(view: SwipeRevealLayout, slideOffset: Float) {
                    swiping = true
                }

                override fun onOpened(view: SwipeRevealLayout) {
                    swiping = true
                }
            })
            if (roundTagView != null) {
                if (categoryNameView != null) {
                    // For a card bill payment or card invoice with a card, the card name takes
                    // priority over the category name. When neither applies and there is no
                    // category, the text is empty.
                    categoryNameView.text = when {
                        transaction.creditCard != null &&
                                (transaction.type == "CreditCardBillsPayment" ||
                                        transaction.type == "CreditCardInvoice") -> transaction.creditCard.name
                        transaction.category != null -> transaction.category.getName(context)
                        else -> ""
                    }
                }

                when {
                    transaction.type == "Transference" -> {
                        roundTagView.setImageResource(R.drawable.transference)
                        roundTagView.setColorFilter(
                            ColorUtils.getColor(
                                context,
                                R.color.item_subcategory
                            )
                        )
                    }
                    transaction.type == "CreditCardInvoice" ||
                            transaction.type == "CreditCardBillsPayment" -> {
                        roundTagView.setImageResource(R.drawable.ic_insert_drive_file_black_24dp)
                        roundTagView.setColorFilter(
                            ColorUtils.getColor(
                                context,
                                R.color.item_subcategory
                            )
                        )
                    }
                    else -> {
                        // The colour filter is cleared before the coloured round-tag drawable is
                        // set, so a tint from an earlier transfer or invoice row does not carry
                        // over. InitialAmount is checked before the income test, so it is always
                        // blue.
                        roundTagView.colorFilter = null
                        roundTagView.setImageResource(
                            when {
                                transaction.type == "InitialAmount" -> R.drawable.transactions_round_tag_blue
                                transaction.activityType == TransactionType.RECEITA -> R.drawable.transactions_round_tag_green
                                else -> R.drawable.transactions_round_tag_red
                            }
                        )
                    }
                }
            } else {
                if (accountNameView != null) {
                    // The card name wins even for transfers. For a transfer without a card, the
                    // text is built from the credit and debit account names. A missing account
                    // gives an empty label.
                    accountNameView.text = when {
                        transaction.creditCard != null -> transaction.creditCard.name
                        transaction.account == null -> ""
                        transaction.type == "Transference" ->
                            context.getString(
                                R.string.transactions_for,
                                transaction.creditAccountName,
                                transaction.debitAccountName
                            )
                        else -> transaction.account.name
                    }
                }
                if (amountView != null) {
                    amountView.setTextColor(
                        when {
                            transaction.activityType == TransactionType.RECEITA ->
                                ColorUtils.getColor(context, R.color.all_transactions_amount_earning)
                            else -> ColorUtils.getColor(context, R.color.all_transactions_text_today)
                        }
                    )
                }
                // These visibilities are reset on every bind because the no-group case below
                // changes them, and the holder may be recycled.
                categoryIconView?.visibility = View.VISIBLE
                categoryColorView?.visibility = View.VISIBLE
                categoryColorMiniView?.visibility = View.GONE
                when {
                    transaction.type == "Transference" -> {
                        if (categoryIconView != null) {
                            categoryIconView.setImageResource(R.drawable.transference)
                        }
                        if (categoryColorView != null) {
                            categoryColorView.setColorFilter(
                                ColorUtils.getColor(
                                    context,
                                    R.color.item_subcategory
                                )
                            )
                        }
                    }
                    // A category whose groupId is "none" shows only the small colour dot, hiding
                    // the icon and making the large circle invisible. Any other group shows its
                    // group icon, tinted with the subcategory colour for bill payments.
                    transaction.category != null -> {
                        if (categoryColorView != null) {
                            categoryColorView.setColorFilter(transaction.category.colorInt)
                        }
                        if (transaction.category.groupId == "none") {
                            if (categoryIconView != null) {
                                categoryIconView.visibility = View.GONE
                            }
                            if (categoryColorView != null) {
                                categoryColorView.visibility = View.INVISIBLE
                            }
                            if (categoryColorMiniView != null) {
                                categoryColorMiniView.visibility = View.VISIBLE
                            }
                            if (categoryColorMiniView != null) {
                                categoryColorMiniView.setColorFilter(transaction.category.colorInt)
                            }
                        } else {
                            if (categoryIconView != null) {
                                categoryIconView.setImageResource(transaction.category.getIconIdByGroup(context))
                            }
                            if (transaction.type == "CreditCardBillsPayment") {
                                if (categoryColorView != null) {
                                    categoryColorView.setColorFilter(
                                        ColorUtils.getColor(
                                            context,
                                            R.color.item_subcategory
                                        )
                                    )
                                }
                            }
                        }
                    }
                    // This case is reached only when the transaction is not a transfer and has no
                    // category. It then replaces the account label set above with the card name,
                    // or with empty text.
                    transaction.type == "CreditCardInvoice" -> {
                        if (categoryColorView != null) {
                            categoryColorView.colorFilter = null
                        }
                        if (categoryColorView != null) {
                            categoryColorView.setImageResource(R.drawable.circle_icon)
                        }
                        if (categoryIconView != null) {
                            categoryIconView.setImageResource(R.drawable.ic_insert_drive_file_black_24dp)
                        }
                        if (accountNameView != null) {
                            accountNameView.text = if (transaction.creditCard != null)
                                transaction.creditCard.name
                            else ""
                        }
                    }
                }
            }
            if (descriptionView != null) {
                descriptionView.text = transaction.descriptionWithInstallments
            }
            if (amountView != null) {
                amountView.text = transaction.amount.formatAmount()
            }
            // getStatusText may return an empty string, which leaves the done label blank rather
            // than hidden.
            if (doneView != null) {
                doneView.text = getStatusText(transaction)
            }
            if (amountView != null) {
                amountView.setTextColor(
                    when {
                        transaction.activityType == TransactionType.RECEITA ->
                            ColorUtils.getColor(
                                context,
                                R.color.all_transactions_amount_earning
                            )
                        else -> ColorUtils.getColor(
                            context,
                            R.color.all_transactions_amount_expenses
                        )
                    }
                )
            }
            // Overdue rows get the overdue background, except in showAccount mode, where every row
            // uses the normal item colour.
            if (mainView != null) {
                mainView.setBackgroundColor(
                    if (transaction.isOverdue && !showAccount)
                        ColorUtils.getColor(context, R.color.transactions_overdue)
                    else
                        ColorUtils.getColor(context, R.color.all_transactions_item)
                )
            }
            // Only the row whose uuid matches gets the fade. applyHighlight also sets the sync
            // alpha, and the else branch sets the same alpha without animating.
            if (highlightedTransaction != null &&
                highlightedTransaction!!.uuid == transaction.uuid
            ) {
                applyHighlight(mainView, transaction.isSync)
            } else if (mainView != null) {
                mainView.alpha = if (transaction.isSync) 1.0f else 0.5f
            }
            if (mainView != null) {
                mainView.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        // While the row's actions are revealed, a tap only closes them and does
                        // not count as opening the transaction.
                        if (swipeLayout != null && swipeLayout.isOpened == true) {
                            swipeLayout.close(true)
                        } else {
                            listener?.onTransactionClick(transaction)
                        }
                    }
                })
            }
            if (mainView != null) {
                mainView.setOnLongClickListener(object : View.OnLongClickListener {
                    override fun onLongClick(view: View): Boolean {
                        if (!swiping) {
                            listener?.onTransactionLongClick(transaction)
                        }
                        // A long press that reached the listener is consumed, so no click follows
                        // it on release.
                        return !swiping && listener != null
                    }
                })
            }
            // The pay toggle appears only for transactions with creditCardId 0 that are not
            // automatic. Done transactions get the raise-hand icon on the unpay colour, and others
            // get the lower-hand icon on the pay colour.
            if (transaction.creditCardId == 0L && !transaction.isAutomatic) {
                if (payView != null) {
                    payView.setImageResource(
                        if (transaction.isDone)
                            R.drawable.ic_hand_up_white_20dp
                        else
                            R.drawable.ic_hand_down_white_20dp
                    )
                }
                if (payView != null) {
                    payView.setBackgroundResource(
                        if (transaction.isDone)
                            R.color.transaction_swipe_unpay
                        else
                            R.color.transaction_swipe_pay
                    )
                }
                if (payView != null) {
                    // The row is closed with animation before the listener is told, so the actions
                    // are hidden while the toggle is handled. Without a listener, the tap does
                    // nothing.
                    payView.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(view: View) {
                            if (listener != null) {
                                swipeLayout!!.close(true)
                                listener.onPayToggle(transaction)
                            }
                        }
                    })
                }
                if (payView != null) {
                    payView.visibility = View.VISIBLE
                }
            } else {
                if (payView != null) {
                    payView.visibility = View.GONE
                }
            }
            // Edit is always wired. Like delete, it closes the row before calling the listener.
            if (editView != null) {
                editView.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        if (listener != null) {
                            swipeLayout?.close(true)
                            listener.onTransactionEdit(transaction)
                        }
                    }
                })
            }
            // Automatic transactions cannot be deleted from the row. For other transactions, the
            // button is shown again in case a recycled view had hidden it.
            if (transaction.isAutomatic) {
                deleteView?.visibility = View.GONE
            } else {
                deleteView?.visibility = View.VISIBLE
                deleteView?.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        if (listener != null) {
                            swipeLayout?.close(true)
                            listener.onTransactionDelete(transaction)
                        }
                    }
                })
            }
            mainView?.invalidate()
        }
    }

    /**
     * Empty for showAccount mode, transfers and any transaction with a positive creditCardId.
     * Otherwise the string is picked by two choices, income or expense and done or not, giving one
     * of four texts.
     */
    fun getStatusText(transaction: Transaction): String {
        return if (showAccount ||
            transaction.type == "Transference" ||
            transaction.creditCardId > 0
        ) {
            ""
        } else if (transaction.activityType == TransactionType.RECEITA) {
            context.resources.getString(
                if (transaction.isDone()) R.string.text_earning_done else R.string.text_earning_undone
            )
        } else {
            context.resources.getString(
                if (transaction.isDone()) R.string.text_expense_done else R.string.text_expense_undone
            )
        }
    }

    /**
     * The stored cents are wrapped with the currency code from the current user account's
     * settings, read each time a total is asked for.
     */
    fun total(): Money
        = Money(totalAmount, Ixreren.getUserAccount().settings.currencyObj.code)

    fun expense(): Money
        = Money(expensesAmount, Ixreren.getUserAccount().settings.currencyObj.code)

    fun income(): Money
        = Money(earningsAmount, Ixreren.getUserAccount().settings.currencyObj.code)

    /**
     * The holder type was picked from the same item's view type, so the cast matches the entry at
     * that position.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is HeaderViewHolder) {
            holder.bindHeader(items[position] as String)
        } else if (holder is TransactionViewHolder) {
            holder.bind(items[position] as Transaction)
        }
    }

    /**
     * Both header and item layouts switch to the "new" variants when the user account has fixed
     * categories. Otherwise the adapter layouts are used. This is why the item holder treats all
     * its views as possibly absent.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        var holder: RecyclerView.ViewHolder? = null
        if (viewType == viewTypeHeader) {
            val layout: Int = when {
                Ixreren.getUserAccount() != null &&
                        Ixreren.getUserAccount().isFixedCategories -> R.layout.transactions_header_new
                else -> R.layout.transactions_header_adapter
            }
            val view = LayoutInflater
                .from(context)
                .inflate(layout, parent, false)
            holder = HeaderViewHolder(view)
        } else {
            val layout: Int = when {
                Ixreren.getUserAccount() != null &&
                        Ixreren.getUserAccount().isFixedCategories -> R.layout.transactions_item_new
                else -> R.layout.transactions_item_adapter
            }
            val view = LayoutInflater
                .from(context)
                .inflate(layout, parent, false)
            holder = TransactionViewHolder(view)
        }
        return holder
    }

    /**
     * Empties the list and zeroes the three totals. The swipe helper is not replaced here, unlike
     * in updateItems.
     */
    fun clear() {
        items.clear()
        notifyDataSetChanged()
        totalAmount = 0
        expensesAmount = 0
        earningsAmount = 0
    }

    /**
     * data is changed in place: filtered transfer rows are removed from it and header labels are
     * inserted into it. It is then copied into items unless it already is items. Totals are always
     * recomputed from zero, and the highlight and account are replaced even when data is empty.
     */
    fun updateItems(
        data: MutableList<Any>,
        newAccount: Account?,
        newHighlightedTransaction: Transaction?
    ) {
        highlightedTransaction = newHighlightedTransaction
        account = newAccount

        totalAmount = 0
        expensesAmount = 0
        earningsAmount = 0

        // With an empty list, items is cleared and the totals stay zero.
        if (data.isNotEmpty()) {
            var lastDate = ""
            var i = 0
            while (i < data.size) {
                if (data[i] is Transaction) {
                    val transaction = data[i] as Transaction

                    // Each transfer appears as two transactions. With no account, the expense side
                    // is dropped. With an account, any transfer row whose accountId differs from
                    // the account's remoteId is dropped.
                    if ("Transference" == transaction.type && (
                                (newAccount == null && transaction.activityType == TransactionType.DESPESA) ||
                                        (newAccount != null && newAccount.remoteId != transaction.accountId)
                                )
                    ) {
                        data.removeAt(i)
                        i = if (i > 0) i - 1 else 0
                        if (i > 0) i++
                        continue
                    }

                    // The label comes from AppUtils.getDayLabel, and a header is inserted only
                    // when it differs from the previous one. For example, transactions on days A,
                    // A and B become [A, t1, t2, B, t3]. After an insert, i++ moves back onto the
                    // transaction, and the i++ at the bottom steps past it.
                    val date = transaction.date
                    val label = AppUtils.getDayLabel(context, date)

                    if (lastDate != label) {
                        lastDate = label
                        data.add(i, label)
                        i++
                    }
                    if (highlightedTransaction != null) {
                        highlightedTransaction!!.uuid == transaction.uuid ||
                                highlightedTransaction!!.uuid == transaction.relatedTransactionUUID
                    }

                    // Every kept transaction adds its cents to the total, and also to earnings if
                    // it is RECEITA or to expenses otherwise. For example, a RECEITA of 500 cents
                    // and another transaction of 200 cents give earnings 500, expenses 200 and
                    // total 700.
                    totalAmount += transaction.amount.cents
                    if (transaction.activityType == TransactionType.RECEITA) {
                        earningsAmount += transaction.amount.cents
                    } else {
                        expensesAmount += transaction.amount.cents
                    }
                } else {
                    // A header already in the data becomes the current label, so the next
                    // transaction of that day does not get a second header.
                    val date = data[i] as String
                    lastDate = date
                }
                i++
            }
            // The list may already be the adapter's own list (as when called from init).
            if (data !== items) {
                items.clear()
                items.addAll(data)
            }
        } else {
            items.clear()
        }
        // A fresh helper is created so that uuids that were open in the old list are not restored
        // as open after the data changes.
        viewBinder = ViewBinderHelper()
        viewBinder.setOpenOnlyOne(true)
        notifyDataSetChanged()
    }

    /**
     * Copies the results into a new list, so the caller's list is not changed by header insertion
     * or filtering. The current account and highlight are kept.
     */
    fun showResults(newTransactions: List<Transaction>) {

        val newData = newTransactions.toMutableList<Any>()
        updateItems(newData, account, highlightedTransaction)
    }
}
