/*
 * Shows a password prompt and, once it is filled in, sends a "restart" request through the
 * presenter, which answers through the onSuccess, onUnauthorized or showError callbacks. The
 * delete button is disabled on each tap and is enabled again only by setPasswordErrorState, which
 * every error path calls, so a failed attempt can be retried. On success the button stays
 * disabled, a confirmation text is shown, and after three seconds a dialog that cannot be
 * cancelled relaunches MainActivity in a new task. The presenter is disposed in onDestroy.
 */
package com.ixreren.android.features.sellavex

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import app.ui.main.MainActivity2
import com.ixreren.android.R
import com.ixreren.android.api.bodies.Sellavex
import com.ixreren.android.api.bodies.SellavexBory
import com.ixreren.android.api.bodies.SellavexPass
import com.ixreren.android.features.main.MainActivity
import com.ixreren.android.utils.AppUtils
import kotlinx.android.synthetic.main.clear_all_sellavex_activity.*
import app.sellavex.SellavexPresenter
import app.sellavex.SellavexView

class ClearSellavexTransactionsActivity : MainActivity2(),
    SellavexView {

    /**
     * Built on first access, which is the first submit or onDestroy.
     */
    private val presenter by lazy { SellavexPresenter(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Both branches lay the content out under the status bar; from Marshmallow on the light
        // status bar flag is added as well.
        if (AppUtils.isAtLeastMarshmallow()) {
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        } else {
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        }

        setContentView(R.layout.clear_all_sellavex_activity)

        buttonCancel.setOnClickListener { finish() }
        // Disabling the button stops repeat requests while one is pending.
        buttonDelete.setOnClickListener {
            buttonDelete.isEnabled = false
            submitPassword()
        }

        // Tapping the field while an error is shown switches it back to normal styling.
        password.setOnClickListener {
            if (textError.visibility == View.VISIBLE) {
                setPasswordErrorState(true)
            }
        }

        // Only gaining focus resets the styling; losing focus keeps the current state.
        password.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus != false) {
                setPasswordErrorState(hasFocus)
            }
        }

        ivBackButton.setOnClickListener { onBackPressed() }

        // Icon: TextView Drawable
        password.setCompoundDrawablesWithIntrinsicBounds(
                AppCompatResources.getDrawable(this, R.drawable.ic_padlock_24px),
                null, null, null)
    }

    private fun submitPassword() {
        // An empty field sends no request and shows the error message instead.
        if (password.text.isNotEmpty()) {
            val password = password.text.toString()
            val passwordConfirmation = SellavexPass(password)
            // The request body pairs the "restart" action with the typed password.
            val sellavex = Sellavex("restart")
            presenter.sendSellavex(SellavexBory(sellavex, passwordConfirmation))

            // The progress overlay is made transparent and then faded in to full opacity.
            progressView.also {
                it.alpha = 0f
                it.visibility = View.VISIBLE
            }.run {
                progressView.animate()
                        .alpha(1f)
                        .start()
            }
        } else {
            showError(getString(R.string.transactions_clear_error))
            setPasswordErrorState(false)
        }
    }

    /**
     * Going through showError gives the field its error styling and enables the delete button
     * again.
     */
    override fun onUnauthorized() {
        showError(getString(R.string.error_message_failed_to_authenticate_password))
    }

    override fun onSuccess() {
        progressView.visibility = View.GONE

        // The root layout is hidden and faded back in, with the cancel button shown.
        layoutRoot.also { it.alpha = 0f }
                .run {
                    buttonCancel.visibility = View.VISIBLE
                    layoutRoot.animate()
                            .alpha(1f)
                            .start()
                }

        // The progress view is reused to show the confirmation text.
        progressText.text = getString(R.string.transactions_clear_confirme)
        progressView.visibility = View.VISIBLE

        showRestartDialog()
    }

    override fun showError(error: String) {
        progressView.visibility = View.GONE
        layoutAutheticate.visibility = View.VISIBLE
        // An empty message from the presenter is shown as the no-connection text.
        textError.text = if (error.isEmpty()) getString(R.string.no_connection) else error

        setPasswordErrorState(false)
    }

    /**
     * True gives the normal background and icon tint, false the error ones; both enable the delete
     * button.
     */
    private fun setPasswordErrorState(success: Boolean) {
        if (success) {
            textError.visibility = View.INVISIBLE
            password.setBackgroundResource(R.color.notification_header)

            AppUtils.tintCompoundDrawables(password,
                    ContextCompat.getColor(this, R.color.settings_icon))
        } else {
            textError.visibility = View.VISIBLE
            password.setBackgroundResource(R.drawable.input_text_error)

            AppUtils.tintCompoundDrawables(password,
                    ContextCompat.getColor(this, R.color.red))
        }
        buttonDelete.isEnabled = true
    }

    override fun onDestroy() {
        presenter.dispose()
        super.onDestroy()
    }

    private fun showRestartDialog() {
        if (isDestroyed || isFinishing) return

        val dialog = Dialog(this, R.style.Base_Theme_AppCompat_Dialog_Alert)
        dialog.setContentView(R.layout.clear_all_transactions_dialog)
        // The dialog can only be closed through its confirm button.
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        dialog.findViewById<TextView>(R.id.confirm_dialog_button).setOnClickListener {
            // FLAG_ACTIVITY_CLEAR_TASK with FLAG_ACTIVITY_NEW_TASK empties the back stack, so
            // MainActivity becomes the only screen.
            val intent = Intent(this, MainActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
            dialog.dismiss()
        }

        // The dialog appears 3000 ms later so the confirmation text is seen first; the state is
        // checked again because the activity may be finishing by then.
        progressView.postDelayed({
            if (!isDestroyed && !isFinishing) dialog.show()
        }, 3_000)
    }
}
