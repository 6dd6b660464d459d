/*
 * Shows a bottom-sheet form that creates or edits one Account, fills its views, and hands the
 * edited account to AccountPresenter when the user saves. onViewCreated wires the click handlers
 * first, then sets `account` from saved state, arguments or a blank Account, then calls
 * populateFields. The institution, type, colour and balance pickers (an activity, a child sheet,
 * an inline list and child dialogs) report back to the apply* helpers or callbacks. Those helpers
 * write to both `account` and the binding, so `account` is the shared state that saveAccount
 * sends. The presenter answers through the AccountFormView overrides (showLoading, onError,
 * onSuccess, showNameRequired, showInstitutionRequired).
 */
package accounts2

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.binding.AccountsEditNewBinding
import app.balance.AccountArchiveDialog
import app.balance.AccountFormAction
import app.balance.AccountFormCallback
import app.balance.AccountTypeSheet
import app.balance.AdjustBalanceDialog
import app.dialog.MessageDialog
import app.ui.Money
import app.ui.NetworkUtils
import app.ui.adapters.ColorAdapter

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.ixreren.android.Ixreren
import com.ixreren.android.R
import com.ixreren.android.features.institutions.InstitutionsListActivity
import com.ixreren.android.models.Account
import com.ixreren.android.models.AccountType
import com.ixreren.android.models.Institution
import com.ixreren.android.utils.AppUtils
import com.squareup.picasso.Picasso

/**
 * Editing form for a {@link Account}
 *
 */
class AccountFormSheet : BottomSheetDialogFragment(), AccountFormView,
        AccountFormCallback, AccountFormAction {

    /**
     * Read from the "country_without_institution" argument; when true, saveAccount copies the
     * institution name text shown in the form onto account.institutionName.
     */
    private var countryWithoutInstitution: Boolean = false
    /**
     * Set in onCreateView and read only through getBinding, so every view helper must run after
     * inflation.
     */
    private var binding: AccountsEditNewBinding? = null
    /**
     * The model that every apply* helper, the balance and archive callbacks and saveAccount
     * change; it is assigned near the end of onViewCreated.
     */
    private lateinit var account: Account
    /**
     * Created on first use, by saveAccount or by the dispose call in onDestroy.
     */
    private val presenter by lazy { AccountPresenter(this) }
    private var viewCache: HashMap<Any, View>? = null

    /**
     * Called after a successful save and after each balance adjustment.
     */
    private var listener: CompletionListener? = null

    fun clearViewCache() {
        viewCache?.clear()
    }

    /**
     * Throws NullPointerException if called before onCreateView has set the binding.
     */
    private fun getBinding(): AccountsEditNewBinding = binding!!

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        binding = AccountsEditNewBinding.inflate(inflater, container, false)

        return getBinding().root
    }

    /**
     * The key "account" must match the one onViewCreated reads, so unsaved edits to the model
     * survive recreation of the fragment.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putSerializable("account", account)
        super.onSaveInstanceState(outState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        with(getBinding()) {

            // The current user's currency code sets the format of the amount field.
            val currency = Ixreren
                .getCurrentAccount()
                .settings
                .currencyObj
            initialAmount.setCurrency(currency.code)

            // The adjust dialog gets a copy of the account in its arguments, and its result comes
            // back through onBalanceChanged because this sheet is its listener.
            buttonEditBalanceView.setOnClickListener {
                val adjustBalanceDialog = AdjustBalanceDialog()
                val data = Bundle()
                data.putSerializable("account", account)
                data.putBoolean("showKeyboard", true)
                adjustBalanceDialog.arguments = data
                adjustBalanceDialog.setListener(this@AccountFormSheet)
                adjustBalanceDialog.show(childFragmentManager, "editwallet")
            }

            layoutInstitution.setOnClickListener { openInstitutionList() }

            institutionIcon.setOnClickListener { openInstitutionList() }

            layoutType.setOnClickListener { showAccountTypeDialog() }

            // Toggles the inline colour panel: showing it slides it up from its own height while
            // fading in over 350 ms; hiding runs the reverse, and the panel becomes GONE only when
            // that animation ends.
            changeColor.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {

                    if (layoutChangeColor.visibility == View.GONE) {
                        // Each time the panel opens, the list starts again at the first colour.
                        listColor.scrollToPosition(0)

                        // The adapter is built on the first open only, so the colour it marks as
                        // selected is account.color at that moment.
                        if (listColor.adapter == null) {
                            setupColorList()
                        }

                        with(layoutChangeColor) {
                            setAlpha(0f)
                            translationY = height.toFloat()
                            visibility = View.VISIBLE

                            // A view's animator keeps its last listener, so clearing it stops the
                            // hide listener from a previous close from setting the panel GONE at
                            // the end of this show.
                            animate()
                                .translationY(0f)
                                .alpha(1f)
                                .setListener(null)
                                .setDuration(350)
                                .start()

                        }
                    } else {

                        with(layoutChangeColor) {
                            animate()
                                .translationY(height.toFloat())
                                .alpha(0f)
                                .setDuration(350)
                                .setListener(object : AnimatorListenerAdapter() {
                                    override fun onAnimationEnd(animator: Animator) {
                                        super.onAnimationEnd(animator)
                                        layoutChangeColor.visibility = View.GONE
                                        layoutChangeColor.setAlpha(1f)
                                    }
                                })
                                .start()
                        }
                    }
                }
            })

            buttonSave.setOnClickListener { saveAccount() }

            toolbarBack.setOnClickListener { dismiss() }

            // Archiving is offered only when the balance is exactly 0 and the device is online;
            // otherwise a toast explains why. The confirmation dialog calls archiveAccount.
            buttonArchive.setOnClickListener {
                if (account.balance == 0L) {
                    if (NetworkUtils.isConnected(requireContext())) {
                        AccountArchiveDialog().apply {
                            setListener(this@AccountFormSheet)
                            show(this@AccountFormSheet.childFragmentManager, "AccountArchiveDialog")
                        }
                    } else {
                        Toast.makeText(requireContext(), getString(R.string.no_connection), Toast.LENGTH_LONG)
                            .show()
                    }
                } else {
                    Toast.makeText(requireContext(), getString(R.string.account_archive_dialog), Toast.LENGTH_LONG)
                        .show()
                }
            }

            // Saved state wins over arguments, and arguments win over a blank Account. Any
            // exception here, including a failed cast or a failure inside populateFields, shows an
            // error dialog whose OK button closes the sheet.
            try {
                account = if (savedInstanceState != null) {
                    // A missing or null saved entry falls back to a blank Account rather than to
                    // the arguments.
                    savedInstanceState["account"] as Account? ?: Account()
                } else if (requireArguments().containsKey("account")) {
                    requireArguments().getSerializable("account") as Account
                } else {
                    Account()
                }

                // requireArguments throws when the sheet was shown without arguments; the catch
                // below handles that.
                countryWithoutInstitution =
                    requireArguments().getBoolean("country_without_institution", false)

                populateFields()
            } catch (e: Exception) {
                hideLoading()
                MessageDialog().apply {
                    setHeader(this@AccountFormSheet.getString(R.string.error_message_default))
                    setPositiveButton(this@AccountFormSheet.getString(R.string.OK))
                    setListener(object : MessageDialog.OnOptionSelectedListener {
                        override fun onOptionSelected(id: Int) {
                            this@AccountFormSheet.dismiss()
                        }
                    })
                    show(this@AccountFormSheet.childFragmentManager, "messageDialog")
                }
            }
        }
    }

    /**
     * Colours are kept as hex without '#', so "ff0000" is parsed as "#ff0000". mutate() gives the
     * swatch its own drawable state, so the tint does not reach other users of the same drawable.
     * The panel closes at once, with no animation.
     */
    private fun applyColor(color: String) {
        account.color = color
        val accountColor = getBinding().accountColor
        val drawable = accountColor.drawable.mutate()
        drawable.setColorFilter(
            Color.parseColor("#" + color),
            PorterDuff.Mode.SRC_ATOP,
        )
        getBinding().layoutChangeColor.visibility = View.GONE
    }

    /**
     * Only the "default" institution stores its display name on the account; any other institution
     * sets institutionName to null. The institution name also becomes the name-field hint, the
     * same value saveAccount uses when the name is left blank.
     */
    private fun applyInstitution(institution: Institution) {
        account.institution = institution
        account.institutionId = institution.id
        account.institutionName = if (institution.id == "default") {
            institution.getName(requireContext())
        } else {
            null
        }

        getBinding(). institutionName.run { text = institution.getName(requireContext()) }
        updateInstitutionViews(institution)
        getBinding().accountName.hint = account.institution!!.getName(requireContext())
    }

    /**
     * Checking and savings accounts have their own icons; every other type shows the wallet icon.
     */
    private fun applyAccountType(type: AccountType) {
        account.type = type
        getBinding().accountType.text = account.getRightAccountType(requireContext())
        val typeDrawable = when (type) {
            AccountType.CHECKING_ACCOUNT -> ContextCompat.getDrawable(requireContext(), R.drawable.ic_account_balance_black_24dp)
            AccountType.SAVING_ACCOUNT -> ContextCompat.getDrawable(requireContext(), R.drawable.savings)
            else -> ContextCompat.getDrawable(
                requireContext(),
                R.drawable.ic_account_balance_wallet_black_24dp,
            )
        }
        getBinding().imgIcon.setImageDrawable(typeDrawable)
    }

    /**
     * For a "default" institution, the name and id are first copied back from the account's own
     * fields, because applyInstitution rebuilds institutionName from the institution.
     */
    private fun populateFields() {
        if (account.institution != null) {
            if (account.institution!!.id != "default") {
                applyInstitution(account.institution!!)
            } else {
                account.institution!!.setName(account.institutionName)
                account.institution!!.id = account.institutionId
                applyInstitution(account.institution!!)
            }
        }

        // An account without a type is treated as a checking account.
        if (account.type == null) {
            account.type = AccountType.CHECKING_ACCOUNT
        }

        applyAccountType(account.type)

        // The hint shows a formatted zero amount.
        getBinding().initialAmount.hint = Money.formatCentsOptions(0L, true)

        // A positive remoteId marks an account that already exists, so its saved values fill the
        // form. A remoteId of 0 marks a new one: archiving is hidden, the title changes and the
        // amount section is hidden. A negative id takes neither branch.
        if (account.remoteId > 0) {
            getBinding().toolbarCustomTitle.setText(account.name)
            getBinding().accountName.setText(account.name)
            getBinding().description.setText(account.description)
            getBinding().initialAmount.setText(Money.formatCents(account.balance))
        }

        if (account.remoteId == 0L) {
            getBinding().buttonArchive.visibility = View.INVISIBLE
            getBinding().toolbarCustomTitle.setText(getString(R.string.home_sign_in_page_signup))
            getBinding().layoutInstitutionsAmount.visibility = View.GONE
        }
    }

    /**
     * A real institution shows its logo (with a placeholder while loading) and hides the colour
     * controls. A null or "default" institution shows the swatch tinted with account.color, the
     * type icon and the colour button.
     */
    private fun updateInstitutionViews(institution: Institution?) {
        if (institution != null && institution.id != "default") {
            getBinding().institutionIcon.visibility = View.VISIBLE

            Picasso.get().load(institution.rightLogoPath).placeholder(R.drawable.default_account).into(getBinding().institutionIcon)

            getBinding().accountColor.visibility = View.GONE
            getBinding().accountIcon.visibility = View.GONE
            getBinding().changeColor.visibility = View.GONE
        } else {
            getBinding().institutionIcon.visibility = View.INVISIBLE
            getBinding().accountColor.visibility = View.VISIBLE

            val drawable = getBinding().accountColor.drawable.mutate()
            drawable.setColorFilter(
                Color.parseColor("#" + account.color),
                PorterDuff.Mode.SRC_ATOP,
            )
            getBinding().accountIcon.visibility = View.VISIBLE
            getBinding().accountIcon.setImageResource(account.getImageDisplay(requireContext()))
            getBinding().changeColor.visibility = View.VISIBLE
        }
    }

    /**
     * Swaps the done icon for the progress spinner; hideLoading swaps them back, and every failure
     * callback below calls hideLoading first.
     */
    override fun showLoading() {
        getBinding().progress.visibility = View.VISIBLE
        getBinding().imgDone.visibility = View.GONE
    }

    fun hideLoading() {
        getBinding().progress.visibility = View.GONE
        getBinding().imgDone.visibility = View.VISIBLE
    }

    /**
     * networkError decides between the no-connection message and the generic error message.
     */
    override fun onError(networkError: Boolean) {
        hideLoading()

        MessageDialog().apply {
            setHeader(
                this@AccountFormSheet.getString(
                    if (networkError) R.string.no_connection
                    else R.string.error_message_default,
                ),
            )
            show(this@AccountFormSheet.childFragmentManager, "messageDialog")
        }
    }

    /**
     * The listener is notified before the sheet closes. dismissAllowingStateLoss lets a late
     * presenter callback close the sheet after its state has been saved without throwing.
     */
    override fun onSuccess() {
        listener?.onComplete()
        dismissAllowingStateLoss()
    }

    /**
     * The dialog window already exists at this point, so its slide animation can be set here.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        val dialog = dialog as? BottomSheetDialog
        dialog?.window?.setWindowAnimations(R.style.Animation_WindowSlideUpDown)
    }

    /**
     * Only code 201, the request code openInstitutionList uses, with RESULT_OK and non-null data
     * is handled. The extra must be an Institution, or the cast throws.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (resultCode == Activity.RESULT_OK && data != null && requestCode == 201) {
            val institution = data.getSerializableExtra("institution_extra") as Institution
            applyInstitution(institution)
        }
    }

    /**
     * Runs on every resume, after the sheet is laid out, so the root height is known.
     */
    override fun onResume() {
        super.onResume()
        configureBottomSheet()
    }

    /**
     * The presenter is released only when the fragment is destroyed, not when its view is.
     */
    override fun onDestroy() {
        super.onDestroy()
        presenter.dispose()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    private fun configureBottomSheet() {
        // The root's parent is the sheet container that carries the behavior;
        // BottomSheetBehavior.from throws if it does not.
        with(BottomSheetBehavior.from(
            getBinding()
            .root.parent as View,
        )) {
            // With a peek height equal to the full content height, collapsing is skipped and the
            // sheet opens fully expanded; the colour panel is also reset to hidden.
            peekHeight = getBinding().root.height
            isHideable = true
            skipCollapsed = true
            state = BottomSheetBehavior.STATE_EXPANDED
        }
        getBinding().layoutChangeColor.visibility = View.GONE
    }

    /**
     * Puts the focus and an inline error on the name field instead of showing a dialog.
     */
    override fun showNameRequired() {
        hideLoading()
        getBinding().accountName.requestFocus()
        getBinding().accountName.error = getString(R.string.error_message_field_required)
    }

    override fun showInstitutionRequired() {
        hideLoading()

        MessageDialog().apply {
            setHeader(this@AccountFormSheet.getString(R.string.account_institution_error))
            show(this@AccountFormSheet.childFragmentManager, "messageDialog")
        }
    }

    /**
     * The new balance updates both the field and the model, and the listener is notified here as
     * well as in onSuccess.
     */
    override fun onBalanceChanged(balance: Long) {
        getBinding().initialAmount.setText(Money.formatCents(balance))
        account.balance = balance
        listener?.onComplete()
    }

    /**
     * Marks the account archived and then uses the normal save path, so the same institution check
     * and presenter callbacks apply.
     */
    override fun archiveAccount() {
        account.setArchived(true)
        saveAccount()
    }

    /**
     * The current account type is passed along, and 201 is sent both as an extra and as the
     * request code that onActivityResult checks.
     */
    private fun openInstitutionList() {
        val intent = Intent(requireContext(), InstitutionsListActivity::class.java)
        startActivityForResult(
            intent.putExtra("type", account.type).putExtra("requestCode", 201),
            201,
        )
    }

    private fun showAccountTypeDialog() {
        val accountTypeSheet = AccountTypeSheet()
        // The chosen type is applied straight away; it is only persisted when the user saves.
        accountTypeSheet.setListener { type ->
            applyAccountType(type)
        }
        accountTypeSheet.show(childFragmentManager, "accountTypeDialog")
    }

    /**
     * A horizontal list marks the current colour as selected (an empty string when there is none).
     * The keyboard is hidden so the panel is not covered.
     */
    private fun setupColorList() {
        getBinding().listColor.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
        getBinding().listColor.adapter = ColorAdapter(
            requireContext(),
            colors,
            R.layout.circle_item_selected,
            account.color.orEmpty(),
        ) { color: String ->
            applyColor(color)
        }

        AppUtils.hideKeyboard(getBinding().accountName)
    }

    /**
     * Saving needs an institution; without one only a toast is shown. The trimmed name is used,
     * and a blank name such as "   " falls back to the institution's display name. The description
     * is trimmed and userAccountId is set from the current session. The outcome arrives through
     * the view callbacks.
     */
    private fun saveAccount() {
        if (account.institution != null) {
            account.userAccountId = Ixreren.getCurrentAccount().remoteID
            val name = getBinding().accountName.getText().toString()
            account.name = if (name.trim().isNotEmpty()) name.trim() else account.institution!!.getName(requireContext())

            val description = getBinding().description.getText().toString()
            account.description = description.trim()
            if (countryWithoutInstitution) account.institutionName =
                getBinding().institutionName.getText().toString()
            presenter.updateAccount(Ixreren.getCurrentAccount().remoteID, account)
        } else {
            Toast.makeText(
                requireContext(),
                getString(R.string.institutions_form_main_institutions_title),
                Toast.LENGTH_LONG,
            )
                .show()
        }
    }

    /**
     * The getter builds a new list on every access; each entry is six hex digits without '#', the
     * format applyColor and ColorAdapter use.
     */
    companion object {
        // Colors offered in the color picker
        val colors: ArrayList<String>
            get() = arrayListOf(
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
                "000000",
            )
    }

    /**
     * Replaces any earlier listener; passing null stops all completion callbacks.
     */
    fun setListener(completionListener: CompletionListener?) {
        listener = completionListener
    }
}
