/*
 * Activity getters for clear_all_transactions; each read repeats findViewById and throws
 * NullPointerException if the current content view lacks the id.
 */
package kotlinx.android.synthetic.main.clear_all_transactions

import android.app.Activity
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.ixreren.android.R

// Views of layout clear_all_transactions, looked up by id.
val Activity.buttonNext: TextView get() = findViewById(R.id.buttonNext)
val Activity.buttonCancel: TextView get() = findViewById(R.id.buttonCancel)
val Activity.password: EditText get() = findViewById(R.id.password)
val Activity.textError: TextView get() = findViewById(R.id.textError)
val Activity.progressText: TextView get() = findViewById(R.id.progressText)
val Activity.progressView: FrameLayout get() = findViewById(R.id.progressView)
val Activity.layoutText: LinearLayout get() = findViewById(R.id.layoutText)
val Activity.layoutAutheticate: LinearLayout get() = findViewById(R.id.layoutAutheticate)
val Activity.layoutRoot: LinearLayout get() = findViewById(R.id.layoutRoot)
/**
 * Unlike the clear_all_sellavex_activity getters, this set has buttonNext, layoutText and
 * confirmationQuestion, and no buttonDelete or ivBackButton.
 */
val Activity.confirmationQuestion: TextView get() = findViewById(R.id.confirmationQuestion)
