package kotlinx.android.synthetic.main.month_selector_layout.view

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.ixreren.android.R

// Views of layout month_selector_layout, looked up by id.
val View.recyclerView: RecyclerView get() = findViewById(R.id.recyclerView)
val View.imageMark: ImageView get() = findViewById(R.id.imageMark)
