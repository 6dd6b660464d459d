/*
 * Shows a full-screen screen that the back button cannot leave. The user either continues, which
 * sends a "continue" operation through SellavexPresenter, or moves on to
 * ClearConfirmSellavexActivity. A successful request restarts MainActivity in a fresh task. An
 * error re-enables the clear button, hides the progress view and shows a toast.
 */
package com.ixreren.android.features.sellavex

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast
import base.BaseActivity
import com.ixreren.android.api.bodies.Sellavex
import com.ixreren.android.api.bodies.SellavexBory
import com.ixreren.android.features.main.MainActivity
import com.ixreren.android.utils.AppUtils
import app.binding.SellavexBlockBinding as ReboardingBlockActivityBinding
import app.sellavex.SellavexPresenter
import app.sellavex.SellavexView

class BlockSellavexActivity : BaseActivity(), SellavexView {

    private val presenter: SellavexPresenter by lazy {
        SellavexPresenter(this)
    }
    private lateinit var binding: ReboardingBlockActivityBinding

    override fun onUnauthorized() {

    }

    override fun onSuccess() {
        startActivity(Intent(this@BlockSellavexActivity, MainActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
    }

    override fun showError(error: String) {
        binding.buttonClear.isEnabled = true
        binding.progressView.visibility = View.GONE
        Toast.makeText(this@BlockSellavexActivity, error, Toast.LENGTH_SHORT).show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ReboardingBlockActivityBinding.inflate(layoutInflater)

        if(AppUtils.isTablet){
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        }else{
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        }

        setContentView(binding.root)

        binding.buttonContinue.setOnClickListener {
            // The clear button stays disabled while the request is in flight; showError turns it
            // back on.
            binding.buttonClear.isEnabled = false
            binding.progressView.visibility = View.VISIBLE
            presenter.sendSellavex(SellavexBory(Sellavex().apply { operation = "continue" }))
        }
        binding.buttonClear.setOnClickListener {
            startActivity(Intent(this@BlockSellavexActivity, ClearConfirmSellavexActivity::class.java))
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposes the presenter's pending work along with the activity.
        presenter.dispose()
    }

    /**
     * Left empty so that system back does nothing and the screen can only be left through its
     * buttons.
     */
    override fun onBackPressed() { }
}
