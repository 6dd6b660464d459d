/*
 * Edits a credit card, starting from the card passed in the intent or a blank one, and hands it to
 * CreditCardPresenter to save. The user picks an institution, a color, the closing and due days
 * and a payment account. Each picker reports back through onActivityResult (request code 201),
 * onDaySelected or onAccountSelected, which update the views and, except for the days, write into
 * editedCard. The presenter answers through the CreditCardView callbacks, and onCardSaved posts a
 * SyncCompletedEvent and closes the screen.
 */
package com.ixreren.android.features.creditcards

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import accounts2.AccountFormSheet
import app.ui.adapters.ColorAdapter
import app.ui.main.MainActivity2
import app.bottomsheet.AccountsBottomSheet
import app.creditcard.CreditCardPresenter
import app.creditcard.CreditCardView
import app.dialog.DayPickerDialog
import app.dialog.MessageDialog
import app.ui.FontUtils
import app.ui.Money

import com.ixreren.android.Ixreren
import com.ixreren.android.R
import com.ixreren.android.features.institutions.InstitutionsListActivity
import com.ixreren.android.models.Account
import com.ixreren.android.models.AccountType
import com.ixreren.android.models.CreditCard
import com.ixreren.android.models.Institution
import com.ixreren.android.utils.AppUtils
import com.squareup.picasso.Picasso

import events.SyncCompletedEvent

import kotlinx.android.synthetic.main.credit_cards_edit_new.*

import org.greenrobot.eventbus.EventBus

/**
 * Screen for creating or editing a credit card. The editedCard field holds every edit and is saved
 * to the instance state, so changes survive the activity being recreated.
 */
class CardsEditActivity : MainActivity2(), CreditCardView, AccountsBottomSheet.AccountSelectListener, DayPickerDialog.OnDaySelectedListener {
    
    /**
     * Built on first access: in onCreate only when a saved payment account must be loaded,
     * otherwise at save time; onDestroy will create it just to detach if it was never used.
     */
    private val presenter by lazy { CreditCardPresenter(this) }
    private lateinit var editedCard : CreditCard

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.credit_cards_edit_new)

        // The "credit_card" extra carries an existing card; without it a new CreditCard is edited.
        editedCard =
            if (intent.hasExtra("credit_card")) {
                intent.getSerializableExtra("credit_card") as CreditCard
            } else {
                CreditCard()
            }

        // Saved state wins over the intent extra, because after recreation the intent still
        // carries the card as it was before any edits.
        if (savedInstanceState != null) {
            editedCard = savedInstanceState.getSerializable("creditCard") as CreditCard
        }

        // A remoteId of 0 picks the "new" title; any other id gets the "edit" title.
        setupToolbar(true, getString(if (editedCard.remoteId == 0L) R.string.new_credit_cards else R.string.edit_credit_cards), 0)

        cardLimit.setTypeface(FontUtils.getTypeface(this))
        // The limit field shows the currency code from the user's account settings.
        cardLimit.setCurrency(Ixreren.getUserAccount().settings.currencyObj.code)

        institutionName.setOnClickListener { startInstitutionsList() }
        institutionIcon.setOnClickListener { startInstitutionsList() }

        // Toggles the palette; the adapter is built only on the first open and reused later, while
        // every open scrolls back to the first color.
        changeColor.setOnClickListener {
            if (layoutChangeColor.visibility == View.GONE) {
                listColor.scrollToPosition(0)
                layoutChangeColor.visibility = View.VISIBLE
                if (listColor.adapter == null) {
                    setupColorList()
                }
            } else {
                layoutChangeColor.visibility = View.GONE
            }
        }

        paymentAccount.setOnClickListener { showAccountsPicker() }

        paymentAccountRemove.setOnClickListener { clearPaymentAccount() }

        // Passes the id of the TextView to fill, so onDaySelected can route the chosen day to the
        // right field.
        cards_edit_closing_day_frame.setOnClickListener { showDaysPicker(cycleDay.id) }

        cards_edit_due_day_frame.setOnClickListener { showDaysPicker(dueDay.id) }

        cards_edit_account_placeholder.setOnClickListener { showAccountsPicker() }
        paymentAccount.setOnClickListener { showAccountsPicker() }

        btn_save.setOnClickListener { saveCard() }

        // Runs after the listeners and currency are set up, so the filled fields use the
        // configured limit view.
        loadCardFields()
    }

    override fun onDestroy() {
        super.onDestroy()

        presenter.detach()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Stored before super so the card is in the bundle the framework keeps.
        outState.putSerializable("creditCard", editedCard)

        super.onSaveInstanceState(outState)
    }

    /* Internal Logic */

    private fun startInstitutionsList() {
        // The same request code 201 goes both in the extra and to startActivityForResult;
        // onActivityResult matches on it.
        startActivityForResult(Intent(this, InstitutionsListActivity::class.java)
                .putExtra("type", AccountType.CREDIT_CARD)
                .putExtra("requestCode", 201), 201)
    }

    /**
     * Sets both the institution object and its id on the card; the cardName hint shows the
     * institution name, which saveCard also uses as the name when the field is left blank.
     */
    private fun applyInstitution(institution: Institution) {
        editedCard.institution = institution
        editedCard.institutionId = institution.id
        // Only the default institution keeps its display name on the card
        editedCard.institutionName = if (institution.id == "default") institution.getName(this) else null

        institutionName.text = institution.getName(this)

        updateInstitutionIcon(institution)

        cardName.hint = editedCard.institution?.getName(this)
    }

    /**
     * A real institution shows its logo (default_cc while loading) and hides the color swatch,
     * card icon and color button; a null or "default" institution shows the swatch tinted with the
     * card color instead.
     */
    private fun updateInstitutionIcon(institution: Institution?) {
        if (institution != null && institution.id != "default") {
            institutionIcon.visibility = View.VISIBLE
            Picasso
                    .get()
                    .load(institution.rightLogoPath)
                    .placeholder(R.drawable.default_cc)
                    .into(institutionIcon)

            cardColor.visibility = View.GONE
            cardIcon.visibility = View.GONE
            changeColor.visibility = View.GONE
        } else {
            institutionIcon.visibility = View.INVISIBLE

            cardColor.visibility = View.VISIBLE

            if (!editedCard.color.isNullOrEmpty()) {
                // Colors are stored as hex without '#', so it is prepended for parseColor; mutate
                // keeps the tint from reaching other views sharing the same drawable resource.
                cardColor.drawable.mutate().setColorFilter(Color.parseColor("#${editedCard.color}"), PorterDuff.Mode.SRC_ATOP)
            }

            cardIcon.visibility = View.VISIBLE
            changeColor.visibility = View.VISIBLE
        }
    }

    private fun setupColorList() {
        listColor.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)

        // The current card color is passed as the selected entry, or an empty string when the card
        // has none.
        val palette = AccountFormSheet.colors
        val paletteName = editedCard.color

        listColor.adapter = ColorAdapter(this, palette, R.layout.circle_item_selected, paletteName ?: "", {
            applyCardColor(it)
        })

        AppUtils.hideKeyboard(cardName)
    }

    /**
     * Called by the ColorAdapter on each pick: stores the color, tints the swatch and closes the
     * palette.
     */
    private fun applyCardColor(color: String) {
        editedCard.color = color

        cardColor.drawable.mutate().setColorFilter(Color.parseColor("#$color"), PorterDuff.Mode.SRC_ATOP)

        layoutChangeColor.visibility = View.GONE
    }

    private fun clearPaymentAccount() {
        paymentAccount.text = ""
        // 0 means no payment account, matching the > 0 check in loadCardFields.
        editedCard.paymentAccountId = 0L
        imgAccount.setImageResource(R.drawable.default_account)
        paymentAccountRemove.visibility = View.GONE
    }

    /**
     * The institution is applied for any card, but name, limit, days and payment account are
     * filled only for saved cards (remoteId > 0). The payment account arrives later through
     * showAccount.
     */
    private fun loadCardFields() {
        editedCard.institution?.let {
            applyInstitution(it)
            institutionName.text = it.getName(this)
        }

        cardLimit.hint = Money.formatCentsOptions(0L, true)

        if (editedCard.remoteId > 0L) {
            cardName.setText(editedCard.name)

            // The limit is shown formatted with its symbol; saveCard strips every non-digit, so
            // for example "$1,500.00" goes back as 150000.
            cardLimit.setText(Money(editedCard.limit, Ixreren.getUserAccount().settings.currencyObj.code).formatWithSymbol())

            cycleDay.text = editedCard.billingCycleDay.toString()

            dueDay.text = editedCard.billingDueDay.toString()

            if (editedCard.paymentAccountId > 0L) {
                presenter.loadAccount(editedCard.paymentAccountId)
            } else {
                clearPaymentAccount()
            }
        }
    }

    private fun saveCard() {

        editedCard.userAccountId = Ixreren.getUserAccount().remoteID

        // A blank or whitespace-only name falls back to the institution name, which is null when
        // no institution is set.
        editedCard.name = if (cardName.text.toString().trim().isNotEmpty()) cardName.text.toString().trim() else editedCard.institution?.getName(this)
        // Both day fields must hold digits here; toInt throws NumberFormatException on empty or
        // non-numeric text.
        editedCard.billingCycleDay = cycleDay.text.toString().toInt()
        editedCard.billingDueDay = dueDay.text.toString().toInt()

        // An empty limit field leaves the card's previous limit unchanged.
        if (cardLimit.text.toString().trim().isNotEmpty()) {
            editedCard.limit = cardLimit.text.toString().replace("[^0-9]".toRegex(), "").toLong()
        }

        // The presenter reports the outcome through the CreditCardView callbacks below.
        presenter.saveCreditCard(Ixreren.getUserAccount().remoteID, editedCard)
    }

    private fun showDaysPicker(viewId: Int) {
        // Skips the dialog only when the activity is both paused and finishing.
        if (isPaused && isFinishing) return

        val dialog = DayPickerDialog()
        dialog.setListener(this)

        val params = Bundle()
        params.putInt("viewId", viewId)
        dialog.arguments = params

        dialog.show(supportFragmentManager, "daysPicker")
    }

    override fun onDaySelected(day: Int, viewId: Int) {
        // Only cycleDay's id is matched; any other id fills dueDay.
        when (viewId) {
            cycleDay.id -> {
                cycleDay.text = day.toString()
            }
            else -> {
                dueDay.text = day.toString()
            }
        }
    }

    private fun showAccountsPicker() {
        if (isPaused && isFinishing) return

        val params = Bundle()
        params.putBoolean("onlyAccounts", true)
        params.putBoolean("accountDestiny", false)

        val accountsBottomSheet = AccountsBottomSheet()
        accountsBottomSheet.accountListener = this
        accountsBottomSheet.arguments = params

        accountsBottomSheet.show(supportFragmentManager, "accountsPicker")
    }

    override fun onAccountSelected(accountCard: Any, destiny: Boolean) {
        // The picker hands back an untyped item; anything other than an Account throws
        // ClassCastException here.
        val account = accountCard as Account

        paymentAccount.text = account.name

        paymentAccountRemove.visibility = View.VISIBLE

        updatePaymentAccountImage(account)

        // The id is only held in editedCard and is sent when saveCard runs.
        editedCard.paymentAccountId = account.remoteId
    }

    private fun updatePaymentAccountImage(account: Account?) {
        // Same split as updateInstitutionIcon: without a real institution the account shows a
        // color swatch and its own icon (resource 0 when account is null), otherwise its
        // institution logo.
        if (account?.institution == null || account.institution!!.id == "default") {
            imgAccount.visibility = View.INVISIBLE
            imgAccountColor.visibility = View.VISIBLE

            if (!editedCard.color.isNullOrEmpty()) {
                imgAccountColor.drawable.mutate().setColorFilter(Color.parseColor("#${account?.color}"), PorterDuff.Mode.SRC_ATOP)
            }

            imgAccountIcon.visibility = View.VISIBLE
            imgAccountIcon.setImageResource(account?.getImageDisplay(this) ?: 0)
        } else {
            imgAccount.visibility = View.VISIBLE
            Picasso
                    .get()
                    .load(account.institution!!.rightLogoPath)
                    .placeholder(R.drawable.default_cc)
                    .into(imgAccount)

            imgAccountColor.visibility = View.GONE
            imgAccountIcon.visibility = View.GONE
        }
    }

    /* Activity Results */

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Cancelled results and results without data are ignored.
        if (resultCode == Activity.RESULT_OK && data != null) {
            when (requestCode) {
                // The institutions list returns the chosen Institution under "institution_extra".
                201 -> applyInstitution(data.getSerializableExtra("institution_extra") as Institution)
            }
        }
    }

    /* Presenter Callbacks */

    override fun showProgress() {
        // Swaps the done icon for the spinner while a request runs; showConnectionError hides the
        // spinner again.
        progress.visibility = View.VISIBLE
        imgDone.visibility = View.GONE
    }

    /**
     * Answers presenter.loadAccount; it updates the same views as onAccountSelected but leaves
     * paymentAccountId alone, since the card already holds it.
     */
    override fun showAccount(account: Account) {
        paymentAccount.text = account.name

        paymentAccountRemove.visibility = View.VISIBLE

        updatePaymentAccountImage(account)
    }

    override fun showNameRequired() {
        // Focuses the name field and sets its error text.
        cardName.requestFocus()
        cardName.error = getString(R.string.error_message_field_required)
    }

    override fun showInvalidInstitution() {
        val dialog = MessageDialog()
        dialog.setHeader(getString(R.string.account_institution_error))
        dialog.show(supportFragmentManager, "messageDialog")
    }

    override fun onCardSaved() {
        // Posts a SyncCompletedEvent to the default EventBus before the screen closes.
        EventBus.getDefault().post(SyncCompletedEvent(0, true, false, true))

        finish()
    }

    override fun showConnectionError(noConnection: Boolean) {
        progress.visibility = View.GONE

        val dialog = MessageDialog()
        // The flag picks the no-connection text over the generic error message.
        dialog.setHeader(getString(if (noConnection) R.string.no_connection else R.string.error_message_default))
        dialog.show(supportFragmentManager, "messageDialog")
    }

}
