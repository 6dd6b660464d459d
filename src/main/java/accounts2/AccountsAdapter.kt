/*
 * Shows accounts in a RecyclerView, one accounts_item row per account. The adapter holds the
 * caller's mutable list and edits it in place on replace or clear, then redraws every row. Each
 * bind resets every visibility it touches, since rows are recycled, and routes clicks to the
 * optional listener according to whether the account is archived.
 */
package accounts2

import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ixreren.android.R
import com.ixreren.android.models.Account
import com.ixreren.android.utils.AppUtils
import com.squareup.picasso.Picasso
import de.hdodenhof.circleimageview.CircleImageView
import com.ixreren.android.R.id as ViewIds

class AccountsAdapter(
    private val context: Context,
    private val items: MutableList<Account>,
    private val listener: OnAccountClickListener?,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    fun replaceItems(newList: List<Account>) {
        items.clear()
        items.addAll(newList)

        notifyDataSetChanged()
    }

    /**
     * Counts accounts whose isArchived is false; with three items of which one is archived it
     * returns 2.
     */
    fun getActiveCount() = items.filter { !it.isArchived }.size

    fun getListener() = listener

    fun clear() {
        items.clear()
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
    ) {
        // The cast holds because onCreateViewHolder only builds AccountViewHolder.
        val materialView = holder as AccountViewHolder
        materialView.bind(items[position])
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): RecyclerView.ViewHolder {
        val layoutInflater = LayoutInflater.from(context)

        val view = layoutInflater.inflate(R.layout.accounts_item, parent, false)
        return AccountViewHolder(view)
    }

    /**
     * Inner so that bind can reach the adapter's listener.
     */
    inner class AccountViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(account: Account) {
            val accountNameTextView: TextView = itemView.findViewById(ViewIds.accountName)
            accountNameTextView.text = account.name

            val accountTypeTextView: TextView = itemView.findViewById(ViewIds.accountType)
            accountTypeTextView.text = account.getRightAccountType(itemView.context)

            val accountBalanceTextView: TextView = itemView.findViewById(ViewIds.accountBalance)
            AppUtils.setAmountText(accountBalanceTextView, account.balance, R.color.blue, false)

            // Accounts with institutionId "default" get a tinted color circle and an icon; others
            // get the institution logo. Both branches set all three views' visibility so a
            // recycled row shows no leftovers.
            if (account.institutionId == "default") {
                val accountColorImageView: ImageView = itemView.findViewById(ViewIds.accountColor)

                // mutate gives this row its own drawable state, so the tint does not spread to
                // other rows sharing the same resource; parseColor throws IllegalArgumentException
                // if color is not a valid hex string after the added "#".
                accountColorImageView.drawable.mutate().setColorFilter(Color.parseColor("#" + account.color), PorterDuff.Mode.SRC_ATOP)
                accountColorImageView.visibility = View.VISIBLE

                val accountIconImageView: ImageView = itemView.findViewById(ViewIds.accountIcon)
                accountIconImageView.visibility = View.VISIBLE
                itemView.findViewById<ImageView>(ViewIds.accountIcon).setImageResource(account.getImageDisplay(itemView.context))

                val accountImageView: CircleImageView = itemView.findViewById(ViewIds.accountImage)
                accountImageView.visibility = View.INVISIBLE
            } else {
                val accountImageView: CircleImageView = itemView.findViewById(ViewIds.accountImage)
                accountImageView.visibility = View.VISIBLE
                // The default_account drawable is shown until the logo has loaded.
                Picasso
                    .get()
                    .load(account.institution?.rightLogoPath)
                    .placeholder(R.drawable.default_account)
                    .into(itemView.findViewById<CircleImageView>(ViewIds.accountImage))

                itemView.findViewById<ImageView>(ViewIds.accountColor).visibility = View.GONE
                itemView.findViewById<ImageView>(ViewIds.accountIcon).visibility = View.GONE
            }

            // Show the right icons
            if (account.isArchived) {
                // Archived rows show alphaView and the options image and hide the arrow; active
                // rows do the reverse.
                itemView.findViewById<ImageView>(ViewIds.alphaView).visibility = View.VISIBLE
                itemView.findViewById<ImageView>(ViewIds.arrow).visibility = View.INVISIBLE
                itemView.findViewById<ImageView>(ViewIds.imgOptions).visibility = View.VISIBLE
            } else {
                itemView.findViewById<ImageView>(ViewIds.arrow).visibility = View.VISIBLE
                itemView.findViewById<ImageView>(ViewIds.imgOptions).visibility = View.GONE
                itemView.findViewById<ImageView>(ViewIds.alphaView).visibility = View.GONE
            }

            // Listeners are set anew on every bind so a recycled row reports the account it now
            // shows, not an earlier one.
            itemView.setOnClickListener {
                if (account.isArchived) {
                    listener?.onArchivedAccountClick(account)
                } else {
                    listener?.onAccountClick(account)
                }
            }

            itemView.findViewById<ImageView>(ViewIds.optionsButton).setOnClickListener { listener?.onOptionsClick(account) }
        }
    }

    interface OnAccountClickListener {
        fun onAccountClick(account: Account)

        fun onArchivedAccountClick(account: Account)

        fun onOptionsClick(account: Account)
    }
}
