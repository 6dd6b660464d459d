package kotlinx.android.synthetic.main.predicted_activity

import android.app.Activity
import android.widget.ImageView
import androidx.appcompat.widget.SwitchCompat
import com.ixreren.android.R

// Views of layout predicted_activity, looked up by id.
val Activity.predictedSwitch: SwitchCompat get() = findViewById(R.id.predictedSwitch)
val Activity.backButton: ImageView get() = findViewById(R.id.backButton)
