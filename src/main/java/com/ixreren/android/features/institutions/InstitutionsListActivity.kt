/*
 * Shows a searchable list of institutions for one account type and country, then sends the user's
 * pick either back to the caller or into creating an account or credit card. onCreate reads the
 * type and request code from the intent and wires the search field to the presenter's filter.
 * onResume asks the presenter to load institutions, and each onInstitutionsChanged callback
 * replaces the list adapter. A tap goes through selectInstitution, which returns the institution
 * as a result, shows a type dialog for sync-capable institutions, or calls routeToCreation to open
 * the card editor or the account form sheet. onComplete, the CompletionListener callback
 * registered on that sheet, closes the screen.
 */
package com.ixreren.android.features.institutions

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import androidx.appcompat.content.res.AppCompatResources
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import accounts2.AccountFormSheet
import accounts2.CompletionListener
import com.ixreren.android.R.id as ViewIds
import app.institutions.InstitutionListener
import app.institutions.InstitutionSearchPresenter
import app.institutions.InstitutionTypesDialog
import app.ui.adapters.BankAdapter
import app.ui.main.MainActivity2
import com.ixreren.android.Ixreren
import com.ixreren.android.R
import com.ixreren.android.features.creditcards.CardsEditActivity
import com.ixreren.android.models.Account
import com.ixreren.android.models.AccountType
import com.ixreren.android.models.CreditCard
import com.ixreren.android.models.Institution

/**
 * Selection screen for the bank / institutions list.
 *
 * The picked [Institution] is either returned to the caller (when started with a
 * request code) or used to start creating a new account or credit card.
 */
class InstitutionsListActivity : MainActivity2(), InstitutionListener, CompletionListener {
    /**
     * Both lateinit fields are set in onCreate before onResume reads them; reading them earlier
     * throws.
     */
    private lateinit var countryCode: String
    private lateinit var accountType: AccountType
    /**
     * Zero means no request code was passed; selectInstitution treats 0 as creation mode and any
     * other value as return-a-result mode.
     */
    private var requestCode: Int = 0

    /**
     * The presenter gets this activity as its listener at construction and is detached in
     * onDestroy.
     */
    private val presenter = InstitutionSearchPresenter(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.institutions_list_activity)
        setupToolbar(true, getString(R.string.account_define_institution), 0)

        val account = Ixreren.getUserAccount()
        countryCode = account.settings.countryCode
        // If the "type" extra is absent, the non-null cast throws, so every caller must pass it.
        accountType = intent.getSerializableExtra("type") as AccountType
        requestCode = intent.getIntExtra("requestCode", 0)

        findViewById<EditText>(ViewIds.searchInput).setCompoundDrawablesWithIntrinsicBounds(
            null,
            null,
            AppCompatResources.getDrawable(this, R.drawable.ic_search_green_ixreren_24dp),
            null
        )

        findViewById<EditText>(ViewIds.searchInput).addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Each text change passes the whole current query to the presenter, not just the
                // changed characters.
                presenter.filter(s.toString())
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                // unused
            }

            override fun afterTextChanged(s: Editable?) {
                // unused
            }
        })

        findViewById<RecyclerView>(ViewIds.itemList).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(ViewIds.itemList).setHasFixedSize(true)
    }

    override fun onResume() {
        super.onResume()
        // Loading here rather than in onCreate reloads the list each time the screen comes back to
        // the foreground, for example after returning from another activity.
        presenter.loadInstitutions(accountType, countryCode)
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.detach()
    }

    override fun onInstitutionsChanged(institutions: List<Institution>) {
        // A new adapter over a mutable copy of the list is built on every update, and its click
        // callback feeds selectInstitution.
        val bankAdapter = BankAdapter(this, institutions.toMutableList()) { institution ->
            selectInstitution(institution)
        }
        findViewById<RecyclerView>(ViewIds.itemList).adapter = bankAdapter
    }

    override fun onComplete() {
        finish()
    }

    /**
     * Handles selection of an [Institution] from the list.
     */
    private fun selectInstitution(institution: Institution) {
            // Without a request code the institution starts a new account or card;
            // otherwise it is handed back to the caller.
            if (requestCode == 0) {
                    // Comparing with true treats a null isSupportSync as false, so such
                    // institutions skip the type dialog and go straight to creation.
                    if (institution.isSupportSync == true) showInstitutionTypeDialog(institution)
                    else routeToCreation(institution)
            } else {
                    // Callers read the chosen institution from the "institution_extra" key.
                    val data = Intent().putExtra("institution_extra", institution)
                    setResult(Activity.RESULT_OK, data)
                    finish()
                }
    }

    private fun routeToCreation(institution: Institution) {
            // Only CREDIT_CARD opens the card editor; every other account type gets the account
            // form sheet.
            when (accountType) {
                    AccountType.CREDIT_CARD -> openCardEditor(institution)
                    else -> showCreateAccountDialog(institution)
                }
        }

    private fun showCreateAccountDialog(
        institution: Institution,
        isCountryWithoutInstitution: Boolean = false
    ) {
        val account = Account()
        account.type = accountType
        // A new account starts with this fixed colour string, stored without a leading #.
        account.color = "d5d5d5"

        // Associating a Institution with the account
        if (institution.id != null) {
            // An institution with a null id leaves the account without an institution link.
            account.institution = institution
            account.institutionId = institution.id
        }

        val dialogFragment = AccountFormSheet()
        val extras = Bundle().apply {
            putSerializable("account", account)
            if (isCountryWithoutInstitution) {
                putBoolean("country_without_institution", true)
            }
        }
        // The listener is set before show so the sheet can report back through onComplete.
        dialogFragment.setListener(this)
        dialogFragment.arguments = extras
        dialogFragment.show(supportFragmentManager, "CreateAccountDialog")
    }

    private fun openCardEditor(
        institution: Institution,
        isCountryWithoutInstitution: Boolean = false
    ) {
        val creditCard = CreditCard().apply {
            color = "d5d5d5"
            // Associating a Institution with the credit card
            if (institution.id != null) {
                this.institution = institution
                this.institutionId = institution.id
            }
        }
        val intent =
            Intent(this, CardsEditActivity::class.java).putExtra("credit_card", creditCard)
        if (isCountryWithoutInstitution) {
            intent.putExtra("country_without_institution", true)
        }
        startActivity(intent)
        // The list screen finishes right after starting the editor, so backing out of the editor
        // does not return here.
        finish()
    }

    // Institutions that support sync first ask for the type; any choice then
    // continues to account or card creation.
    private fun showInstitutionTypeDialog(institution: Institution) {
        val typesDialog = InstitutionTypesDialog()
        // The lambda ignores which type was chosen; routing still depends only on this screen's
        // accountType.
        typesDialog.setSelectionListener { routeToCreation(institution) }
        typesDialog.show(supportFragmentManager, "institutionTypeDialog")
    }
}
