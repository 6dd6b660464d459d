/*
 * Runs a three-step registration form for email, name and password inside one activity. Which of
 * layoutEmail, layoutName and layoutPassword is visible acts as the step state that onBackPressed,
 * onContinueClicked and reverseForm all read. Continue validates the current step and moves
 * forward with animateTransition, while back moves one step backward through reverseForm or leaves
 * from the email step. After the password step and a connectivity check, the three values go as
 * extras to RegisterOnboardingSocialActivity and this activity finishes.
 */
package com.ixreren.android.features.onboarding.register

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Toast
import com.ixreren.android.R
import com.ixreren.android.utils.DeviceHelper
import gc.ConnectionUtils
import gc.FontUtils
import app.ui.FieldUtils as ValidationUtils
import kotlinx.android.synthetic.main.register_onboarding_email_activity.*
import s8.BaseActivity
import androidx.core.content.ContextCompat
import android.content.Intent

class RegisterOnboardingEmailActivity : BaseActivity() {

    override fun onBackPressed() {
        // Back moves the form back one step while the name or password step is showing, and only
        // from the email step does it fade the root and leave.
        if (layoutPassword.visibility == View.VISIBLE || layoutName.visibility == View.VISIBLE) {
            reverseForm()
        } else {
            layoutRoot.animate()
                    .alpha(0.3f)
                    .start()
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.register_onboarding_email_activity)

        imageBack.setOnClickListener { onBackPressed() }

        // The root starts dimmed to the same alpha that back applies when leaving, then fades in
        // after the first layout pass.
        layoutRoot.alpha = 0.3f
        layoutRoot.post { layoutRoot.animate().alpha(1f).start() }

        layoutButton.setOnClickListener { onContinueClicked() }

        // Switches the password between its two input types, then applies the typeface again and
        // puts the cursor back at the end of the text.
        textShowPassword.setOnClickListener {
            val inputType = editTextPassword.inputType
            // 144: visible password variation, 129: text class with hidden password variation
            editTextPassword.inputType = if (inputType == 144) {
                129
            } else {
                144
            }
            editTextPassword.typeface = FontUtils.getTypeface(this)

            editTextPassword.setSelection(editTextPassword.text.length)
        }

        // The email and name fields share one watcher, so an empty field gets the muted button
        // colors and any text gets the green ones; the password field is not watched.
        val submitEditTextValidator = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                if (s == null || s.isEmpty()) {
                    applyButtonColors(R.color.notification_header, R.color.notification_background)
                } else {
                    applyButtonColors(R.color.ixreren_green, R.color.white)
                }
            }
        }

        editTextEmail.addTextChangedListener(submitEditTextValidator)
        editTextName.addTextChangedListener(submitEditTextValidator)

        editTextEmail.requestFocus()
    }

    /**
     * Steps run in order: the email must be non-empty and valid, the name non-empty, and the
     * password non-empty with at least 6 characters. Each check that passes moves one step
     * forward, and each failure shows an error on that field.
     */
    private fun onContinueClicked() {
        if (layoutEmail.visibility == View.VISIBLE) {
            if (editTextEmail.text.isNotEmpty()) {
                if (ValidationUtils.isValidEmail(editTextEmail.text.toString())) {
                    // The button turns muted as the name step opens and stays muted until typing
                    // in the name field triggers the watcher.
                    applyButtonColors(R.color.notification_header, R.color.notification_background)
                    imageProgress.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.progress_stage_3))
                    animateTransition(layoutEmail, layoutName)
                    editTextName.requestFocus()
                    textContinue.text = getString(R.string.renew_button_success)
                } else {
                    onInvalidEmail()
                }
            } else {
                ValidationUtils.showEmailError(editTextEmail)
            }
        } else if (layoutName.visibility == View.VISIBLE) {
            // The progress image moves to the end stage even when the name check below fails.
            imageProgress.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.progress_end))
            if (editTextName.text.isNotEmpty()) {

                animateTransition(layoutName, layoutPassword)
                editTextPassword.requestFocus()
            } else {
                ValidationUtils.showRequiredError(editTextName)
            }
        } else {
            // If no step layout is visible, both visibility checks are false and the flow goes
            // straight to continueToSocialScreen.
            if (editTextPassword.text.isEmpty() && layoutPassword.visibility == View.VISIBLE) {
                ValidationUtils.showRequiredError(editTextPassword)
            } else if (editTextPassword.length() < 6 && layoutPassword.visibility == View.VISIBLE) {
                ValidationUtils.showPasswordLengthError(editTextPassword)
            } else {
                continueToSocialScreen()
            }
        }
    }

    private fun continueToSocialScreen() {
        // The button is disabled to block repeat taps and is re-enabled only when there is no
        // connection, because on success the activity finishes.
        layoutButton.isEnabled = false
        DeviceHelper.hideKeyboard(editTextPassword)

        if (!ConnectionUtils.isConnected(this)) {
            Toast.makeText(this, resources.getString(R.string.login_no_connection), Toast.LENGTH_SHORT).show()
            layoutButton.isEnabled = true
        } else if (editTextName.text.isNotEmpty()) {
            // Name, email and password are passed as string extras under those keys.
            val intent = Intent(this, RegisterOnboardingSocialActivity::class.java)
                    .putExtra("name", editTextName.text.toString())
                    .putExtra("email", editTextEmail.text.toString())
                    .putExtra("password", editTextPassword.text.toString())

            startActivity(intent)
            finish()
        }
    }

    /**
     * Clears the password and the field errors, then moves back one step. From the password step
     * the progress image ends on stage 3, from the name step it stays on stage 2, and from the
     * email step only the clearing happens.
     */
    private fun reverseForm() {
        imageProgress.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.progress_stage_2))
        editTextPassword.text = null
        editTextPassword.error = null
        editTextName.error = null

        if (layoutPassword.visibility == View.VISIBLE) {
            imageProgress.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.progress_stage_3))
            animateTransition(layoutPassword, layoutName)
            editTextName.requestFocus()
            applyButtonColors(R.color.ixreren_green, R.color.white)
        } else if (layoutName.visibility == View.VISIBLE) {
            animateTransition(layoutName, layoutEmail)
            editTextEmail.requestFocus()
            editTextName.text = null
            applyButtonColors(R.color.ixreren_green, R.color.white)
        }
    }

    private fun applyButtonColors(backgroundColor: Int, textColor: Int) {
        layoutButton.setBackgroundColor(ContextCompat.getColor(this, backgroundColor))
        textContinue.setTextColor(ContextCompat.getColor(this, textColor))
        imageIcon.setColorFilter(ContextCompat.getColor(this, textColor))
    }

    /**
     * TransitionListener hides viewOut as soon as viewIn's fade-in starts.
     */
    private fun animateTransition(viewOut: View, viewIn: View) {
        viewIn.alpha = 0f
        viewIn.visibility = View.VISIBLE
        viewIn.animate()
                .alpha(1f)
                .setListener(TransitionListener(viewOut))
    }

    private fun onInvalidEmail() {
        // On the email step reverseForm only clears the password and errors and resets the
        // progress image before the email error is shown.
        reverseForm()
        ValidationUtils.showEmailError(editTextEmail)
        layoutButton.isEnabled = true
    }

    private class TransitionListener(val view: View) : AnimatorListenerAdapter() {
        override fun onAnimationStart(animation: Animator?) {
            // Clearing the outgoing view's animator listener stops a TransitionListener left from
            // when that view faded in from firing again.
            view.animate().alpha(0f).setListener(null).start()
            view.visibility = View.GONE
        }

        override fun onAnimationEnd(animation: Animator?) {
            // Restores full opacity on the hidden view, which its fade-out had lowered, before it
            // is shown again.
            view.alpha = 1f
        }
    }
}
