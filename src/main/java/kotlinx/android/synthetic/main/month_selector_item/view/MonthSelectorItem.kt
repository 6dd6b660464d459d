package kotlinx.android.synthetic.main.month_selector_item.view

import android.view.View
import android.widget.TextView
import com.ixreren.android.R

// Views of layout month_selector_item, looked up by id.
val View.month: TextView get() = findViewById(R.id.month)
