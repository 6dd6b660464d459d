/*
 * Asks the user to confirm clearing their data, choosing the route from the "provider" value
 * stored in shared preferences. After a successful request, a dialog that cannot be cancelled
 * appears after a one-second delay. Its only button restarts MainActivity in a new task. A failed
 * request hides the progress view and shows the error as a toast.
 */
package com.ixreren.android.features.sellavex

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import base.BaseActivity
import com.ixreren.android.R
import com.ixreren.android.api.bodies.Sellavex
import com.ixreren.android.api.bodies.SellavexBory
import com.ixreren.android.api.bodies.SellavexPass
import com.ixreren.android.features.main.MainActivity
import com.ixreren.android.utils.AppUtils
import app.dialog.MessageDialog
import com.ixreren.android.R.id as ViewIds
import app.sellavex.SellavexPresenter
import app.sellavex.SellavexView

/**
 * Confirms clearing the user's data. Email accounts go on to ClearSellavexTransactionsActivity,
 * while other providers send a "restart" request with an "oauth" pass from here.
 */
class ClearConfirmSellavexActivity : BaseActivity(), SellavexView {

    private val presenter: SellavexPresenter by lazy {
        SellavexPresenter(this)
    }

    override fun onUnauthorized() {

    }

    override fun onSuccess() {
        // Cancelling on back and on outside touch is turned off, so the confirm button is the only
        // way out of this dialog.
        val dialog = Dialog(this@ClearConfirmSellavexActivity, R.style.Base_Theme_AppCompat_Dialog_Alert)
        dialog.setContentView(R.layout.clear_all_transactions_dialog)
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)

        dialog.findViewById<TextView>(ViewIds.confirm_dialog_button).setOnClickListener {
            val intent = Intent(this@ClearConfirmSellavexActivity, MainActivity::class.java)
            // MainActivity starts as the root of a fresh task, dropping the sellavex screens.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
            dialog.dismiss()
        }

        // The one-second delay is run through the progress view's message queue. The check inside
        // skips the dialog if the activity is gone by then, because showing a dialog on a dead
        // window would throw.
        findViewById<ConstraintLayout>(ViewIds.progressView).postDelayed({
            if (!isDestroyed && !isFinishing) {
                dialog.show()
            }
        }, 1000)
    }

    override fun showError(error: String) {
        // Only hides the progress view; the confirm button stays usable, so the user can try
        // again.
        findViewById<ConstraintLayout>(ViewIds.progressView).visibility = View.GONE
        Toast.makeText(this@ClearConfirmSellavexActivity, error, Toast.LENGTH_SHORT).show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if(AppUtils.isTablet){
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        }else{
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        }

        // Read once when the screen is created. A missing key falls back to "email", so accounts
        // with no stored provider take the email route.
        val provider = getSharedPreferences("userDefaultPrefs", MODE_PRIVATE).getString("provider", "email")
        setContentView(R.layout.sellavex_clear_confirm_activity)

        findViewById<TextView>(ViewIds.buttonConfirmClear).setOnClickListener {
            if(provider == "email"){
                startActivity(Intent(this@ClearConfirmSellavexActivity, ClearSellavexTransactionsActivity::class.java))
            }else{
                val dialog = MessageDialog()
                dialog.setHeader(getString(R.string.sellavex_confirm_clear_parent))
                dialog.setPositiveButton(getString(R.string.OK))
                dialog.setNegativeButton(getString(R.string.CANCELAR))
                dialog.setListener(object : MessageDialog.OnOptionSelectedListener {
                    override fun onOptionSelected(id: Int) {
                        presenter.run {
                            sendSellavex(SellavexBory(Sellavex("restart"), oauth = SellavexPass("oauth")))
                            // The progress view is shown once the request has been handed to the
                            // presenter. It is hidden again only by showError.
                            findViewById<ConstraintLayout>(ViewIds.progressView).visibility = View.VISIBLE
                        }
                        dialog.dismiss()
                    }
                })
                dialog.show(supportFragmentManager, "DialogConfirm")
            }
        }

        findViewById<TextView>(ViewIds.buttonCancel).setOnClickListener {
            finish()
        }

        // Routed through onBackPressed, so the on-screen arrow behaves exactly like system back.
        findViewById<ImageView>(ViewIds.buttonBack).setOnClickListener {
            onBackPressed()
        }
    }
}
