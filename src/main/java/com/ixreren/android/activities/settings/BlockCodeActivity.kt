package com.ixreren.android.activities.settings

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.ixreren.android.Ixreren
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

        // In edit mode the entered code becomes the passcode and turns the lock on; otherwise it
        // must match the stored passcode to unlock the app for this run.
        val editing = intent.getBooleanExtra("BLOCK_CODE_EDIT", false)
        val message = findViewById<TextView>(R.id.textBlockMessage)
        val code = findViewById<EditText>(R.id.editBlockCode)
        if (editing) message.setText(R.string.block_code_new_message)
        findViewById<View>(R.id.buttonBlockCode).setOnClickListener {
            val prefs = Ixreren.getSessionPrefs()
            val entered = code.text.toString()
            if (editing && entered.length == 4) {
                prefs.userPasscode = entered
                prefs.isLocked = true
                prefs.save()
            }
            when {
                editing && entered.length != 4 -> message.setText(R.string.block_code_short)
                editing || entered == prefs.userPasscode -> { unlocked = true; finish() }
                else -> { message.setText(R.string.block_code_wrong); code.text = null }
            }
        }
    }

    companion object {
        /** The lock was passed (or just set) in this run of the app, so MainActivity2 asks no more. */
        @JvmStatic var unlocked = false
    }
}
