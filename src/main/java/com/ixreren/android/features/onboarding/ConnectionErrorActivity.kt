/*
 * Shows a connection-error screen laid out behind the status bar, where both the system back
 * action and the layoutBack view open OnboardingHelper and close this screen so it is not left on
 * the back stack.
 */
package com.ixreren.android.features.onboarding

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.ixreren.android.R
import com.ixreren.android.features.onboarding_helper.OnboardingHelper
import com.ixreren.android.utils.DeviceHelper
import kotlinx.android.synthetic.main.connection_error_activity.*
import s8.BaseActivity

class ConnectionErrorActivity : BaseActivity() {

    override fun onBackPressed() {
        val intent = Intent(this, OnboardingHelper::class.java)
        startActivity(intent)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.connection_error_activity)

        // The light status bar flag is added only when DeviceHelper reports support, while both
        // branches keep the fullscreen and stable layout flags so content extends under the status
        // bar.
        if (DeviceHelper.supportsLightStatusBar()) {
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        } else {
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        }

        layoutBack.setOnClickListener { onBackPressed() }
    }
}
