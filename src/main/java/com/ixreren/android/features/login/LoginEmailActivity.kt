/*
 * Runs a two-step sign-in screen: an email step, then a password step, swapped in place by fade
 * animations, with one continue button driving both. One shared text watcher recolors that button
 * and toggles the clear icon of whichever step is visible. Once the password passes local checks
 * and the device is online, the credentials go to LoginPresenter, which answers through the
 * LoginView callbacks below. The button is disabled on submit and re-enabled by each error
 * callback, so any new failure path must re-enable it too. The presenter is detached in onDestroy.
 */
package com.ixreren.android.features.login

import accounts3.LoginPresenter
import accounts3.LoginView
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.View
import android.widget.Toast
import androidx.annotation.ColorRes
import androidx.core.view.isGone
import androidx.core.view.isVisible
import app.binding.LoginEmailActivityBinding
import colors.ColorUtils
import com.ixreren.android.R
import com.ixreren.android.utils.AppUtils
import app.ui.main.MainActivity2
import app.ui.FieldUtils
import app.ui.FontUtils
import app.ui.NetworkUtils

class LoginEmailActivity : MainActivity2(), LoginView {
    private lateinit var binding: LoginEmailActivityBinding
    /**
     * Built on first use; if login is never submitted, the detach call in onDestroy is what first
     * creates it.
     */
    private val presenter by lazy { LoginPresenter(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = LoginEmailActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.backButton.setOnClickListener { onBackPressed() }

        // The screen starts dimmed and fades to full opacity after the first layout pass;
        // onBackPressed fades it back to 0.3 before leaving.
        binding.layoutRoot.alpha = 0.3f
        setupListeners()
        binding.layoutRoot.post {
            binding.layoutRoot.animate().alpha(1f).start()
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        presenter.detach()
    }

    private fun setupListeners() {
        binding.layoutButton.setOnClickListener { continueToPassword() }
        binding.viewPassword.setOnClickListener {
            // The check compares the whole inputType value, so any other value, including the
            // field's starting one, counts as hidden and the first tap reveals the password.
            binding.editTextPassword.inputType = when (binding.editTextPassword.inputType == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) {
                true -> InputType.TYPE_CLASS_TEXT or
                        InputType.TYPE_TEXT_VARIATION_PASSWORD
                false -> InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
            }

            binding.viewPassword.text = getString(
                if (binding.editTextPassword.inputType == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD)
                    R.string.label_view_pass_hide else R.string.label_view_pass
            )

            // Changing inputType can reset the field's typeface, so it is applied again, and the
            // cursor is put back at the end of the text.
            binding.editTextPassword.typeface = FontUtils.getTypeface(this)
            binding.editTextPassword.setSelection(binding.editTextPassword.text.length)
        }

        binding.forgotPassword.setOnClickListener {
            val url = resources.getString(R.string.url_password)

            AppUtils.openUrl(this, url)
        }

        // Shared by both fields: updates the button colors and the clear icon of the visible step
        val textWatcher = object : TextWatcher {
            // Empty text gives muted button colors and hides the clear icon, while any text gives
            // green; only the visible step's icon changes, because both fields share this watcher.
            override fun afterTextChanged(s: Editable?) {
                if (s.isNullOrEmpty()) {
                    applyColors(R.color.notification_header, R.color.notification_background)

                    if (binding.layoutEmail.isVisible) {
                        binding.clearTextEmail.isVisible = false
                    } else if (binding.layoutPassword.isVisible) {
                        binding.clearTextPassword.isVisible = false
                    }
                } else {
                    applyColors(R.color.ixreren_green, R.color.white)

                    if (binding.layoutEmail.isVisible) {
                        binding.clearTextEmail.isVisible = true
                    } else if (binding.layoutPassword.isVisible) {
                        binding.clearTextPassword.isVisible = true
                    }
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        }

        binding.editTextEmail.addTextChangedListener(textWatcher)

        binding.clearTextEmail.setOnClickListener {
            binding.editTextEmail.setText("")
        }

        binding.editTextPassword.addTextChangedListener(textWatcher)

        binding.clearTextPassword.setOnClickListener {
            binding.editTextPassword.setText("")
        }

        binding.editTextEmail.requestFocus()
    }

    private fun submitLogin() {
        // Disabling blocks double submits; the offline branch re-enables at once, and otherwise
        // the presenter's error callbacks do.
        binding.layoutButton.isEnabled = false
        AppUtils.hideKeyboard(binding.editTextPassword)
        if (!NetworkUtils.isConnected(this)) {
            Toast.makeText(this, resources.getString(R.string.login_no_connection), Toast.LENGTH_SHORT).show()
            binding.layoutButton.isEnabled = true
        } else {
            // The overlay message is set before the request, so it already shows text when
            // showLoading fades the overlay in.
            binding.layoutProgressEmail.textMessage.text = getString(R.string.login_enter_refreshing)
            presenter.login(binding.editTextEmail.text.toString(), binding.editTextPassword.text.toString())
        }
    }

    /**
     * Email step: empty shakes, malformed goes to showInvalidEmail, valid moves on. Password step:
     * empty focuses the field, under 6 characters shakes (for example "abc12" shakes, "abc123"
     * submits), otherwise submits. If the password layout is not visible, both password checks are
     * skipped and it submits.
     */
    private fun continueToPassword() {
        if (binding.layoutEmail.visibility == View.VISIBLE) {
            if (binding.editTextEmail.text.isNotEmpty()) {
                if (FieldUtils.isValidEmail(binding.editTextEmail.text.toString())) {
                    // The watcher fires only on edits, so the colors are reset here for the
                    // password field, which starts empty or was cleared by showEmailStep.
                    applyColors(R.color.notification_header, R.color.notification_background)

                    binding.progressTwo.background.setTint(ColorUtils.getColor(this, R.color.ixreren_green))

                    animateTransition(binding.layoutEmail, binding.layoutPassword)
                    binding.forgotPassword.visibility = View.VISIBLE

                    binding.editTextPassword.requestFocus()
                } else {
                    showInvalidEmail()
                }
            } else {
                FieldUtils.shakeField(binding.editTextEmail)
            }
        } else {
            if (binding.editTextPassword.text.isEmpty() && binding.layoutPassword.isVisible) {
                FieldUtils.focusField(binding.editTextPassword)
            } else if (binding.editTextPassword.text.toString().length < 6 && binding.layoutPassword.isVisible) {
                FieldUtils.shakePasswordField(binding.editTextPassword)
            } else {
                submitLogin()
            }
        }
    }

    /**
     * Clearing the password fires the watcher with empty text, and then re-setting the email text
     * fires it again, so the button colors end up matching the email content.
     */
    private fun showEmailStep() {
        binding.progressTwo.background.setTint(ColorUtils.getColor(this, R.color.window_downgrade_separator))

        binding.editTextPassword.setText(null)
        binding.editTextPassword.error = null
        binding.editTextEmail.setText(binding.editTextEmail.text)

        // setText leaves the cursor at the start, so it is moved to the end.
        binding.editTextEmail.setSelection(binding.editTextEmail.text.length)
        animateTransition(binding.layoutPassword, binding.layoutEmail)

        binding.forgotPassword.visibility = View.GONE
    }

    /**
     * Both values are color resource ids; the text color also tints the forward icon.
     */
    private fun applyColors(@ColorRes background: Int, @ColorRes text: Int) {
        binding.layoutButton.setBackgroundColor(ColorUtils.getColor(this, background))
        binding.continueText.setTextColor(ColorUtils.getColor(this, text))
        binding.forwardIcon.setColorFilter(ColorUtils.getColor(this, text))
    }

    /**
     * Every throwable is shown the same way as a server error.
     */
    override fun showError(throwable: Throwable) {
        showServerError()
    }

    override fun showNetworkError() {
        // The password step is forced visible so the user stays on it to retry.
        binding.layoutPassword.visibility = View.VISIBLE

        Toast.makeText(this, resources.getString(R.string.login_no_connection), Toast.LENGTH_SHORT).show()
        binding.layoutButton.isEnabled = true
    }

    override fun showEmptyEmail() {
        // Returns to the email step, which also clears the typed password.
        showEmailStep()
        FieldUtils.focusField(binding.editTextEmail)
        binding.layoutButton.isEnabled = true
    }

    override fun showEmptyPassword() {
        FieldUtils.focusField(binding.editTextPassword)
        binding.layoutButton.isEnabled = true
    }

    override fun showInvalidEmail() {
        showEmailStep()
        FieldUtils.shakeField(binding.editTextEmail)
        binding.layoutButton.isEnabled = true
    }

    override fun showLoading() {
        // setListener(null) drops the listener left by hideLoading; the animator keeps its
        // listener between runs, so without this the end of the fade-in would set the overlay
        // GONE.
        binding.layoutProgressEmail.root.alpha = 0f
        binding.layoutProgressEmail.root.visibility = View.VISIBLE

        binding.layoutProgressEmail.root.animate().alpha(1f).setListener(null).setDuration(450).start()
    }

    override fun hideLoading() {
        // Visibility becomes GONE only after the fade-out ends, so the overlay stays visible while
        // fading.
        binding.layoutProgressEmail.root.animate().alpha(0f).setListener(object: AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                binding.layoutProgressEmail.root.visibility = View.GONE
            }
        }).setDuration(450).start()
    }

    override fun showUnauthorized() {
        binding.layoutPassword.visibility = View.VISIBLE
        FieldUtils.highlightField(binding.editTextPassword)
        binding.layoutButton.isEnabled = true
    }

    override fun showServerError() {
        binding.layoutPassword.visibility = View.VISIBLE
        FieldUtils.showFieldError(binding.editTextPassword)
        binding.layoutButton.isEnabled = true
    }

    override fun onAccountsLoaded() {
        // finish removes this screen from the back stack once accounts are loaded.
        startActivity(Intent(this, LoadDataActivity::class.java))
        finish()
    }

    override fun onBackPressed() {
        // On the password step, back returns to the email step instead of leaving the screen.
        if (binding.layoutPassword.isVisible) {
            showEmailStep()
        } else {
            binding.layoutRoot.animate().alpha(0.3f).start()

            super.onBackPressed()
        }
    }

    // Fades in the next step while the current one is hidden
    private fun animateTransition(toHide: View, toShow: View) {
        // The incoming view starts transparent but visible so it can fade in.
        toShow.alpha = 0f
        toShow.isVisible = true

        toShow.animate().alpha(1f).setListener(object: AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator) {
                // The outgoing view is made GONE as soon as the fade-in starts, so only the
                // incoming step is ever seen.
                toHide.animate().alpha(0f).setListener(null).start()
                toHide.isGone = true
            }

            override fun onAnimationEnd(animation: Animator) {
                // Restoring alpha to 1 matters because other callbacks, such as showServerError,
                // make the password layout VISIBLE without fading it in.
                toHide.alpha = 1f
            }
        })
    }
}
