/*
 * Lets the user pick how to sign in, or go on to register instead. Each sign-in button stores a
 * provider choice and then opens either the email login screen or the social login screen. The
 * choice is written to shared preferences before the login screen starts, so it is already in
 * memory when that screen opens.
 */
package com.ixreren.android.features.login

import android.content.Intent
import android.os.Bundle
import android.view.View
import app.binding.IntroPageBinding
import app.ui.main.MainActivity2
import com.ixreren.android.features.onboarding.register.ChooseMethodRegisterActivity
import com.ixreren.android.utils.AppUtils

class IntroActivity : MainActivity2() {

    private lateinit var binding: IntroPageBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        
        // The binding must be set before setupClickListeners runs, because every button is reached
        // through it.
        binding = IntroPageBinding.inflate(layoutInflater)
        setContentView(binding.root)
        
        // Lay the content out behind the status bar
        if (AppUtils.supportsLightStatusBar()) {
            // Dark status bar icons
            window.decorView.systemUiVisibility = (
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR)
        } else {
            // Without the light-status-bar flag, the status bar icons keep their default colour.
            window.decorView.systemUiVisibility = (
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
        }
        
        setupClickListeners()
    }

    private fun setupClickListeners() {
        binding.backButton.setOnClickListener {
            finish()
        }

        binding.buttonFacebook.setOnClickListener {
            selectProvider("facebook")
        }

        binding.buttonGoogle.setOnClickListener {
            selectProvider("google")
        }

        binding.buttonHaveAccount.setOnClickListener {
            selectProvider("email")
        }

        binding.textNewAccount.setOnClickListener {
            // Registering finishes this screen, unlike selectProvider, so pressing back on the
            // register screen does not return here.
            startActivity(Intent(this, ChooseMethodRegisterActivity::class.java))
            finish()
        }
    }

    /**
     * Only "email" is stored as given. "facebook" and "google" are both stored as "social", and
     * the exact name goes to LoginSocialActivity as the "provider" extra. For example, "google"
     * stores "social" and sends "google".
     */
    private fun selectProvider(provider: String) {
        // Save provider preferences
        getSharedPreferences("userDefaultPrefs", 0).edit()
            .putString("provider", if (provider == "email") provider else "social")
            .apply()

        // Open appropriate login screen
        if (provider == "email") {
            startActivity(Intent(this, LoginEmailActivity::class.java))
        } else {
            // For Facebook or Google, open the social login screen
            val intent = Intent(this, LoginSocialActivity::class.java)
            intent.putExtra("provider", provider)
            startActivity(intent)
        }
    }
}
