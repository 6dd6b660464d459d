/*
 * Creates or edits a manually tracked account. It builds an Account from saved state, the launch
 * intent or a blank instance, shows it in the form and hands it to AccountsEditPresenter to load
 * and save. Every handler (institution pick, type dialog, color list, sign toggle) writes into the
 * same account object, so that field is the shared state. The presenter answers through the
 * AccountsEditView callbacks: errors, the initial amount text, or a saved account, which posts a
 * SettingsEvent and closes the screen.
 */
package com.ixreren.android.features.accounts

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixreren.android.Ixreren
import com.ixreren.android.R
import com.ixreren.android.core.BaseActivity
import com.ixreren.android.dialogs.MessageDialog
import com.ixreren.android.events.SettingsEvent
import com.ixreren.android.features.institutions.adapter.ColorAdapter
import com.ixreren.android.models.Account
import com.ixreren.android.models.AccountType
import com.ixreren.android.models.Institution
import com.ixreren.android.utils.CurrencyFormatter
import com.ixreren.android.utils.DisplayUtils
import com.squareup.picasso.Picasso
import kotlinx.android.synthetic.main.accounts_edit_new.*
import org.greenrobot.eventbus.EventBus

class AccountsEditActivity : BaseActivity(), AccountsEditView {

    /**
     * Built on first access with this activity as its view; the presenter property below delegates
     * to it.
     */
    private val presenterLazy = lazy {
        AccountsEditPresenter(this)
    }

    private val presenter by presenterLazy

    /**
     * Edited in place by every handler and assigned in onCreate before bindAccount runs.
     * onSaveInstanceState writes it to the bundle, so edits survive recreation.
     */
    private lateinit var account: Account

    /**
     * Comes from the "country_without_institution" extra; when true, saveAccount copies the typed
     * institution name into the account.
     */
    private var withoutInstitution: Boolean = false

    override fun clearErrors() {
    }

    /**
     * Focuses the name field so the inline error is visible where the user must type.
     */
    override fun showNameRequired() {
        accountName.requestFocus()
        accountName.error = getString(R.string.error_message_field_required)
    }

    /**
     * Undoes the spinner swap made in saveAccount so the user can retry, then picks the message by
     * noConnection.
     */
    override fun showSaveError(noConnection: Boolean) {
        progress.visibility = View.GONE
        imgDone.visibility = View.VISIBLE
        MessageDialog().apply {
            setMessage(this@AccountsEditActivity.getString(if (noConnection) R.string.no_connection else R.string.error_message_default))
            show(supportFragmentManager, "messageDialog")
        }
    }

    override fun notifyAccountSaved() {
        EventBus.getDefault().post(SettingsEvent(0, true, true))
        finish()
    }

    /**
     * The icon follows the sign, matching toggleSignal: text containing "-" shows the add icon,
     * otherwise the remove icon.
     */
    override fun setInitialAmountText(amountAsText: String) {
        initialAmount.setText(amountAsText)
        buttonSignal.setImageResource(if (amountAsText.contains("-")) R.drawable.ic_add_circle_24dp else R.drawable.ic_remove_circle_24dp)
    }

    override fun showInstitutionError() {
        MessageDialog().apply {
            setMessage(this@AccountsEditActivity.getString(R.string.account_institution_error))
            show(supportFragmentManager, "messageDialog")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.accounts_edit_new)
        setupToolbar(true, getString(R.string.new_account_manual), 0)

        initialAmount.setCurrency(Ixreren.getUserAccount().settings.currencyObj.code)

        buttonSignal.setOnClickListener { toggleSignal() }
        layoutInstitution.setOnClickListener { openInstitutionList() }
        institutionIcon.setOnClickListener { openInstitutionList() }
        layoutType.setOnClickListener { showAccountTypeDialog() }
        buttonSave.setOnClickListener { saveAccount() }
        // Toggles the color panel; the adapter is built only on the first open and reused
        // afterwards.
        changeColor.setOnClickListener {
            if (layoutChangeColor.visibility == View.GONE) {
                listColor.i(0)
                layoutChangeColor.visibility = View.VISIBLE
                if (listColor.adapter == null) {
                    setupColorList()
                }
            } else {
                layoutChangeColor.visibility = View.GONE
            }
        }

        // Saved state wins, so edits made before a rotation are kept. The intent extra is read
        // only on a fresh start, so it cannot overwrite those edits. Otherwise a blank Account is
        // used.
        account = when {
            savedInstanceState?.get("account") != null -> savedInstanceState["account"] as Account
            savedInstanceState == null && intent.hasExtra("account") -> intent.getSerializableExtra("account") as Account
            else -> Account()
        }

        withoutInstitution = intent.getBooleanExtra("country_without_institution", false)

        bindAccount()
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.destroy()
    }

    /**
     * The account is stored before super so the bundle carries the latest edits.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putSerializable("account", account)
        super.onSaveInstanceState(outState)
    }

    private fun saveAccount() {
        account.userAccountId = Ixreren.getUserAccount().remoteID
        val name = accountName.text.toString().trim()
        // A blank name falls back to the institution name: "  " trims to "" and the account takes
        // the institution's display name, the same text shown as the name hint.
        account.name = if (name.isNotEmpty()) name else account.institution.getName(this)
        account.description = description.text.toString().trim()

        if (withoutInstitution) {
            account.institutionName = institutionName.text.toString()
        }

        val initialAmountText = initialAmount.currencyText.trim()
        // An empty amount field leaves account.initialAmount as it was, so an edited account keeps
        // its loaded value.
        if (initialAmountText.isNotEmpty()) {
            val initialValue = initialAmount.currencyLong
            account.initialAmount = CurrencyFormatter(initialValue, Ixreren.getUserAccount().settings.currencyObj.code)
        }

        // The done icon is swapped for the spinner until the presenter answers: showSaveError
        // swaps it back, and success finishes the activity.
        progress.visibility = View.VISIBLE
        imgDone.visibility = View.GONE

        presenter.save(Ixreren.getUserAccount().remoteID, account)
    }

    /**
     * The sign is judged from the raw text. With a "-", every "-" is stripped from currencyText;
     * without one, a "-" is prefixed. For example, "10,00" becomes "-10,00" and the button
     * switches to the add icon.
     */
    private fun toggleSignal() {
        with(initialAmount) {
            val initialAmountText = text.toString()
            if (initialAmountText.contains("-")) {
                setText(currencyText.replace("-", ""))
                buttonSignal.setImageResource(R.drawable.ic_remove_circle_24dp)
            } else {
                buttonSignal.setImageResource(R.drawable.ic_add_circle_24dp)
                setText("-$currencyText")
            }
        }
    }

    /**
     * A horizontal list with account.color preselected; tapping a color calls applyColor. The
     * keyboard is hidden so the panel is not covered.
     */
    private fun setupColorList() {
        listColor.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        listColor.adapter = ColorAdapter(this, getColors(), R.layout.circle_item_selected, account.color, this::applyColor)
        DisplayUtils.hideKeyboard(accountName)
    }

    /**
     * A remoteId above zero marks an existing account. Its name and description are filled here,
     * and presenter.load fetches the rest, which can come back through setInitialAmountText. The
     * hint shows a formatted zero.
     */
    private fun bindAccount() {
        applyInstitution(account.institution)
        applyAccountType(account.type)
        institutionName.text = account.institution.getName(this)
        initialAmount.hint = CurrencyFormatter.format(0L, true)

        if (account.remoteId > 0L) {
            accountName.setText(account.name)
            description.setText(account.description)

            presenter.load(account.remoteId)
        }
    }

    /**
     * Hex values are stored without "#" and prefixed only for parsing. Calling mutate keeps the
     * tint from spreading to other views that share the same drawable.
     */
    private fun applyColor(hex: String) {
        account.color = hex
        accountColor.drawable.mutate().setColorFilter(Color.parseColor("#$hex"), PorterDuff.Mode.SRC_ATOP)
        layoutChangeColor.visibility = View.GONE
    }

    /**
     * Request code 201 is sent both as the result code and as an extra, along with the account
     * type so the list can use it.
     */
    private fun openInstitutionList() {
        Intent(this, InstitutionsListActivity::class.java)
                .putExtra("type", account.type)
                .putExtra("requestCode", 201)
                .let { startActivityForResult(it, 201) }
    }

    private fun showAccountTypeDialog() {
        AccountTypeDialog().apply {
            setListener(::applyAccountType)
            show(supportFragmentManager, "accountTypeDialog")
        }
    }

    /**
     * Cancelled results and results without data are ignored. The extra is cast to Institution
     * without a check.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode == Activity.RESULT_OK && data != null) {
            when (requestCode) {
                201 -> (data.getSerializableExtra("institution_extra") as Institution).let(this::applyInstitution)
            }
        }
    }

    /**
     * Only the "default" institution keeps a stored institutionName; any other sets it to null, so
     * the name comes from the institution itself. The hint is updated to match the fallback used
     * by saveAccount.
     */
    private fun applyInstitution(value: Institution) {
        account.institution = value
        account.institutionId = value.id
        account.institutionName = if (value.id == "default") value.getName(this) else null
        institutionName.text = value.getName(this)
        updateInstitutionIcon(value)
        accountName.hint = account.institution.getName(this)
    }

    /**
     * Checking and saving accounts get their own icons; every other type gets the wallet icon.
     */
    private fun applyAccountType(value: AccountType) {
        account.type = value
        accountType.text = account.getRightAccountType(this)
        imgType.setImageDrawable(
                when (value) {
                    AccountType.CHECKING_ACCOUNT -> ContextCompat.getDrawable(this, R.drawable.ic_account_balance_black_24dp)
                    AccountType.SAVING_ACCOUNT -> ContextCompat.getDrawable(this, R.drawable.savings)
                    else -> ContextCompat.getDrawable(this, R.drawable.ic_account_balance_wallet_black_24dp)
                }
        )
    }

    /**
     * A null or "default" institution shows the tinted color circle, the account's own icon and
     * the color button. Any other institution shows its logo through Picasso, with a placeholder
     * until the image loads, and hides the color controls.
     */
    private fun updateInstitutionIcon(institution: Institution?) {
        if (institution == null || institution.id == "default") {
            institutionIcon.visibility = View.INVISIBLE
            accountColor.visibility = View.VISIBLE
            accountColor.drawable.mutate().setColorFilter(Color.parseColor("#" + account.color), PorterDuff.Mode.SRC_ATOP)
            accountIcon.visibility = View.VISIBLE
            accountIcon.setImageResource(account.getImageDisplay(this))
            changeColor.visibility = View.VISIBLE
        } else {
            institutionIcon.visibility = View.VISIBLE
            institution.rightLogoPath.let {
                Picasso.get()
                        .load(it)
                        .placeholder(R.drawable.default_account)
                        .into(institutionIcon)
            }
            accountColor.visibility = View.GONE
            accountIcon.visibility = View.GONE
            changeColor.visibility = View.GONE
        }
    }

    companion object {
        /**
         * Returns a new list on each call, so callers can change it freely. Entries are hex
         * strings without "#", the same format applyColor expects.
         */
        fun getColors(): ArrayList<String> {
            return arrayListOf(
                    "d5d5d5",
                    "ffe000",
                    "ff0000",
                    "006aff",
                    "00e766",

                    "ffd6a7",
                    "ffbe73",
                    "ff9d2b",
                    "e97800",

                    "ff9eaa",
                    "ff697b",
                    "ff324b",
                    "d0021b",

                    "ff8f7c",
                    "ff806a",
                    "ff593c",
                    "ef3a1b",

                    "ffa85d",
                    "e99043",
                    "ba7437",
                    "8b572a",

                    "b8e986",
                    "7ed321",
                    "5fb007",
                    "417505",

                    "8fffe6",
                    "4cf4ce",
                    "10daad",
                    "00b089",

                    "76b5ff",
                    "5ea8ff",
                    "2389ff",
                    "0068e0",

                    "cf9ff9",
                    "be75ff",
                    "9e30ff",
                    "8800ff",

                    "ffa3c4",
                    "ff74a5",
                    "ff4889",
                    "f50057",

                    "c3c3c3",
                    "7e7e7e",
                    "4a4a4a",
                    "000000")
        }
    }

}
