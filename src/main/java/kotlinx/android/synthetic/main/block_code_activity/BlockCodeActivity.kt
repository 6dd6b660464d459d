/*
 * Activity getters for block_code_activity. Every read calls findViewById again and, being
 * declared non-null, throws NullPointerException if the current content view lacks the id.
 * Same-named getters in other packages apply by import.
 */
package kotlinx.android.synthetic.main.block_code_activity

import android.app.Activity
import android.widget.ImageView
import android.widget.TextView
import com.ixreren.android.R

// Views of layout block_code_activity, looked up by id.
val Activity.toolbarCustomTitle: TextView get() = findViewById(R.id.toolbarCustomTitle)
val Activity.toolbarBack: ImageView get() = findViewById(R.id.toolbarBack)
val Activity.toolbarItemEdit: ImageView get() = findViewById(R.id.toolbarItemEdit)
val Activity.toolbarItemDelete: ImageView get() = findViewById(R.id.toolbarItemDelete)
val Activity.toolbarItemOptions: ImageView get() = findViewById(R.id.toolbarItemOptions)
