/*
 * Registers a new account, either by email when the launching intent carries the email, name and
 * password, or through Facebook or Google sign-in chosen by a "provider" extra. Social sign-in
 * fills the shared credential fields, then opens InputDataForRegisterActivity to capture a name.
 * Both paths end in submitRegistration, which picks the plain or OAuth request body by whether an
 * access token is set. The presenter answers through the AccountsView callbacks: showNotifications
 * logs the sign-up and moves on, and the error callbacks reveal an error layout. Activity results
 * are routed by request code and also passed to the Facebook callback manager.
 */
package com.ixreren.android.features.onboarding.register

import app.accounts.AccountsPresenter
import app.accounts.AccountsView
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import app.ui.main.MainActivity2
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.google.firebase.analytics.FirebaseAnalytics
import com.ixreren.android.Ixreren
import com.ixreren.android.R
import com.ixreren.android.api.bodies.Registry
import com.ixreren.android.api.bodies.RegistryOauth
import com.ixreren.android.features.login.LoadDataActivity
import com.ixreren.android.features.onboarding.objective.ChooseObjectiveActivity
import com.ixreren.android.utils.AppUtils
import app.binding.LoginAndRegisterActivityBinding
import helpers.DateHelper
import org.joda.time.DateTime

class RegisterActivity : MainActivity2(), AccountsView {

    private val sharedPrefs by lazy { getSharedPreferences("userDefaultPrefs", Context.MODE_PRIVATE) }
    private val registrationApi by lazy { AccountsPresenter(this) }

    private lateinit var binding: LoginAndRegisterActivityBinding
    private lateinit var callbackManager: CallbackManager
    private lateinit var loginManager: LoginManager

    /**
     * Sign-up state shared between steps: set from intent extras or sign-in callbacks, and read
     * later when the request body is built.
     */
    private var accessToken: String? = null
    private var provider: String? = null
    private var email: String? = null
    private var password: String? = null
    private var uid: String? = null
    private var name: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = LoginAndRegisterActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)

        if (AppUtils.supportsLightStatusBar()) {
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        } else {
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        }

        // Retry does not restart sign-in; it closes this screen.
        binding.layoutError.imgRetry.setOnClickListener { finish() }

        binding.textMessage.text = this.getString(R.string.register_enter_refreshing)

        // The email path submits at once and never sets up Facebook login, so loginManager and
        // callbackManager stay uninitialised on that path.
        if (intent.hasExtra("email")) {
            provider = "email"
            email = intent.getStringExtra("email")
            name = intent.getStringExtra("name")
            password = intent.getStringExtra("password")
            submitRegistration()
        } else {
            // Starts dimmed so the delayed fade to full opacity is visible before sign-in starts.
            binding.container.alpha = 0.3f

            setupFacebookLogin()

            // After 300 ms, a "facebook" provider starts Facebook login, any other provider value
            // starts Google sign-in, and a missing provider extra closes the screen.
            binding.container.postDelayed({
                binding.container.animate().alpha(1f).start()

                if (intent.hasExtra("provider")) {
                    val intentProvider = intent.getStringExtra("provider")
                    when (intentProvider) {
                        "facebook" -> {
                            startFacebookLogin()
                        }
                        else -> {
                            startGoogleLogin()
                        }
                    }
                }
                else {
                    finish()
                }
            }, 300)
        }
    }

    private fun submitRegistration() {
        // A null or empty token selects the email/password body; any other token selects the OAuth
        // body.
        if (accessToken.isNullOrEmpty()) {
            registrationApi.register(buildRegistry())
        } else {
            registrationApi.registerOauth(buildOauthRegistry())
        }

        // Saves "social" whenever accessToken is non-null, otherwise "email".
        sharedPrefs.edit().putString("provider", if (accessToken != null) "social" else "email").apply()
    }

    private fun buildOauthRegistry(): RegistryOauth {
        val oauth = RegistryOauth.Oauth()
        oauth.provider = provider
        oauth.uid = uid
        oauth.email = email
        oauth.name = name
        oauth.accessToken = accessToken
        // Without a saved country or currency, the body carries "BR" and "USD".
        oauth.countryCode = sharedPrefs.getString("country_code", "BR")
        oauth.currency = sharedPrefs.getString("currency", "USD")

        val registry = RegistryOauth()
        registry.oauth = oauth
        return registry
    }

    private fun buildRegistry(): Registry {
        val registry = Registry()
        registry.name = name
        registry.email = email
        registry.password = password
        registry.countryCode = sharedPrefs.getString("country_code", "BR")
        registry.currency = sharedPrefs.getString("currency", "USD")
        return registry
    }

    private fun startFacebookLogin() {
        // The result arrives through onActivityResult, which hands it to callbackManager and then
        // to the callback registered in setupFacebookLogin.
        loginManager.logInWithReadPermissions(this, listOf("public_profile", "email"))
    }

    private fun startGoogleLogin() {
        // Requests an ID token for the web client ID, which handleGoogleSignInResult stores as
        // accessToken.
        val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestIdToken(getString(R.string.default_web_client_id))
            .requestEmail()
            .build()

        val gsc = GoogleSignIn.getClient(this, gso)
        val signInIntent = gsc.signInIntent
        startActivityForResult(signInIntent, GOOGLE_SIGN_IN_REQUEST)
    }

    private fun handleGoogleSignInResult(data: Intent?) {
        val task = GoogleSignIn.getSignedInAccountFromIntent(data)
        try {
            // Throws ApiException when sign-in failed or was cancelled, which sends control to
            // showError instead of the input screen.
            val account = task.getResult(ApiException::class.java)

            provider = "google"
            uid = account.id
            email = account.email
            name = account.displayName
            accessToken = account.idToken

            openInputDataScreen()
        } catch (e: ApiException) {
            showError(e)
        }
    }

    private fun handleInputDataResult(data: Intent?) {
        // Only social sign-in opens the input screen, so without a token nothing is submitted and
        // the screen closes.
        if (accessToken.isNullOrEmpty()) {
            finish()
            return
        }

        if (data != null) {
            // A returned "InputName" replaces the name from the provider, for example the Google
            // display name.
            if (data.hasExtra("InputName"))
                name = data.extras?.get("InputName").toString()
        }

        submitRegistration()
    }

    private fun setupFacebookLogin() {
        callbackManager = CallbackManager.Factory.create()
        loginManager = LoginManager.getInstance()
        loginManager.registerCallback(callbackManager, object : FacebookCallback<LoginResult> {
            // Facebook supplies only the token and user ID here, so email stays null and the name
            // comes from the input screen.
            override fun onSuccess(loginResult: LoginResult) {
                accessToken = loginResult.accessToken.token
                uid = loginResult.accessToken.userId
                provider = "facebook"
                openInputDataScreen()
            }

            override fun onCancel() {
                showErrorLayout()
            }

            override fun onError(error: FacebookException) {
                showErrorLayout()
            }
        })
    }

    private fun openInputDataScreen() {
        startActivityForResult(Intent(this, InputDataForRegisterActivity::class.java)
            .putExtra("captureName", true), INPUT_DATA_REQUEST)
    }

    override fun showLoading() {
    }

    override fun hideLoading() {
    }

    private fun showErrorLayout() {
        binding.layoutError.root.visibility = View.VISIBLE
        binding.layoutProgress.visibility = View.GONE
    }

    /**
     * The throwable's details are not shown; every failure gets the same generic login error
     * title.
     */
    override fun showError(e: Throwable) {
        binding.layoutError.titleError.text = getString(R.string.login_error_title)
        showErrorLayout()
    }

    override fun showEmailError() {
        binding.layoutError.titleError.text = this.getString(R.string.error_message_already_taken)
        showErrorLayout()
    }

    /**
     * Logs a SIGN_UP analytics event with the provider as method and the saved country code, or
     * "unknown", as location.
     */
    override fun showNotifications() {
        val eventBundle = Bundle()
        eventBundle.putString("method", provider)
        eventBundle.putString("location", sharedPrefs.getString("country_code", "unknown"))
        FirebaseAnalytics.getInstance(this).logEvent(FirebaseAnalytics.Event.SIGN_UP, eventBundle)

        // Accounts created on an earlier day go straight to loading their data
        val activityClass = if (DateHelper.parse(Ixreren.getUser().createdAt).toLocalDate().isBefore(DateTime.now().toLocalDate()))
            LoadDataActivity::class.java
        else
            ChooseObjectiveActivity::class.java
        startActivity(Intent(this, activityClass))
        // Closing this screen keeps back navigation from returning to the registration flow.
        finish()
    }

    override fun showAccountsLoaded() {
    }

    override fun showCount(count: Int) {
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == GOOGLE_SIGN_IN_REQUEST) {
            handleGoogleSignInResult(data)
        } else if (requestCode == INPUT_DATA_REQUEST) {
            // Cancelling the input screen ends registration without submitting anything.
            if (resultCode == RESULT_CANCELED) finish() else handleInputDataResult(data)
        }
        // Runs for every request code, after the Google and input-data branches.
        callbackManager.onActivityResult(requestCode, resultCode, data)
    }

    override fun onBackPressed() {
        // Fades the container to transparent first, and runs the default back handling only when
        // the fade ends.
        binding.container.animate().alpha(0f).setListener(object: AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super@RegisterActivity.onBackPressed()
            }
        })
    }

    companion object {
        /**
         * Request codes that tell the input-data and Google sign-in results apart in
         * onActivityResult.
         */
        private const val INPUT_DATA_REQUEST = 15000
        private const val GOOGLE_SIGN_IN_REQUEST = 1111
    }
}
