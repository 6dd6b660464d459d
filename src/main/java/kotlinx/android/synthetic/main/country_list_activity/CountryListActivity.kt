package kotlinx.android.synthetic.main.country_list_activity

import android.app.Activity
import androidx.recyclerview.widget.RecyclerView
import com.miguelcatalan.materialsearchview.MaterialSearchView
import com.ixreren.android.R

// Views of layout country_list_activity, looked up by id.
val Activity.search: MaterialSearchView get() = findViewById(R.id.search)
val Activity.itemList: RecyclerView get() = findViewById(R.id.itemList)
