/*
 * Runs a three-step sign-up form on one screen, showing one of the email, password and name
 * layouts at a time. advanceStep checks the visible step and crossfades forward, while goBackStep
 * and onBackPressed step back. submitStepData either returns the name as an activity result when
 * the "captureName" extra is set, or starts RegisterActivity with all three values. No field holds
 * the current step; every branch reads it from layout visibility, which crossfadeViews and
 * showNameStep change. One shared TextWatcher switches the clear buttons and the button colours
 * for whichever layout is visible.
 */
package com.ixreren.android.features.onboarding.register

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.View
import android.widget.Toast
import androidx.core.view.isVisible
import base.MainActivity
import com.ixreren.android.R
import com.ixreren.android.utils.AppUtils
import compat.ColorUtils
import app.binding.InputDataRegisterBinding
import app.ui.FieldUtils
import app.ui.FontUtils
import app.ui.NetworkUtils

class InputDataForRegisterActivity : MainActivity() {

    /**
     * Read from the "captureName" intent extra in onCreate. When true, the screen opens on the
     * name step, submitting returns a result instead of starting registration, and back presses
     * are ignored.
     */
    private var captureNameMode = false
    private lateinit var binding: InputDataRegisterBinding

    /**
     * Fades incoming from alpha 0 to 1. ViewFadeListener hides outgoing as soon as that fade
     * starts, so afterwards only incoming is visible, which the isVisible checks elsewhere rely
     * on.
     */
    private fun crossfadeViews(outgoing: View, incoming: View) {
        incoming.apply {
            alpha = 0f
            visibility = View.VISIBLE
            animate().alpha(1f).setListener(ViewFadeListener(outgoing))
        }
    }

    /**
     * Works on the visible step. The email must be non-empty and valid, and the password must have
     * at least 6 characters, so "abc12" (5) is rejected and "abc123" passes. A non-empty name
     * leads to submission.
     */
    private fun advanceStep() {
        if (binding.layoutEmail.isVisible) {
            if (binding.editTextEmail.text.isNotEmpty()) {
                if (FieldUtils.isValidEmail(binding.editTextEmail.text.toString())) {
                    // The password field is still empty here, so the button takes the same dimmed
                    // colours the text watcher uses for empty text.
                    applyColorScheme(R.color.notification_header, R.color.notification_background)
                    binding.progressTwo.background.setTint(ColorUtils.getColor(this, R.color.ixreren_green))
                    crossfadeViews(binding.layoutEmail, binding.layoutPassword)
                    binding.editTextPassword.requestFocus()
                    binding.textContinue.text = getString(R.string.renew_button_success)
                } else {
                    onInvalidEmail()
                }
            } else {
                FieldUtils.showEmailError(binding.editTextEmail)
            }
        } else if (binding.layoutPassword.isVisible) {
            if (binding.editTextPassword.text.isEmpty()) {
                FieldUtils.showRequiredError(binding.editTextPassword)
                return
            } else {
                if (binding.editTextPassword.text.toString().length < 6) {
                    FieldUtils.showPasswordLengthError(binding.editTextPassword)
                    return
                } else {
                    crossfadeViews(binding.layoutPassword, binding.layoutName)
                    binding.editTextName.requestFocus()
                    binding.progressThree.background.setTint(
                        ColorUtils.getColor(
                            this,
                            R.color.ixreren_green
                        )
                    )
                }
            }
        } else {
            // Reached only when neither the email nor the password layout is visible, which means
            // the name step.
            if (binding.editTextName.text.toString().isEmpty()) {
                FieldUtils.showRequiredError(binding.editTextName)
            } else {
                submitStepData()
            }
        }
    }

    /**
     * The button is disabled first so repeated taps cannot submit twice. It is re-enabled only on
     * the offline path, because every other path finishes the activity.
     */
    private fun submitStepData() {
        binding.layoutButton.isEnabled = false
        AppUtils.hideKeyboard(binding.editTextPassword)
        if (!NetworkUtils.isConnected(this)) {
            Toast.makeText(
                this,
                resources.getString(R.string.login_no_connection),
                Toast.LENGTH_SHORT
            ).show()
            binding.layoutButton.isEnabled = true
            return
        }
        // advanceStep calls this only with a non-empty name, so from that path this check always
        // passes.
        if (binding.editTextName.text.toString().isNotEmpty()) {
            // Only the name is returned, under "InputName", as the field's CharSequence rather
            // than a String. The email and password are not sent.
            if (captureNameMode) {
                val userName = Intent()
                setResult(Activity.RESULT_OK, userName.putExtra("InputName", binding.editTextName.text))
            } else {
                // All three values are passed as String extras under "name", "email" and
                // "password".
                val userData = Intent(this@InputDataForRegisterActivity, RegisterActivity::class.java)
                userData.putExtra("name", binding.editTextName.text.toString())
                userData.putExtra("email", binding.editTextEmail.text.toString())
                userData.putExtra("password", binding.editTextPassword.text.toString())
                startActivity(userData)
            }
            finish()
        }
    }

    /**
     * First resets progress bars two and three to the separator colour, clears the password and
     * the error messages, then moves back one layout. The password is always cleared, so the user
     * must type it again on returning to that step. On the email step only the resets happen.
     */
    private fun goBackStep() {
        binding.progressTwo.background.setTint(ColorUtils.getColor(this, R.color.window_downgrade_separator))
        binding.progressThree.background.setTint(
            ColorUtils.getColor(
                this,
                R.color.window_downgrade_separator
            )
        )
        binding.editTextPassword.setText(null)
        binding.editTextPassword.error = null
        binding.editTextName.error = null
        if (binding.layoutPassword.isVisible) {
            crossfadeViews(binding.layoutPassword, binding.layoutEmail)
            binding.editTextName.requestFocus()
            applyColorScheme(R.color.ixreren_green, R.color.white)
            return
        }
        if (binding.layoutName.isVisible) {
            // Going from name back to password re-tints bar two green, since the password step
            // counts as reached.
            binding.progressTwo.background.setTint(ColorUtils.getColor(this, R.color.ixreren_green))
            crossfadeViews(binding.layoutName, binding.layoutPassword)
            binding.editTextEmail.requestFocus()
            binding.editTextName.setText(null)
            applyColorScheme(R.color.ixreren_green, R.color.white)
        }
    }

    /**
     * The button background takes the first colour, while the label and the forward icon share the
     * second.
     */
    private fun applyColorScheme(iconColorId: Int, textColorId: Int) {
        binding.layoutButton.setBackgroundColor(ColorUtils.getColor(this, iconColorId))
        binding.textContinue.setTextColor(ColorUtils.getColor(this, textColorId))
        binding.imgFwd.setColorFilter(ColorUtils.getColor(this, textColorId))
    }

    /**
     * Jumps straight to the name layout without animation. Only the third progress bar is tinted
     * green.
     */
    private fun showNameStep() {
        binding.layoutEmail.isVisible = false
        binding.layoutName.isVisible = true
        binding.editTextName.requestFocus()
        binding.progressOne.background.setTint(ColorUtils.getColor(this, R.color.window_downgrade_separator))
        binding.progressTwo.background.setTint(ColorUtils.getColor(this, R.color.window_downgrade_separator))
        binding.progressThree.background.setTint(ColorUtils.getColor(this, R.color.ixreren_green))
    }

    /**
     * Runs while the email layout is visible, so goBackStep only does its resets and neither of
     * its visibility branches runs.
     */
    private fun onInvalidEmail() {
        goBackStep()
        FieldUtils.showEmailError(binding.editTextEmail)
        binding.layoutButton.isEnabled = true
    }

    /**
     * Handles both the system back and backButton. In capture mode neither does anything. On the
     * first step the root dims to 0.3 before closing, mirroring the fade-in in onCreate.
     */
    override fun onBackPressed() {
        if (!captureNameMode) {
            if (binding.layoutPassword.isVisible || binding.layoutName.isVisible) {
                goBackStep()
            } else {
                binding.layoutRoot.animate().alpha(0.3f).start()
                super.onBackPressed()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = InputDataRegisterBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.backButton.setOnClickListener { onBackPressed() }
        // The root starts at 0.3 alpha and fades to 1 once the view has been laid out, through
        // post.
        binding.layoutRoot.run {
            alpha = 0.3f
            post { binding.layoutRoot.animate().alpha(1f).start() }
        }
        binding.layoutButton.setOnClickListener { advanceStep() }
        binding.viewPassword.setOnClickListener {
            // Toggle between a visible and a masked password field
            binding.editTextPassword.inputType =
                when (binding.editTextPassword.inputType == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) {
                    // Equality works only against the bare VISIBLE_PASSWORD value set by the false
                    // branch. Any other inputType counts as masked, so the first tap always
                    // reveals the password.
                    true -> InputType.TYPE_TEXT_VARIATION_PASSWORD or InputType.TYPE_CLASS_TEXT
                    false -> InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                }
            binding.viewPassword.apply {
                setText(
                    getString(
                        if (binding.editTextPassword.inputType == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) R.string.label_view_pass_hide else R.string.label_view_pass
                    )
                )
            }
            // The font is set again after each inputType change, and the cursor is put back at the
            // end of the text.
            binding.editTextPassword.setTypeface(FontUtils.getTypeface(this))
            binding.editTextPassword.setSelection(binding.editTextPassword.text.length)
        }
        // One watcher serves all three fields and acts on the layout that is visible, not on the
        // field that changed. Empty text gives the dimmed colours and hides the clear button, and
        // any text shows it with the green and white scheme.
        val textWatcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                s.let { stringEdit ->
                    if (stringEdit == null || stringEdit.isEmpty()) {
                        applyColorScheme(R.color.notification_header, R.color.notification_background)
                        if (binding.layoutEmail.isVisible) {
                            binding.clearTextEmail.visibility = View.GONE
                        } else if (binding.layoutName.isVisible) {
                            binding.clearTextName.visibility = View.GONE
                        } else if (binding.layoutPassword.isVisible) {
                            binding.clearTextPassword.visibility = View.GONE
                        }
                    } else {
                        if (binding.layoutEmail.isVisible) {
                            binding.clearTextEmail.visibility = View.VISIBLE
                        } else if (binding.layoutName.isVisible) {
                            binding.clearTextName.visibility = View.VISIBLE
                        } else if (binding.layoutPassword.isVisible) {
                            binding.clearTextPassword.visibility = View.VISIBLE
                        }
                        applyColorScheme(R.color.ixreren_green, R.color.white)
                    }
                }
            }
        }
        binding.editTextEmail.addTextChangedListener(textWatcher)
        // Setting empty text fires the watcher, which hides this clear button again.
        binding.clearTextEmail.setOnClickListener { binding.editTextEmail.setText("") }
        binding.editTextName.addTextChangedListener(textWatcher)
        binding.clearTextName.setOnClickListener { binding.editTextName.setText("") }
        binding.editTextPassword.addTextChangedListener(textWatcher)
        binding.clearTextPassword.setOnClickListener { binding.editTextPassword.setText("") }
        intent?.run {
            captureNameMode = getBooleanExtra("captureName", false)
            if (captureNameMode) {
                showNameStep()
            }
        }
        binding.editTextEmail.requestFocus()
    }

    /**
     * Attached to the incoming view's fade, but it acts on the outgoing view.
     */
    private class ViewFadeListener(private val view: View) : AnimatorListenerAdapter() {
        override fun onAnimationStart(animation: Animator) {
            // ViewPropertyAnimator keeps its listener across animate() calls, so it is cleared
            // here to stop an earlier ViewFadeListener firing on this view's fade.
            view.animate().alpha(0f).setListener(null).start()
            view.visibility = View.GONE
        }

        override fun onAnimationEnd(animation: Animator) {
            // Puts alpha back to 1 so the hidden view is not left transparent.
            view.alpha = 1f
        }
    }
}
