package kotlinx.android.synthetic.main.accounts_filter_item_adapter.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.ixreren.android.R

// Views of layout accounts_filter_item_adapter, looked up by id in a row view.
val View.accountColor: ImageView get() = findViewById(R.id.accountColor)
val View.accountIcon: ImageView get() = findViewById(R.id.accountIcon)
val View.accountImage: ImageView get() = findViewById(R.id.accountImage)
val View.accountName: TextView get() = findViewById(R.id.accountName)
val View.accountType: TextView get() = findViewById(R.id.accountType)
