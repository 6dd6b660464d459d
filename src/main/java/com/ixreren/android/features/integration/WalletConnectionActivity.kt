/*
 * Builds a credential form from an institution's JSON auth-field description and submits its
 * values either to start a new wallet link or to update an existing one. onCreate restores the
 * institution, account type and optional link from saved state first, otherwise from the intent.
 * It then shows logos and a loading overlay that fades after three seconds, and inflates one input
 * row per field. attemptConnect collects the row values through buildConnectionAttrs and stops if
 * any is empty. Without a link it hands off to SwipeToConnectActivity; otherwise it asks the
 * WalletLinkSync presenter to update the link, and the presenter's LinkListener callbacks drive
 * the overlay, toasts and finishing.
 */
package com.ixreren.android.features.integration

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.ixreren.android.R.id as ViewIds
import app.ui.main.MainActivity2
import app.wallet.sync.ConnectionAttrs
import app.wallet.sync.LinkListener
import app.wallet.sync.WalletLinkSync
import com.google.gson.Gson
import com.ixreren.android.R
import com.ixreren.android.api.bodies.AuthField
import com.ixreren.android.api.bodies.Field
import com.ixreren.android.features.accounts.SwipeToConnectActivity
import com.ixreren.android.models.AccountType
import com.ixreren.android.models.Institution
import com.ixreren.android.models.WalletLink
import com.squareup.picasso.Picasso
import de.hdodenhof.circleimageview.CircleImageView

/**
 * Form that collects the auth fields for a wallet [Institution] and
 * triggers either a fresh sync handoff or an existing-link update.
 */
class WalletConnectionActivity : MainActivity2(), LinkListener {
    private lateinit var institution: Institution
    private lateinit var accountType: AccountType
    /**
     * Null means a new connection; a non-null link switches attemptConnect to update mode.
     */
    private var walletLink: WalletLink? = null

    /**
     * Lazy creation means that if nothing touched the presenter earlier, onDestroy creates it just
     * to detach it.
     */
    private val getPresenter: WalletLinkSync by lazy {
        WalletLinkSync(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.wallet_connection_activity)
        setupToolbar(true, getString(R.string.accounts_list_nav_title), 0)

        institution = when {
            // Saved state wins over the intent, so values survive recreation; onSaveInstanceState
            // writes the same three keys.
            savedInstanceState != null -> savedInstanceState.get("institution") as Institution
            intent.hasExtra("institution") -> intent.getSerializableExtra("institution") as Institution
            else -> Institution()
        }

        accountType = when {
            savedInstanceState != null -> savedInstanceState.get("account_type") as AccountType
            intent.hasExtra("account_type") -> intent.getSerializableExtra("account_type") as AccountType
            else -> AccountType.CREDIT_CARD
        }


        walletLink = when {
            // The safe cast keeps a missing saved link null, while the institution and account
            // type casts above throw if their keys are absent.
            savedInstanceState != null -> savedInstanceState.get("wallet_link") as? WalletLink
            intent.hasExtra("wallet_link") -> intent.getSerializableExtra("wallet_link") as WalletLink
            else -> null
        }
        Picasso.get()
            .load(institution.rightLogoPath)
            .placeholder(R.drawable.default_account)
            .into(findViewById<CircleImageView>(ViewIds.loadSceneLogo))

        // The overlay stays up for 3000 ms and then fades out. It is set to GONE only when the
        // animation ends, so it no longer takes space or touches.
        handler.postDelayed({
            findViewById<View>(ViewIds.loadScene).animate().alpha(0f)
                .setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        findViewById<View>(ViewIds.loadScene).visibility = View.GONE
                    }
                })
        }, 3000)

        Picasso.get()
            .load(institution.rightLogoPath)
            .placeholder(R.drawable.default_account)
            .into(findViewById<CircleImageView>(ViewIds.institutionLogo))

        findViewById<TextView>(ViewIds.institutionName).text = institution.name

        loadAuthFields(institution)

        findViewById<TextView>(ViewIds.connectButton).setOnClickListener { attemptConnect() }
    }

    override fun onDestroy() {
        getPresenter.detach()
        super.onDestroy()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putSerializable("institution", institution)
        outState.putSerializable("account_type", accountType)
        outState.putSerializable("wallet_link", walletLink)
        super.onSaveInstanceState(outState)
    }

    private fun loadAuthFields(institution: Institution) {
        val gson = Gson()
        // Parses the institution's authFields JSON string into AuthField entries.
        val authFields =
            gson.fromJson(institution.authFields, Array<AuthField>::class.java).asList()

        // Inputs are built only when there is exactly one AuthField entry. With zero or several
        // entries no rows are added, and the map then holds only institution_id and product_type.
        if (authFields.size == 1) {
            for (authField in authFields) {
                addFormFields(authField.fields)
            }
        }
    }

    private fun addFormFields(fields: List<Field>) {
        for (field in fields) {
            val converterView: View =
                LayoutInflater
                    .from(this)
                    .inflate(R.layout.wallet_form_input_view, findViewById(ViewIds.fieldsContainer), false)
            (converterView.findViewById<View>(R.id.label) as TextView).text = field.label
            val edit  = converterView.findViewById<View>(R.id.edit) as EditText
            // The tag stores the field name, which buildConnectionAttrs later reads as the map
            // key.
            edit.tag = field.name

            // "password" masks the input, "number" gives a numeric keyboard, and any other type
            // gets plain text.
            when (field.type) {
                "password" -> edit.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                "number" -> edit.inputType = InputType.TYPE_CLASS_NUMBER
                else -> edit.inputType = InputType.TYPE_CLASS_TEXT
            }

            // The row was inflated with attachToRoot false, so it is added to the container here
            // explicitly.
            findViewById<LinearLayout>(ViewIds.fieldsContainer).addView(converterView)
        }
    }

    private fun attemptConnect() {
        val authAttrs = buildConnectionAttrs()
        // Any empty value aborts silently; buildConnectionAttrs has already set an error on each
        // empty field.
        for ((key, value) in authAttrs) {
            if (value.isEmpty()) {
                return
            }
        }

            // buildConnectionAttrs runs again for the payload, so the map is rebuilt from the
            // current inputs rather than reused.
            if (walletLink == null) {
                    startActivity(
                        Intent(this, SwipeToConnectActivity::class.java)
                            .putExtra("institution", institution)
                            .putExtra("connectionAttrs", ConnectionAttrs(buildConnectionAttrs()))
                            .putExtra("account_type", accountType)
                    )
                } else {
                    getPresenter.updateLink(walletLink!!.id, ConnectionAttrs(buildConnectionAttrs()))
                }
    }

    private fun buildConnectionAttrs(): Map<String, String> {
        // Insertion order is institution_id, then the fields in row order, then product_type.
        // Later puts replace earlier keys with the same name, so product_type always ends up with
        // the value computed below.
        val connectionAttributes = LinkedHashMap<String, String>()
        connectionAttributes["institution_id"] = institution.id
        val layout = findViewById<LinearLayout>(ViewIds.fieldsContainer)

        // i advances in step with endI, so it walks child indexes 0 through childCount minus 1.
        var i: Int = 0
        for (endI in 0..<layout.childCount) {
            val layoutChild = layout.getChildAt(i)
            i++
            if (layoutChild is LinearLayout) {
                val editText = layoutChild.findViewById<EditText>(R.id.edit)

                // Children that are not LinearLayouts are skipped, and each row's value is stored
                // under its tag cast to String.
                connectionAttributes[editText.tag as String] = editText.text.toString()
                // Empty values are still stored as empty strings; the error marker is what tells
                // the user which field is missing.
                if (editText.text.toString().isEmpty()) {
                    editText.error = getString(R.string.error_message_field_required)
                }
            }
        }
        // Any description equal to "account" regardless of case, such as "Account", is sent as
        // lowercase "account"; other descriptions pass through unchanged.
        connectionAttributes["product_type"] = if (accountType.description.equals(
                "account",
                ignoreCase = true
            )
        ) "account" else accountType.description
        return connectionAttributes
    }

    override fun onLoading() {
        findViewById<View>(ViewIds.loadScene).visibility = View.VISIBLE
        // setListener(null) drops the end listener set in onCreate, so this fade-in does not set
        // the overlay back to GONE.
        findViewById<View>(ViewIds.loadScene).animate().alpha(1f).setListener(null).start()
    }

    override fun onSuccess() {
        finish()
    }

    override fun onError(error: String?) {
        findViewById<View>(ViewIds.loadScene).visibility = View.GONE
        // A null error message falls back to the default error string.
        Toast.makeText(this, error ?: getString(R.string.error_message_default), Toast.LENGTH_LONG).show()
    }
}
