/*
 * Shows institutions in a three-column grid for the chosen account type and the country in the
 * user's settings. The user then picks one to open an account form sheet or a credit card editor.
 * The presenter loads the institutions and the country, and showCountry writes the country code
 * back to the settings and saves them. Country changes come back from CountryListActivity through
 * the activity result with request code 101. The account type comes from an intent extra, from
 * AccountTypeSheet, or otherwise stays as checking.
 */
package com.ixreren.android.features.institutions

import accounts2.AccountFormSheet
import accounts2.CompletionListener
import app.balance.AccountTypeSheet
import app.ui.adapters.InstitutionAdapter
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.main.MainActivity2 as BaseActivity
import com.google.android.material.button.MaterialButton
import com.ixreren.android.Ixreren
import com.ixreren.android.R
import com.ixreren.android.features.creditcards.CardsEditActivity
import com.ixreren.android.features.settings.preferences.country.CountryListActivity
import com.ixreren.android.models.Account
import com.ixreren.android.models.AccountType
import com.ixreren.android.models.Country
import com.ixreren.android.models.CreditCard
import com.ixreren.android.models.Institution
import com.ixreren.android.models.Setting
import app.dialog.MessageDialog
import app.institutions.InstitutionPresenter
import app.institutions.InstitutionsView

class InstitutionsGridActivity : BaseActivity(), InstitutionsView, CompletionListener {

    private val presenterLazy = lazy { InstitutionPresenter(this) }
    /**
     * Read once when the activity is built and then changed in place by showCountry before it is
     * saved.
     */
    private var settings: Setting = Ixreren.getUserAccount().settings
    private var accountType = AccountType.CHECKING_ACCOUNT

    private fun loadInstitutions() {
        // Both requests use the current country code. The country reply ends in showCountry, which
        // saves the setting.
        presenter.loadInstitutions(accountType, settings.countryCode)
        presenter.loadCountry(settings.countryCode)
    }

    private fun selectInstitution(institution: Institution) {
        // A tile with id "default" opens the list screen with the same account type and closes
        // this one.
        if (institution.id == "default") {
            startActivity(Intent( this, InstitutionsListActivity::class.java).putExtra("type", accountType))
            finish()
        } else {
            when (accountType) {
                AccountType.CREDIT_CARD -> this.openCardEdit(institution, false)
                else -> this.showCreateAccountDialog(institution, false)
            }
        }
    }

    /**
     * Builds a blank account of the current type with a fixed colour string. The institution is
     * attached only when it has an id.
     */
    private fun showCreateAccountDialog(institution: Institution?, isWithoutInstitution: Boolean) {
        val account = Account()
        account.type = accountType
        account.color = "d5d5d5"

        if (institution?.id != null) {
            account.institution = institution
            account.institutionId = institution.id
        }

        val createAccountDialog = AccountFormSheet()

        val args = Bundle()
        args.putSerializable("account", account)

        // Sets the flag only when the user chose to continue without an institution.
        if (isWithoutInstitution) {
            args.putBoolean("country_without_institution", true)
        }

        createAccountDialog.apply {
            // The form sheet reports back through onComplete, which closes this activity.
            setListener(this@InstitutionsGridActivity)
            arguments = args
        }

        createAccountDialog.show(supportFragmentManager, "CreateAccountDialog")
    }

    private fun openCardEdit(
        institution: Institution?,
        isWithoutInstitution: Boolean
    ) {
        val card = CreditCard()
        card.color = "d5d5d5"

        if (institution?.id != null) {
            card.institution = institution
            card.institutionId = institution.id
        }

        // The card editor gets a blank card and takes over, and this screen closes.
        val intent = Intent(this, CardsEditActivity::class.java).putExtra("credit_card", card)

        if (isWithoutInstitution) {
            intent.putExtra("country_without_institution", true)
        }

        startActivity(intent)
        finish()
    }

    private val presenter: InstitutionPresenter get() = presenterLazy.value

    override fun onComplete() {
        finish()
    }

    override fun hideProgress() {
        // Waits 300 ms, fades the progress layout out, and removes it from the layout only when
        // the fade ends.
        findViewById<FrameLayout>(R.id.layoutProgress).postDelayed({
            findViewById<FrameLayout>(R.id.layoutProgress).animate().alpha(0f).setListener(object :
                AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    findViewById<FrameLayout>(R.id.layoutProgress).visibility = android.view.View.GONE
                }

            }).start()
        }, 300)
    }

    override fun showConnectionError(noNetwork: Boolean) {
        // Hidden at once, without the fade used in hideProgress, so the dialog is not covered.
        findViewById<FrameLayout>(R.id.layoutProgress).visibility = android.view.View.GONE
        MessageDialog().run {
            setHeader(if (noNetwork) this@InstitutionsGridActivity.getString(R.string.no_connection) else this@InstitutionsGridActivity.getString(R.string.error_message_default))
            show(supportFragmentManager, "messageDialog")
        }
    }

    override fun showCountry(country: Country) {
        // Called both by the presenter and by onActivityResult, so either path updates and saves
        // the country code.
        settings.countryCode = country.id
        findViewById<TextView>(R.id.countryName).text = country.name
        presenter.saveSetting(settings)
    }

    override fun showInstitutions(institutions: List<Institution>) {
        findViewById<RecyclerView>(R.id.grid).adapter = InstitutionAdapter(this, institutions) {
            selectInstitution(it)
        }
    }

    /**
     * Swaps the grid for the no-institutions layout. Its button opens the matching form with the
     * without-institution flag set.
     */
    override fun showInstitution(institution: Institution) {
        findViewById<TextView>(R.id.topText).visibility = android.view.View.GONE
        findViewById<RecyclerView>(R.id.grid).visibility = android.view.View.GONE
        findViewById<LinearLayout>(R.id.noInstitutionsLayout).visibility = android.view.View.VISIBLE
        findViewById<MaterialButton>(R.id.buttonCreateWithoutInstitution).apply {
            setOnClickListener {
                if (institution != null) {

                    if (accountType == AccountType.CREDIT_CARD) {
                        openCardEdit(institution, true)
                    } else {
                        showCreateAccountDialog(institution, true)
                    }
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode == Activity.RESULT_OK && data != null) {
            // 101 is the request code used in openCountryList. Other codes and cancelled results
            // are ignored here.
            if (requestCode == 101) {
                val country = data.getSerializableExtra("COUNTRY_EXTRA") as Country
                showCountry(country)
                // Only the institutions are reloaded here, because showCountry has already updated
                // the label and the saved code.
                presenter.loadInstitutions(
                    accountType,
                    settings.countryCode
                )
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.institutions_activity)

        findViewById<RecyclerView>(R.id.grid).layoutManager =
            GridLayoutManager(this, 3)

        findViewById<ConstraintLayout>(R.id.layoutCountry).setOnClickListener {
            openCountryList()
        }

        // A "type" extra takes priority. Without it, the type sheet is shown only when
        // "request_type" is true.
        if (intent.hasExtra("type")) {
            accountType = intent.getSerializableExtra("type") as AccountType
        } else {
            if (intent.hasExtra("request_type") && intent.getBooleanExtra("request_type", false)) {
                showAccountTypeDialog()
            }
        }

        // Runs with the current type even while the type sheet is open, and the sheet reloads
        // after a choice.
        loadInstitutions()

        // The title is built once, from the account type known at this point.
        findViewById<TextView>(R.id.topText).text =
            getString(
                R.string.institutions_form_main_institutions_title,
                when (accountType) {
                    AccountType.CREDIT_CARD -> getString(R.string.filter_definition_credit_card)
                    else -> getString(R.string.filter_definition_account)
                }
            )
    }

    private fun showAccountTypeDialog() {
        val dlg = AccountTypeSheet()
        dlg.setListener { accountType ->
            this.accountType = accountType
            loadInstitutions()
        }
        dlg.show(supportFragmentManager, "accountTypeDialog")
    }

    private fun openCountryList() {
        // Sends the current country code so the list can show it, and the result comes back with
        // code 101.
        startActivityForResult(
            Intent(this, CountryListActivity::class.java).putExtra(
                "COUNTRY_EXTRA",
                settings.countryCode
            ), 101
        )
    }

    /**
     * Does the reverse of showInstitution, bringing back the title and grid and hiding the
     * empty-state layout.
     */
    override fun showListLayout() {
        findViewById<TextView>(R.id.topText).visibility = android.view.View.VISIBLE
        findViewById<RecyclerView>(R.id.grid).visibility = android.view.View.VISIBLE
        findViewById<LinearLayout>(R.id.noInstitutionsLayout).visibility = android.view.View.GONE
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.detach()
    }

    override fun onResume() {
        super.onResume()
        // Attached on every resume and detached only in onDestroy.
        presenter.attach(this)
    }
}
