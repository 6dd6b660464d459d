/*
 * Shows the user's accounts as RecyclerView rows, each with a logo or tinted icon, a name, a type
 * and a balance. updateAccounts refills the shared accounts list, may drop saving accounts,
 * recomputes totalBalance and refreshes every row. Changing hideBalances raises the animated flag,
 * so the rows it rebinds fade their balance out and back in. updateAccounts clears that flag
 * again. Tapping a non-archived row calls newAccountCallback, and long-pressing it calls
 * listener.onResult.
 */
package app.dashboard

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ixreren.android.Ixreren
import com.ixreren.android.R
import com.ixreren.android.models.Account
import com.ixreren.android.models.AccountType
import com.ixreren.android.utils.AppUtils
import com.squareup.picasso.Picasso
import de.hdodenhof.circleimageview.CircleImageView
import app.cards.CreditCardCallback
import com.ixreren.android.R.id as ViewIds

class AccountsAdapter(
        private val context: Context,
        val accounts: MutableList<Account>,
        hideBalances: Boolean,
        private val listener: CreditCardCallback,
        private val newAccountCallback: (Account) -> Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Summed from zero on each updateAccounts over the accounts kept after filtering, e.g.
     * balances 1500 and -200 give 1300.
     */
    var totalBalance: Long = 0L
        private set
    /**
     * Stays true from a hideBalances change until the next updateAccounts, so every bind in that
     * span takes the fade path, including binds caused by scrolling.
     */
    var animated = false
        private set

    var hideBalances: Boolean = hideBalances
        set(value) {
            field = value
            // Set before notifyDataSetChanged so that the rows rebound by this refresh fade
            // instead of switching text instantly.
            animated = true
            notifyDataSetChanged()
        }

    init {
        // The constructor's list is the same object as accounts, so the caller's list is cleared
        // and refilled in place here.
        updateAccounts(accounts)
    }

    fun updateAccounts(newItems: List<Account>) {
        // Copy first: newItems may be this adapter's own list, which is cleared below
        val items = newItems.toList()
        accounts.clear()
        // Freshly loaded rows show their balance directly, with no fade.
        animated = false
        accounts.addAll(items)
        totalBalance = 0L
        val userAccount = Ixreren.getUserAccount()
        if (userAccount.settings.isHideSavingAccounts) {
            val filterAccounts = accounts.filter { account -> account.type != AccountType.SAVING_ACCOUNT }
            // The filter applies only if it leaves at least one account: when every account is a
            // saving account, all stay shown and counted in totalBalance.
            if (filterAccounts.isNotEmpty()) {
                accounts.clear()
                accounts.addAll(filterAccounts)
            }
        }
        accounts.forEach { totalBalance += it.balance }
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = accounts.size

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        (viewHolder as AccountViewHolder).bind(accounts[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.dashboard_accounts_item, parent, false)
        return AccountViewHolder(view)
    }

    inner class AccountViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(item: Account) {
            // Only an institutionId equal to "default" gets the tinted dot and icon. The logo view
            // becomes INVISIBLE, so it keeps its layout space, while in the other branch the dot
            // and icon are GONE.
            if ("default" == item.institutionId) {
                itemView.findViewById<ImageView>(ViewIds.accountColor)
                        .drawable
                        .mutate()
                        .setColorFilter(Color.parseColor("#${item.color}"), PorterDuff.Mode.SRC_ATOP)
                itemView.findViewById<ImageView>(ViewIds.accountColor).visibility = View.VISIBLE
                itemView.findViewById<ImageView>(ViewIds.accountIcon).visibility = View.VISIBLE
                itemView.findViewById<ImageView>(ViewIds.accountIcon).setImageResource(item.getImageDisplay(itemView.context))
                itemView.findViewById<CircleImageView>(ViewIds.accountImage).visibility = View.INVISIBLE
            } else {
                itemView.findViewById<CircleImageView>(ViewIds.accountImage).visibility = View.VISIBLE
                itemView.findViewById<ImageView>(ViewIds.accountColor).visibility = View.GONE
                itemView.findViewById<ImageView>(ViewIds.accountIcon).visibility = View.GONE
                // Both branches set an image, so a recycled row never keeps a logo from the
                // account it showed before. The placeholder appears while Picasso loads.
                if (item.institution != null) {
                    Picasso.get()
                            .load(item.institution!!.rightLogoPath)
                            .placeholder(R.drawable.default_account)
                            .into(itemView.findViewById<CircleImageView>(ViewIds.accountImage))
                } else {
                    itemView.findViewById<CircleImageView>(ViewIds.accountImage).setImageResource(R.drawable.default_account)
                }
            }

            itemView.findViewById<TextView>(ViewIds.accountName).text = item.name
            itemView.findViewById<TextView>(ViewIds.accountType).text = item.getRightAccountType(itemView.context)
            // With hideBalances true, a placeholder is shown instead of the amount, both here and
            // after the fade.
            if (animated) {
                fadeBalance(itemView.findViewById(ViewIds.accountBalance), item.balance)
            } else {
                if (hideBalances) {
                    AppUtils.setCurrencyPlaceholder(itemView.findViewById(ViewIds.accountBalance), R.color.blue)
                } else {
                    AppUtils.setAmountText(itemView.findViewById(ViewIds.accountBalance), item.balance, R.color.blue, false)
                }
            }

            // Both branches set alpha and listeners because holders are recycled. A row that was
            // archived earlier would otherwise stay at 0.5 and unclickable.
            if (item.isArchived) {
                setContentAlpha(0.5f)
                itemView.setOnClickListener(null)
                itemView.setOnLongClickListener(null)
                itemView.isClickable = false
                itemView.isLongClickable = false
            } else {
                setContentAlpha(1f)
                itemView.isClickable = true
                // Setting these listeners also turns the clickable and long-clickable flags back
                // on after an archived row cleared them.
                itemView.setOnClickListener {
                    newAccountCallback(item)
                }
                itemView.setOnLongClickListener {
                    listener.onResult(item)
                    true
                }
            }

            // Only the last row hides its separator, e.g. with 3 accounts only position 2.
            if (adapterPosition == accounts.size - 1) {
                itemView.findViewById<View>(ViewIds.separator).visibility = View.GONE
            } else {
                itemView.findViewById<View>(ViewIds.separator).visibility = View.VISIBLE
            }
        }

        private fun setContentAlpha(alpha: Float) {
            itemView.findViewById<CircleImageView>(ViewIds.accountImage).alpha = alpha
            itemView.findViewById<ImageView>(ViewIds.accountColor).alpha = alpha
            itemView.findViewById<ImageView>(ViewIds.accountIcon).alpha = alpha
            itemView.findViewById<TextView>(ViewIds.accountName).alpha = alpha
            itemView.findViewById<TextView>(ViewIds.accountType).alpha = alpha
            itemView.findViewById<TextView>(ViewIds.accountBalance).alpha = alpha
        }

        /**
         * Runs two 200 ms animations: it fades to 0, writes the text using hideBalances as it
         * stands at that moment, then fades back to 1. The listener is cleared on the second
         * animation because the view's animator keeps its listener, and onAnimationEnd would
         * otherwise fire again and loop.
         */
        private fun fadeBalance(balanceText: TextView, balance: Long) {
            balanceText.animate().alpha(0f).setDuration(200).setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    if (hideBalances) {
                        AppUtils.setCurrencyPlaceholder(balanceText, R.color.blue)
                    } else {
                        AppUtils.setAmountText(balanceText, balance, R.color.blue, false)
                    }
                    balanceText.animate().alpha(1f).setDuration(200).setListener(null).start()
                }
            }).start()
        }
    }
}
