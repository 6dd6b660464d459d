package kotlinx.android.synthetic.main.connection_error_activity

import android.app.Activity
import android.widget.LinearLayout
import com.ixreren.android.R

// Views of layout connection_error_activity, looked up by id.
val Activity.layoutBack: LinearLayout get() = findViewById(R.id.layoutBack)
