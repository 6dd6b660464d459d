/*
 * Signs the user in with Facebook or Google, then registers that identity through the login
 * presenter. onCreate sets up the Facebook callbacks, then after 300 ms fades the screen in and
 * picks a provider from the "provider" intent extra. Either flow fills the shared provider, uid,
 * name, email and accessToken fields before submitOauth sends them with the country and currency
 * taken from preferences. Sign-in results come back through onActivityResult, and failures show
 * the error layout.
 */
package com.ixreren.android.features.login

import accounts3.LoginPresenter
import accounts3.LoginView
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.view.View
import app.binding.LoginAndRegisterActivityBinding
import app.ui.main.MainActivity2
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.ixreren.android.R
import com.ixreren.android.api.bodies.RegistryOauth
import com.ixreren.android.utils.AppUtils

class LoginSocialActivity : MainActivity2(), LoginView {

    companion object {
        /**
         * Request code that onActivityResult uses to recognise the Google sign-in result.
         */
        private const val REQUEST_CODE_GOOGLE_SIGN_IN = 1111
    }

    private lateinit var binding: LoginAndRegisterActivityBinding

    /**
     * Filled by whichever sign-in flow succeeds and read by buildOauthRegistry. The Facebook flow
     * sets only provider, uid and accessToken, so name and email stay null for it.
     */
    private var provider: String? = null
    private var uid: String? = null
    private var name: String? = null
    private var email: String? = null
    private var accessToken: String? = null
    /**
     * Created in setUpFacebookCallbacks, which onCreate runs before any login starts.
     * onActivityResult reads it for every result, so it must be set first.
     */
    private lateinit var callbackManager: CallbackManager
    private lateinit var loginManager: LoginManager
    private val presenter by lazy { LoginPresenter(this) }

    private lateinit var defaultPrefs: SharedPreferences

    override fun showLoading() {
    }

    override fun hideLoading() {
    }

    private fun submitOauth() {
        presenter.register(buildOauthRegistry())
    }

    /**
     * Wraps the provider fields in an Oauth body. The country code falls back to "BR" and the
     * currency to "USD" when the preferences lack those keys.
     */
    private fun buildOauthRegistry(): RegistryOauth {
        defaultPrefs = getSharedPreferences("userDefaultPrefs", MODE_PRIVATE)
        val oauth = RegistryOauth.Oauth()
        oauth.provider = provider
        oauth.uid = uid
        oauth.email = email
        oauth.name = name
        oauth.accessToken = accessToken
        oauth.countryCode = defaultPrefs.getString("country_code", "BR")
        oauth.currency = defaultPrefs.getString("currency", "USD")
        val registry = RegistryOauth()
        registry.oauth = oauth
        return registry
    }

    private fun startFacebookLogin() {
        loginManager.logInWithReadPermissions(this, listOf("public_profile", "email"))
    }

    private fun startGoogleLogin() {
        val googleSignInOptions = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestIdToken(getString(R.string.default_web_client_id))
            .requestEmail()
            .build()
        val googleSignInClient = GoogleSignIn.getClient(this, googleSignInOptions)
        val intent = googleSignInClient.signInIntent
        // The result comes back through onActivityResult with this request code.
        startActivityForResult(intent, REQUEST_CODE_GOOGLE_SIGN_IN)
    }

    private fun handleGoogleSignInResult(data: Intent?) {
        val task = GoogleSignIn.getSignedInAccountFromIntent(data)
        try {
            // getResult throws ApiException when sign-in did not succeed, which leads to showError
            // and the error layout.
            val account = task.getResult(ApiException::class.java)
            provider = "google"
            uid = account!!.id
            email = account.email
            name = account.displayName
            // This is the ID token requested by requestIdToken above, and it is sent as the access
            // token.
            accessToken = account.idToken
            submitOauth()
        } catch (e: ApiException) {
            showError(e)
        }
    }

    private fun setUpFacebookCallbacks() {
        callbackManager = CallbackManager.Factory.create()
        loginManager = LoginManager.getInstance()
        // These callbacks fire only after onActivityResult hands the result to callbackManager.
        loginManager.registerCallback(callbackManager, object : FacebookCallback<LoginResult> {
            override fun onSuccess(loginResult: LoginResult) {
                accessToken = loginResult.accessToken.token
                uid = loginResult.accessToken.userId
                provider = "facebook"
                submitOauth()
            }

            override fun onCancel() {
                showErrorState()
            }

            override fun onError(e: FacebookException) {
                showErrorState()
            }
        })
    }

    /**
     * Shows the error layout and hides the progress view. Its retry image just finishes the
     * activity.
     */
    private fun showErrorState() {
        binding.layoutError.root.visibility = View.VISIBLE
        binding.layoutProgress.visibility = View.GONE
    }

    override fun showNetworkError() {
    }

    override fun showError(error: Throwable) {
        showErrorState()
    }

    override fun showServerError() {
        showErrorState()
    }

    override fun showUnauthorized() {
    }

    override fun showEmptyEmail() {
    }

    override fun showEmptyPassword() {
    }

    override fun showInvalidEmail() {
    }

    /**
     * Called by the presenter once registration succeeds. The activity is finished so that back
     * navigation does not return to it.
     */
    override fun onAccountsLoaded() {
        startActivity(Intent(this, LoadDataActivity::class.java))
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result also goes to the Facebook callback manager, which is how a Facebook login
        // reaches its registered callback.
        if (requestCode == REQUEST_CODE_GOOGLE_SIGN_IN) handleGoogleSignInResult(data)
        callbackManager.onActivityResult(requestCode, resultCode, data)
    }

    override fun onBackPressed() {
        // Back navigation waits until the container has faded out, then calls the superclass
        // behaviour from the animation listener.
        binding.container.animate().alpha(0f).setListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animator: Animator) {
                super@LoginSocialActivity.onBackPressed()
            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = LoginAndRegisterActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // The layout extends behind the status bar. Where supported, the light status bar flag is
        // also set.
        if (AppUtils.isLightStatusBarSupported()) {
            window.decorView.systemUiVisibility =
                (View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                        View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR)
        } else {
            window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
        }

        // The screen starts dimmed and is faded to full opacity in the delayed block below.
        binding.container.alpha = 0.3f

        binding.layoutError.imgRetry.setOnClickListener { finish() }

        setUpFacebookCallbacks()

        // After 300 ms, an extra of "facebook" starts Facebook login. Any other value, including
        // null, starts Google login. If there is no extra, the activity closes.
        binding.container.postDelayed({
            binding.container.animate().alpha(1f).start()
            if (intent.hasExtra("provider")) {
                when (intent.getStringExtra("provider")) {
                    "facebook" -> startFacebookLogin()
                    else -> startGoogleLogin()
                }
            } else {
                finish()
            }
        }, 300)
    }
}
