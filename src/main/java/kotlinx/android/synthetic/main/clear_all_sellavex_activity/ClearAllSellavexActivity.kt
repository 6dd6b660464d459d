/*
 * Activity getters for clear_all_sellavex_activity, each repeating findViewById on read and
 * throwing NullPointerException when the id is absent. Most names match getters in
 * clear_all_transactions, so a file using both must import one set with an alias.
 */
package kotlinx.android.synthetic.main.clear_all_sellavex_activity

import android.app.Activity
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.ixreren.android.R

// Views of layout clear_all_sellavex_activity, looked up by id.
val Activity.buttonCancel: TextView get() = findViewById(R.id.buttonCancel)
val Activity.buttonDelete: TextView get() = findViewById(R.id.buttonDelete)
val Activity.password: EditText get() = findViewById(R.id.password)
val Activity.textError: TextView get() = findViewById(R.id.textError)
val Activity.ivBackButton: ImageView get() = findViewById(R.id.ivBackButton)
val Activity.progressView: FrameLayout get() = findViewById(R.id.progressView)
val Activity.progressText: TextView get() = findViewById(R.id.progressText)
val Activity.layoutRoot: LinearLayout get() = findViewById(R.id.layoutRoot)
val Activity.layoutAutheticate: LinearLayout get() = findViewById(R.id.layoutAutheticate)
