/*
 * Extension properties give any Activity typed access to the notifications screen's two recycler
 * lists, header and date texts, open and close buttons, resolve section, progress overlay and
 * empty state, each found anew by findViewById on every read.
 */
package kotlinx.android.synthetic.main.notifications_activity_new

import android.app.Activity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ixreren.android.R

// Views of layout notifications_activity_new, looked up by id.
val Activity.recyclerResolve: RecyclerView get() = findViewById(R.id.recyclerResolve)
val Activity.recyclerViewAlerts: RecyclerView get() = findViewById(R.id.recyclerViewAlerts)
val Activity.headeritems: TextView get() = findViewById(R.id.headeritems)
/**
 * closeButton is an ImageView here but a TextView in the swipe-to-connect layout, so the imported
 * package decides the type.
 */
val Activity.closeButton: ImageView get() = findViewById(R.id.closeButton)
val Activity.openButton: ImageView get() = findViewById(R.id.openButton)
val Activity.layoutResolve: LinearLayout get() = findViewById(R.id.layoutResolve)
val Activity.dateItens: TextView get() = findViewById(R.id.dateItens)
val Activity.layoutProgress: FrameLayout get() = findViewById(R.id.layoutProgress)
val Activity.layoutNoTransactions: LinearLayout get() = findViewById(R.id.layoutNoTransactions)
