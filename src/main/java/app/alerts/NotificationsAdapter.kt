/*
 * Shows notification messages in a RecyclerView as one flat list, where date-label strings act as
 * section headers and NotificationMessage objects act as rows; getItemViewType and
 * onBindViewHolder tell them apart by runtime type. setMessages rebuilds the list and redraws it
 * all, while removeSelectedItems builds a trimmed copy and applies it through DiffUtil in
 * updateItems. The row holders and the adapter share selectedItems: taps and long presses go into
 * toggleSelection, which reports the new count or the cleared selection to NotificationListener.
 */
package app.alerts

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.ui.ListDiffCallback
import com.ixreren.android.R
import com.ixreren.android.models.NotificationKind
import com.ixreren.android.models.NotificationMessage
import com.ixreren.android.utils.AppUtils
import com.squareup.picasso.Picasso
import de.hdodenhof.circleimageview.CircleImageView
import org.joda.time.DateTime
import com.ixreren.android.R.id as ViewIds

class NotificationsAdapter(
    private val context: Context,
    messageList: List<NotificationMessage>,
    private val listener: NotificationListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * These view types link getItemViewType to onCreateViewHolder: 0 marks a date-header string
     * and 1 marks a message row.
     */
    private var headerViewType = 0
    private val messageViewType = 1
    private var items: MutableList<Any> = mutableListOf()

    init {
        setMessages(messageList)
    }

    /**
     * Selection membership is tested with contains and remove, so it follows NotificationMessage
     * equality.
     */
    private var selectedItems: MutableList<NotificationMessage> = mutableListOf()

    /**
     * Sorts a time into one of three labels by comparing start-of-day values. A time on the
     * current calendar day gets today's label, one on the previous day gets yesterday's, and any
     * other time, future days included, gets the last label.
     */
    private fun buildDateHeader(time: DateTime): String {
        val today = DateTime().withTimeAtStartOfDay()
        val yesterday = DateTime().withTimeAtStartOfDay().minusDays(1)

        return when {
            time.withTimeAtStartOfDay() == today ->
                context.getString(R.string.header_day_today)
            time.withTimeAtStartOfDay() == yesterday ->
                context.getString(R.string.header_day_yesterday)
            else ->
                context.getString(R.string.header_day_last)
        }
    }

    fun clearItems() {
        items.clear()
        selectedItems.clear()
        notifyDataSetChanged()
    }

    private fun updateItems(newItems: MutableList<Any>) {
        // The diff is computed against the old list before the swap and dispatched after it, so
        // the notifications match the new item count.
        val diffResult = DiffUtil.calculateDiff(ListDiffCallback(items, newItems))
        items = newItems
        diffResult.dispatchUpdatesTo(this)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemId(position: Int): Long {
        val item = items[position]
        return (item as NotificationMessage).id
    }

    override fun getItemViewType(position: Int): Int {
        return if (items[position] is String) headerViewType else messageViewType
    }

    fun getMessageIds(): List<Long> {
        return items.filterIsInstance<NotificationMessage>().map { it.id }

    }

    fun getSelectedIds(): List<Long> {
        return selectedItems.map { it.id }
    }


    fun toggleSelection(item: NotificationMessage): Unit {
        if (selectedItems.contains(item)) {
            selectedItems.remove(item)
        } else {
            selectedItems.add(item)
        }

        // A count above zero keeps selection going, and reaching zero tells the listener that
        // selection has ended.
        if (selectedItems.size > 0) {
            listener.onSelectionCountChanged(selectedItems.size)
        } else {
            selectedItems.clear()
            listener.onSelectionCleared()
        }
    }

    /**
     * When animate is set, this removes the selected rows from a copy and diffs the copy in;
     * otherwise it only redraws the current list. In both cases it then empties the selection and
     * tells the listener.
     */
    fun removeSelectedItems(animate: Boolean): Unit {
        if (animate) {
            val updatedItems = mutableListOf<Any>()
            updatedItems.addAll(items)
            updatedItems.removeAll(selectedItems)

            // Drop date headers that no longer have messages under them
            var position = 0
            // Example: in [Today, m1, Yesterday, m2] with m2 selected, the trailing Yesterday
            // header is dropped. With m1 selected, [Today, Yesterday, m2] loses Today because
            // another header follows it directly, and position steps back so the loop stays on the
            // surviving header.
            while (position < updatedItems.size) {
                val currentItem = updatedItems[position]
                if (currentItem is String) {
                    if (position == updatedItems.size - 1) {
                        updatedItems.removeAt(position)
                    }
                    if (position > 0 && updatedItems[position - 1] is String) {
                        updatedItems.removeAt(position - 1)
                        position--
                    }
                }
                position++
            }
            updateItems(updatedItems)
        } else {
            notifyDataSetChanged()
        }

        if (items.isEmpty()) listener.onListEmpty()

        selectedItems.clear()
        listener.onSelectionCleared()
    }

    /**
     * Adds a header each time a message's label differs from the previous message's label. For
     * example, messages from today, today, yesterday and older give [today header, m1, m2,
     * yesterday header, m3, last header, m4]. A label can appear again if the input is not ordered
     * by date.
     */
    fun setMessages(messageList: List<NotificationMessage>) {
        items.clear()

        if (messageList.isNotEmpty()) {
            val messagesCount = messageList.size
            var itemDate = ""

            for (index in 0 until messagesCount) {
                val currentItem = messageList[index]
                if (itemDate != buildDateHeader(currentItem.publishAtDate)) {
                    itemDate = buildDateHeader(currentItem.publishAtDate)
                    items.add("$itemDate")
                }
                items.add(currentItem)
            }
        }

        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is DateHeaderViewHolder) {
            val headerItem = items[position] as String
            holder.bindHeader(headerItem)

        } else if (holder is NotificationViewHolder) {
            val messageItem = items[position] as NotificationMessage
            holder.bind(messageItem)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val viewHolder: RecyclerView.ViewHolder

        if (viewType == headerViewType) {
            val view = LayoutInflater.from(context).inflate(R.layout.messages_list_separator, parent, false)
            viewHolder = DateHeaderViewHolder(view)
        } else {
            val view = LayoutInflater.from(context).inflate(R.layout.messages_list_item, parent, false)
            viewHolder = NotificationViewHolder(context, view)
        }

        return viewHolder
    }

    class DateHeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bindHeader(header: String) {
            val headerItem = itemView.findViewById<TextView>(ViewIds.date)
            headerItem.text = AppUtils.capitalize(header)
        }
    }

    interface NotificationListener {
        fun onListEmpty()

        fun isSelectionMode(): Boolean
        fun onSelectionStarted()
        fun onSelectionCountChanged(count: Int): Unit
        fun onSelectionCleared()

        fun onMessageClick(message: NotificationMessage)
    }

    inner class NotificationViewHolder(
        context: Context,
        itemView: View
    ) : RecyclerView.ViewHolder(itemView) {

        private fun handleClick() {
            // Ignores taps on a holder whose adapter position is currently unknown.
            if (adapterPosition == RecyclerView.NO_POSITION) return
            val item = items[adapterPosition] as NotificationMessage

            // In selection mode, a tap toggles the row and rebinds it at once so the avatar and
            // alpha update; otherwise the tap opens the message.
            if (listener.isSelectionMode()) {
                toggleSelection(item)
                bind(item)
            } else {
                listener.onMessageClick(item)
            }
        }

        /**
         * Calls onSelectionStarted before handleClick so that, once the listener reports selection
         * mode, the press toggles this row. Returning true consumes the long press.
         */
        private fun handleLongClick(): Boolean {
            listener.onSelectionStarted()
            handleClick()
            return true
        }

        fun bind(messageItem: NotificationMessage) {
            val isSelected = selectedItems.contains(messageItem)

            if (isSelected) {
                itemView.findViewById<CircleImageView>(ViewIds.avatar).setImageResource(R.drawable.ic_selected_icon)
            } else {
                Picasso.get().load(messageItem.author.avatarUrl).into(itemView.findViewById<CircleImageView>(ViewIds.avatar))
            }

            // A read message is dimmed to 0.6 unless it is selected; unread rows (readAt null) and
            // selected rows stay fully opaque.
            itemView.alpha = if (isSelected || messageItem.readAt == null) 1.0f else 0.6f
            val lblValue = itemView.findViewById<TextView>(ViewIds.title)
                    // A CUSTOM-kind message shows its own title when that title is non-empty; in
                    // every other case the row shows the message text.
                    lblValue.text =
                        if ((NotificationKind.CUSTOM.value == messageItem.kind) && (messageItem.title.isNotEmpty())) messageItem.title
                        else messageItem.message

            // The listeners are set again on each bind because holders are recycled, and a tap on
            // the avatar acts like a long press.
            itemView.setOnClickListener { handleClick() }
            itemView.setOnLongClickListener { handleLongClick() }
            itemView.findViewById<CircleImageView>(ViewIds.avatar).setOnClickListener { handleLongClick() }
        }
    }
}
