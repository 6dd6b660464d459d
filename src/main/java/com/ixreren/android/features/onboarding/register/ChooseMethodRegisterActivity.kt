/*
 * Offers the ways to sign up and routes each one: Facebook and Google open RegisterActivity, while
 * email opens InputDataForRegisterActivity, and each carries the method name in the "provider"
 * extra. These registration screens are started without finishing this one, so going back returns
 * here. The existing-account button opens IntroActivity and closes this screen.
 */
package com.ixreren.android.features.onboarding.register

import android.content.Intent
import android.os.Bundle
import android.view.View
import base.MainActivity
import app.binding.ChooseMethodRegisterActivityBinding
import com.ixreren.android.features.login.IntroActivity
import com.ixreren.android.utils.AppUtils

class ChooseMethodRegisterActivity : MainActivity() {
    private lateinit var binding: ChooseMethodRegisterActivityBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ChooseMethodRegisterActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Both branches lay content out behind the status bar; only the light-status-bar flag
        // depends on AppUtils.
        if (AppUtils.useLightStatusBar()) {
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        } else {
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        }

        setupListeners()
    }

    private fun setupListeners() {
        binding.backButton.setOnClickListener {
            onBackPressed()
        }

        binding.buttonFacebook.setOnClickListener {
            startRegistration("facebook")
        }

        binding.buttonGoogle.setOnClickListener {
            startRegistration("google")
        }

        binding.buttonEmail.setOnClickListener {
            startRegistration("email")
        }

        binding.buttonHaveAccount.setOnClickListener {
            startActivity(
                Intent(
                    this,
                    IntroActivity::class.java
                )
            )
            // Removing this screen from the back stack means back from IntroActivity does not
            // return to it.
            finish()
        }
    }

    /**
     * Any method other than "email" falls through to RegisterActivity, so a new provider string
     * lands there unless a case is added.
     */
    private fun startRegistration(method: String) {
        when (method) {
            "email" -> {
                startActivity(
                    Intent(this, InputDataForRegisterActivity::class.java)
                        .putExtra("provider", method)
                )
            }
            else -> {
                startActivity(
                    Intent(this, RegisterActivity::class.java)
                        .putExtra("provider", method)
                )
            }
        }
    }
}
