/*
 * Walks the user through clearing all transactions in three steps, an explanation text, a password
 * form and a confirmation question, all advanced by the single Next button. onNextPressed picks
 * the step from the confirmationShown flag and from which layout is visible. The presenter checks
 * the password and answers through showConfirmation, onPasswordFailed or showError. After
 * requestConfirmation it reports through onClearResult. A "0" response shows a non-cancelable
 * dialog that restarts MainActivity in a new task; any other response is shown as a toast.
 */
package com.ixreren.android.features.settings.preferences.transactions

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import androidx.core.view.isGone
import androidx.core.view.isVisible
import app.ui.main.MainActivity2
import com.ixreren.android.R
import com.ixreren.android.features.main.MainActivity
import com.ixreren.android.utils.AppUtils
import kotlinx.android.synthetic.main.clear_all_transactions.*
import transactions.ClearTransactionsPresenter
import transactions.ClearTransactionsView

/**
 * onClearResult compares the presenter's message to this value, and any other message is shown to
 * the user as error text.
 */
private const val SUCCESS_RESPONSE_CODE = "0"

class ClearTransactionsActivity: MainActivity2(), ClearTransactionsView {
    private val presenter = ClearTransactionsPresenter(this)
    /**
     * Set only by showConfirmation and reset by showError; while it is true, Next sends the clear
     * request instead of the password.
     */
    private var confirmationShown = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.clear_all_transactions)
        setupToolbar(true, getString(R.string.transactions_all_clear), 0)

        // Set up the action buttons
        buttonNext.setOnClickListener { onNextPressed() }
        buttonCancel.setOnClickListener { finish() }

        // Clear the error highlight when the password field is tapped
        password.setOnClickListener { if (textError.isVisible) updatePasswordField(true) }

        // Setup the password input
        password.setOnFocusChangeListener { _, hasFocus -> if (hasFocus) updatePasswordField(hasFocus) }

        // Show the padlock icon at the left
        password.setCompoundDrawablesWithIntrinsicBounds(AppCompatResources.getDrawable(this, R.drawable.ic_padlock_24px), null, null, null)
    }

    override fun onDestroy() {
        // Callbacks that arrive after this point are still guarded in onClearResult by the
        // isDestroyed and isFinishing checks.
        presenter.dispose()
        super.onDestroy()
    }

    /**
     * true restores the normal look: error text hidden, neutral background and settings icon tint.
     * false shows the error text, the error background and a red tint. Both cases reset the button
     * label.
     */
    private fun updatePasswordField(isHighlighted: Boolean) {
        buttonNext.text = getString(R.string.transactions_clear_button_text)
        // INVISIBLE rather than GONE keeps the error text's space, so the form does not shift when
        // the error appears.
        textError.visibility = if (isHighlighted) View.INVISIBLE else View.VISIBLE

        val backgroundRes = if (isHighlighted) R.color.notification_header else R.drawable.input_text_error
        password.setBackgroundResource(backgroundRes)

        // Tint the drawable at the start
        val drawableColor = if (isHighlighted) R.color.settings_icon else R.color.red
        val tintColor = ContextCompat.getColor(this, drawableColor)
        AppUtils.tintCompoundDrawables(password, tintColor)
    }

    private fun onNextPressed() {
        // The confirmation step is checked first, then the text step before the password step; if
        // no branch matches, the press does nothing.
        if (confirmationShown) {
            // Fire the request to clear all transactions!
            presenter.requestConfirmation()
            progressText.text = getString(R.string.transactions_clear_confirme)
            progressView.isVisible = true
        }
        else if (layoutText.isVisible) {
            // Hide the text and show the password form
            layoutText.isGone = true
            layoutAutheticate.isVisible = true
            // Starts fully transparent so the form fades in instead of appearing at once.
            layoutAutheticate.alpha = 0F
            layoutAutheticate.animate().alpha(1F).start()
            buttonNext.text = getText(R.string.transactions_clear_button_text)
        }
        else if (layoutAutheticate.isVisible) {
            submitPassword()
        }
    }

    private fun submitPassword() {
        // An empty field never reaches the presenter and is flagged locally instead.
        if (password.text.isNotEmpty()) {
            // Fire the request to authenticate the user
            presenter.authenticate(password.text.toString())
            // The form stays hidden while the request runs; showError makes it visible again.
            layoutAutheticate.isGone = true
            progressView.alpha = 0F
            progressView.isVisible = true
            progressView.animate().alpha(1F).start()
        } else {
            // Highlight password error
            showError(getString(R.string.transactions_clear_error))
            updatePasswordField(false)
        }
    }

    override fun onPasswordFailed() {
        showError(getString(R.string.error_message_failed_to_authenticate_password))
    }

    override fun showConfirmation() {
        // Hide the loading progress
        progressView.isGone = true
        // layoutRoot is made transparent here and faded back in at the end, so the question
        // appears with an animation.
        layoutRoot.alpha = 0F

        // Show the confirmation text
        confirmationQuestion.isVisible = true
        buttonCancel.isVisible = true
        confirmationShown = true
        layoutRoot.animate().alpha(1F).start()
    }

    override fun showError(error: String) {
        // Hide the loading progress
        progressView.isGone = true

        // Show the password input again
        layoutAutheticate.isVisible = true

        // Show the error message
        textError.text = if (error.isEmpty()) getString(R.string.no_connection) else error
        // Clearing the flag sends the user back to the password step, so the next press
        // authenticates again.
        confirmationShown = false
        updatePasswordField(false)
    }

    override fun onClearResult(msg: String) {
        // The result can arrive after the screen has closed; in that case no UI work is done.
        if (!isDestroyed && !isFinishing) {
            if (msg == SUCCESS_RESPONSE_CODE) {
                val dialog = Dialog(this, R.style.Widget_Ixreren_Dialog_Alert)
                dialog.setContentView(R.layout.clear_all_transactions_dialog)
                dialog.setCancelable(false)
                dialog.setCanceledOnTouchOutside(false)

                dialog.findViewById<TextView>(R.id.confirm_dialog_button).setOnClickListener {
                    val intent = Intent(this@ClearTransactionsActivity, MainActivity::class.java)
                    // CLEAR_TASK together with NEW_TASK drops the existing back stack, so
                    // MainActivity starts as the only screen.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    startActivity(intent)
                    dialog.dismiss()
                }

                // The dialog appears after 1000 ms while the progress view is still showing. The
                // lifecycle is checked again because the activity may have closed during the wait.
                progressView.postDelayed({
                    if (!isDestroyed && !isFinishing) {
                        dialog.show()
                        progressView.isGone = true
                    }
                }, 1000)
            } else {
                // Hide the loading container
                progressView.isGone = true
                // The presenter's message is shown as is; the password and confirmation layouts
                // are not brought back here.
                Toast.makeText(this, msg, Toast.LENGTH_LONG).show()
            }
        }
    }
}
