package com.ixreren.android.activities.settings

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.ixreren.android.R
import kotlinx.android.synthetic.main.block_code_activity.*

class BlockCodeActivity : AppCompatActivity() {

    private fun setupToolbar() {
        toolbarCustomTitle.text = getString(R.string.settings_block_title)
        toolbarBack.apply {
            visibility = View.VISIBLE

            // The toolbar back button goes through onBackPressed, so the same edit-mode rule
            // applies.
            setOnClickListener { onBackPressed() }
        }
        // Only the title and the back button stay visible on this screen.
        toolbarItemEdit.visibility = View.GONE
        toolbarItemDelete.visibility = View.GONE
        toolbarItemOptions.visibility = View.GONE
    }


    // Leaving the screen is only allowed while the code is being edited
    override fun onBackPressed() {
        // When the BLOCK_CODE_EDIT extra is missing or false, the back press is ignored.
        if (intent.getBooleanExtra("BLOCK_CODE_EDIT", false)) {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.block_code_activity)

        setupToolbar()

    }
}
