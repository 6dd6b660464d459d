/*
 * Extension properties give any Activity the synchronize screen's swipe-refresh layout, full
 * transaction list and empty-state view. Here layoutNoTransactions is a plain View, but it is a
 * LinearLayout in the notifications layout.
 */
package kotlinx.android.synthetic.main.transactions_list_syncronize_activity

import android.app.Activity
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.ixreren.android.R

// Views of layout transactions_list_syncronize_activity, looked up by id.
val Activity.swipeLayout: SwipeRefreshLayout get() = findViewById(R.id.swipeLayout)
val Activity.transactionsListAll: RecyclerView get() = findViewById(R.id.transactionsListAll)
val Activity.layoutNoTransactions: View get() = findViewById(R.id.layoutNoTransactions)
