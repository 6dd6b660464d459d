/*
 * Extension properties give any Activity typed access to three TextViews of the SMS settings
 * layout, each looked up again on every read.
 */
package kotlinx.android.synthetic.main.settings_sms_activity

import android.app.Activity
import android.widget.TextView
import com.ixreren.android.R

// Views of layout settings_sms_activity, looked up by id.
val Activity.buttonResolve: TextView get() = findViewById(R.id.buttonResolve)
val Activity.importNotifIsShowMore: TextView get() = findViewById(R.id.importNotifIsShowMore)
val Activity.importNotifIsHelp: TextView get() = findViewById(R.id.importNotifIsHelp)
