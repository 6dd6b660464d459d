/*
 * Shows accounts in a RecyclerView and passes the tapped row's Account to the newAccount callback.
 * The adapter keeps the caller's mutable list as its backing store. updateItems replaces that
 * list's contents in place and then redraws every row. Each bind sets the visibility of all three
 * image views, so a recycled row never keeps the previous account's look.
 */
package app.adapters.list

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

class AccountAdapter(
    private val context: Context,
    private val accounts: MutableList<Account>,
    private val newAccount: (Account) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    init {
        // A copy is passed because updateItems clears the list it refills. Passing accounts itself
        // would clear the source before addAll, leaving the list empty.
        updateItems(accounts.toList())
    }

    fun updateItems(newItems: List<Account>) {
        accounts.clear()
        accounts.addAll(newItems)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return accounts.size
    }

    /**
     * The cast holds because onCreateViewHolder only ever builds AccountViewHolder.
     */
    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        (viewHolder as AccountAdapter.AccountViewHolder).bind(accounts[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layoutInflater = LayoutInflater.from(context)
        val view = layoutInflater.inflate(R.layout.adjust_balance_accounts_item, parent, false)
        return AccountViewHolder(view)
    }

    inner class AccountViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(account: Account) {
            // Accounts whose institutionId is "default" are drawn as a tinted color circle with an
            // icon. Every other account shows a round institution logo instead.
            if ("default" == account.institutionId) {
                // mutate keeps the tint on this row's drawable instead of a state shared with
                // other views using the same resource. A color "1E88E5" is parsed as "#1E88E5"; a
                // value parseColor cannot read makes it throw.
                itemView.findViewById<ImageView>(ViewIds.accountColor).drawable.mutate()
                    .setColorFilter(Color.parseColor("#" + account.color), PorterDuff.Mode.SRC_ATOP)
                itemView.findViewById<ImageView>(ViewIds.accountColor).visibility = View.VISIBLE
                itemView.findViewById<ImageView>(ViewIds.accountIcon).visibility = View.VISIBLE
                itemView.findViewById<ImageView>(ViewIds.accountIcon)
                    .setImageResource(account.getImageDisplay(itemView.context))
                // INVISIBLE keeps the logo's space in the layout, unlike the GONE used for the
                // other branch's views.
                itemView.findViewById<CircleImageView>(ViewIds.accountImage).visibility =
                    View.INVISIBLE
            } else {
                itemView.findViewById<CircleImageView>(ViewIds.accountImage).visibility = View.VISIBLE
                itemView.findViewById<ImageView>(ViewIds.accountColor).visibility = View.GONE
                itemView.findViewById<ImageView>(ViewIds.accountIcon).visibility = View.GONE
                if (account.institution != null) {
                    val bankLogoURL = account.institution!!.rightLogoPath
                    Picasso.get().load(bankLogoURL).placeholder(R.drawable.default_account)
                        .into(itemView.findViewById<CircleImageView>(ViewIds.accountImage))
                } else {
                    // Cancelling stops a logo still loading for the account this recycled row
                    // showed earlier from replacing the default image.
                    Picasso.get().cancelRequest(itemView.findViewById<CircleImageView>(ViewIds.accountImage))
                    itemView.findViewById<CircleImageView>(ViewIds.accountImage)
                        .setImageResource(R.drawable.default_account)
                }
            }

            itemView.findViewById<TextView>(ViewIds.accountName).text = account.name
            itemView.findViewById<TextView>(ViewIds.accountType).text =
                account.getRightAccountType(itemView.context)

            AppUtils.setAmountText(
                itemView.findViewById<TextView>(ViewIds.accountBalance),
                account.balance,
                R.color.blue, false
            )

            // The listener is set again on every bind so it captures this row's current account.
            itemView.setOnClickListener { newAccount(account) }
        }
    }
}
