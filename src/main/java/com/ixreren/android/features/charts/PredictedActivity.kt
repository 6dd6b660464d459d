/*
 * Lets the user turn one yes/no setting on or off and returns it to the caller: the switch starts
 * from the boolean "predicted" extra (false if absent), each toggle overwrites the field, and the
 * back button returns the current value under the same key with RESULT_OK.
 */
package com.ixreren.android.features.charts

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View

import com.ixreren.android.R
import com.ixreren.android.core.BaseActivity

import kotlinx.android.synthetic.main.predicted_activity.*

class PredictedActivity : BaseActivity() {

    private var predicted = false

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Combining these two flags lets the layout extend under the status bar without reflowing
        // when system bars change.
        window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        setContentView(R.layout.predicted_activity)
        predicted = intent.getBooleanExtra("predicted", false)
        predictedSwitch!!.isChecked = predicted!!
        predictedSwitch!!
            .setOnCheckedChangeListener { _, toggle -> predicted = toggle }
        backButton!!.setOnClickListener { onBackButtonClick() }
    }

    // This is the only place a result is set, so leaving by the system back key gives the caller
    // RESULT_CANCELED with no extra.
    private fun onBackButtonClick() {
        val result = Intent()
        result.putExtra("predicted", predicted)
        setResult(Activity.RESULT_OK, result)
        finish()
    }
}
