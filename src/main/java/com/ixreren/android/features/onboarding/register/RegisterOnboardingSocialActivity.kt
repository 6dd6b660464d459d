/*
 * Registers a new account either from email credentials passed in the launching intent or after a
 * Facebook or Google sign-in, then hands the request to the accounts presenter. When the intent
 * carries an "email" extra, registration starts at once in onCreate; otherwise the screen fades in
 * and, after 300 ms, launches the sign-in flow named by the "provider" extra, or closes if there
 * is none. Sign-in results arrive through onActivityResult, and both sign-in paths fill the shared
 * credential fields before calling register. The presenter answers through the view methods:
 * errors reveal the error layout, and showNotifications logs the sign-up and moves on to the next
 * screen.
 */
package com.ixreren.android.features.onboarding.register

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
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
import com.ixreren.android.features.new_onboarding.StartJourneyActivity
import com.ixreren.android.utils.DeviceHelper
import helpers.DateHelper
import org.joda.time.DateTime
import base.BaseActivity
import app.accounts.AccountsPresenter as RegisterPresenter
import app.accounts.AccountsView as RegisterView
import java.util.Arrays

class RegisterOnboardingSocialActivity : BaseActivity(), RegisterView {

    /**
     * These credential fields are filled from intent extras or a sign-in result and then read by
     * register and the two build methods; accessToken also decides which registration call is
     * made.
     */
    private var accessToken: String? = null
    private var provider: String? = null
    private var uid: String? = null
    private var email: String? = null
    private var name: String? = null
    private var password: String? = null
    private lateinit var callbackManager: CallbackManager
    private lateinit var loginManager: LoginManager

    companion object {
        /**
         * Links the Google sign-in intent started in startGoogleSignIn to its result in
         * onActivityResult.
         */
        private const val RC_SIGN_IN = 1111
    }

    private val preferences by lazy {
        getSharedPreferences("userDefaultPrefs", Context.MODE_PRIVATE)
    }
    private val presenter by lazy { RegisterPresenter(this) }

    /**
     * A non-empty access token, as set after Google or Facebook sign-in, selects OAuth
     * registration; the email path leaves it null and uses plain registration.
     */
    private fun register() {
        when {
            accessToken != null && accessToken!!.isNotEmpty() -> {
                val registryOauth = buildOauthRegistry()
                presenter.registerOauth(registryOauth)
            }
            else -> {
                val registry = buildRegistry()
                presenter.register(registry)
            }
        }
        // Stores "social" whenever accessToken is non-null and "email" otherwise, in the same
        // preferences file that the lazy preferences field reads.
        getSharedPreferences("userDefaultPrefs", Context.MODE_PRIVATE)
            .edit()
            .putString("provider", if (accessToken != null) "social" else "email")
            .apply()
    }

    /**
     * Country and currency come from saved preferences and fall back to "BR" and "USD" when unset.
     * The Facebook callback sets only the token, uid and provider, so email and name keep whatever
     * values the fields already hold.
     */
    private fun buildOauthRegistry(): RegistryOauth {
        val oauth = RegistryOauth.Oauth()
        oauth.provider = provider
        oauth.uid = uid
        oauth.email = email
        oauth.name = name
        oauth.accessToken = accessToken
        oauth.countryCode = preferences.getString("country_code", "BR")
        oauth.currency = preferences.getString("currency", "USD")
        val registryOauth = RegistryOauth()
        registryOauth.oauth = oauth
        return registryOauth
    }

    /**
     * Used on the email path, where name, email and password come straight from the intent extras.
     */
    private fun buildRegistry(): Registry {
        val registry = Registry()
        registry.name = name
        registry.email = email
        registry.password = password
        registry.countryCode = preferences.getString("country_code", "BR")
        registry.currency = preferences.getString("currency", "USD")
        return registry
    }

    private fun startFacebookLogin() {
        // The outcome is delivered to the callback registered in setupFacebookCallback, through
        // callbackManager in onActivityResult.
        loginManager.logInWithReadPermissions(this, Arrays.asList("public_profile", "email"))
    }

    private fun startGoogleSignIn() {
        // Requesting an ID token for the web client id makes account.idToken available, and that
        // value is sent as the OAuth access token.
        val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestIdToken(getString(R.string.default_web_client_id))
            .requestEmail()
            .build()
        val googleSignInClient = GoogleSignIn.getClient(this, gso)
        val signInIntent = googleSignInClient.signInIntent
        startActivityForResult(signInIntent, RC_SIGN_IN)
    }

    private fun handleGoogleSignInResult(data: Intent?) {
        val task = GoogleSignIn.getSignedInAccountFromIntent(data)
        try {
            // getResult throws ApiException when sign-in fails or is cancelled; the catch shows
            // the generic login error title.
            val account = task.getResult(ApiException::class.java)
            provider = "google"
            uid = account!!.id
            email = account.email
            name = account.displayName
            accessToken = account.idToken
            register()
        } catch (e: ApiException) {
            showError(e)
        }
    }

    private fun setupFacebookCallback() {
        // Must run before startFacebookLogin, because the login result is routed only through this
        // callbackManager.
        callbackManager = CallbackManager.Factory.create()
        loginManager = LoginManager.getInstance()
        loginManager.registerCallback(callbackManager, object : FacebookCallback<LoginResult> {
            override fun onSuccess(loginResult: LoginResult) {
                accessToken = loginResult.accessToken.token
                uid = loginResult.accessToken.userId
                provider = "facebook"
                register()
            }

            // Cancel and error reveal the error layout without setting its title text, unlike
            // showError and showEmailError.
            override fun onCancel() {
                showErrorState()
            }

            override fun onError(error: FacebookException) {
                showErrorState()
            }
        })
    }

    private fun showErrorState() {
        // Swaps the progress layout for the error layout; both error reporters below set the title
        // first and then call this.
        findViewById<View>(R.id.layoutError).visibility = View.VISIBLE
        findViewById<ViewGroup>(R.id.layoutProgress).visibility = View.GONE
    }

    override fun showError(e: Throwable) {
        val errorView = findViewById<TextView>(R.id.titleError)
        errorView.text = getString(R.string.login_error_title)
        showErrorState()
    }

    override fun showEmailError() {
        val errorView = findViewById<TextView>(R.id.titleError)
        // Called by the presenter when the email is already taken, so the user sees that message
        // instead of the generic login error.
        errorView.text = getString(R.string.error_message_already_taken)
        showErrorState()
    }

    override fun showNotifications() {
        val bundle = Bundle()
        bundle.putString("method", provider)
        // The event's method is the provider field ("email", "google" or "facebook"), and the
        // location falls back to "unknown" when no country code is saved.
        bundle.putString("location", preferences.getString("country_code", "unknown"))
        FirebaseAnalytics.getInstance(this).logEvent(FirebaseAnalytics.Event.SIGN_UP, bundle)
        val user = Ixreren.getUser()
        val createdAt = DateHelper.parse(user.createdAt)
        // Accounts created on an earlier day go to data loading instead of the journey start
        when {
            // For example, a createdAt of yesterday leads to LoadDataActivity, while an account
            // created today leads to StartJourneyActivity.
            createdAt.toLocalDate().isBefore(DateTime.now().toLocalDate()) ->
                startActivity(Intent(this, LoadDataActivity::class.java))
            else ->
                startActivity(Intent(this, StartJourneyActivity::class.java))
        }
        // Closes this screen so that going back from the next one does not return here.
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the Google request code is handled directly; the result is then also passed to
        // callbackManager so a Facebook login can reach its callback.
        if (requestCode == RC_SIGN_IN) {
            handleGoogleSignInResult(data)
        }
        callbackManager.onActivityResult(requestCode, resultCode, data)
    }

    override fun onBackPressed() {
        // Fades the container to transparent and finishes when the animation ends;
        // super.onBackPressed runs immediately after the fade starts.
        findViewById<ConstraintLayout>(R.id.container)
            .animate()
            .alpha(0f)
            .setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator?) {
                    finish()
                }
            })
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.login_social_activity)
        when {
            // The light status bar flag is added only when DeviceHelper reports support; both
            // branches draw the layout fullscreen and stable.
            DeviceHelper.supportsLightStatusBar() ->
                window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            else ->
                window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        }
        // Tapping outside the content closes the screen.
        findViewById<FrameLayout>(R.id.background).setOnClickListener {
            finish()
        }
        val textMessage = findViewById<TextView>(R.id.textMessage)
        textMessage.text = getString(R.string.register_enter_refreshing)
        when {
            // An "email" extra means credentials came from a form, so registration starts without
            // any sign-in.
            intent.hasExtra("email") -> {
                provider = "email"
                email = intent.getStringExtra("email")
                name = intent.getStringExtra("name")
                password = intent.getStringExtra("password")
                register()
            }
            else -> {
                // The container starts dimmed to 0.3 alpha, and the Facebook callback is
                // registered before any login can begin. After 300 ms the container fades to full,
                // and any "provider" value other than "facebook" starts Google sign-in.
                findViewById<ConstraintLayout>(R.id.container).alpha = 0.3f
                setupFacebookCallback()
                findViewById<ConstraintLayout>(R.id.container).postDelayed(
                    {
                        findViewById<ConstraintLayout>(R.id.container)
                            .animate()
                            .alpha(1f)
                            .start()
                        when {
                            intent.hasExtra("provider") ->
                                when (intent.getStringExtra("provider")) {
                                    "facebook" -> startFacebookLogin()
                                    else -> startGoogleSignIn()
                                }
                            else -> finish()
                        }
                    },
                    300
                )
            }
        }
    }

    /**
     * These presenter callbacks have no effect on this screen.
     */
    override fun showLoading() {
    }

    override fun showAccountsLoaded() {
    }

    override fun hideLoading() {
    }

    override fun showCount(count: Int) {
    }

}
