/*
 * Settings screen that shows the user's account settings, session flags and theme choice, and
 * sends taps to other activities, dialogs or nested child fragments. Values come from three
 * places: the account's Setting object, the session prefs from Ixreren, and the "userDefaultPrefs"
 * SharedPreferences that hold the theme mode. bindSetting copies all of them into the views each
 * time the fragment resumes. Edits flow back through SettingsEditor for Setting fields, or through
 * the session prefs' save. Country and currency picks return through onActivityResult under
 * request codes 101 and 102. The fragment is itself the listener for its order, theme and exit
 * dialogs, and child fragments live in layoutContainerFragment until closeChildFragment removes
 * them.
 */
package settings

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import app.dialog.DayNightModeSheet
import app.dialog.MessageDialog
import app.dialog.ModeListener
import app.session.ExitAppDialog
import app.toolbar.ToolbarFragment
import com.ixreren.android.Ixreren
import com.ixreren.android.R
import com.ixreren.android.activities.fingerprint.FingerprintActivity
import com.ixreren.android.activities.settings.BlockCodeActivity
import com.ixreren.android.activities.settings.LanguageActivity
import com.ixreren.android.features.accounts.AccountsListActivity
import com.ixreren.android.features.categories.CategoriesListActivity
import com.ixreren.android.features.creditcards.CardsListActivity
import com.ixreren.android.features.main.MainActivity
import com.ixreren.android.features.settings.preferences.country.CountryListActivity
import com.ixreren.android.features.settings.preferences.currency.CurrencyListActivity
import com.ixreren.android.features.settings.preferences.transactions.ClearTransactionsActivity
import com.ixreren.android.features.settings.subscribes.ManageSubscriptionActivity
import com.ixreren.android.features.tags.TagsListActivity
import com.ixreren.android.fragments.settings.ExitProgressActivity
import com.ixreren.android.models.Country
import com.ixreren.android.models.Currency
import com.ixreren.android.models.Setting
import com.ixreren.android.utils.AppUtils
import education.EducationPostsFragment
import order.OrderDialog
import org.greenrobot.eventbus.EventBus
import com.ixreren.android.R.id as ViewIds
import events.SyncCompletedEvent
import settings2.AlertSettingsFragment
import settings2.SettingsNavigator
import java.util.Locale

class PreferencesFragment : ToolbarFragment(), OrderDialog.OrderDialogListener, SettingsView, View.OnClickListener,
    ExitAppDialog.ExitListener, SettingsNavigator,
    ModeListener {


    /**
     * Looked up again on every read, and null while the fragment has no activity.
     */
    private val preferences: SharedPreferences?
        get() {
            return activity?.getSharedPreferences("userDefaultPrefs", Context.MODE_PRIVATE)
        }


    /**
     * Keeps whatever the first read returns for the fragment's lifetime, so the lookup runs at
     * most once. A null from a read made while detached is kept as well.
     */
    private val preferencesLazy = lazy { preferences }

    /**
     * Built with this fragment as its view, and used here to save Setting changes and to read or
     * write the list order.
     */
    private val presenter = SettingsEditor(this)
    /**
     * Set in onViewCreated from the parent fragment. It stays null when the parent is not a
     * SettingsNavigator, and then the toolbar back tap does nothing.
     */
    private var listener: SettingsNavigator? = null
    /**
     * Captured when the fragment is constructed. The switches, the order dialog and the country
     * and currency results all change this object and then save it through the presenter.
     */
    private var setting: Setting = Ixreren.getUserAccount().settings

    /**
     * Swaps the content of layoutContainerFragment with slide animations. A fragment already being
     * removed is ignored, so it is never re-added mid-removal.
     */
    private fun openChildFragment(fragment: Fragment) {
        if (fragment.isRemoving) {
            return
        }
        childFragmentManager.beginTransaction().setCustomAnimations(
            R.anim.transition_slide_in_right,
            R.anim.transition_slide_out_right
        ).replace(R.id.layoutContainerFragment, fragment as Fragment).commit()
    }

    /**
     * An order of 1 shows the descending label and any other value shows ascending. The label is
     * lower-cased with the default locale, and the view must already exist.
     */
    private fun updateOrderText(order: Int) {
        val toolbarTitle = view!!.findViewById<TextView>(ViewIds.textOrder)
        var orderText = if (order == 1) {
            this.getString(R.string.order_descending)
        } else {
            this.getString(R.string.order_ascending)
        }
        orderText = orderText.lowercase(Locale.getDefault())
        toolbarTitle.text = orderText
    }

    /**
     * Starts a screen with no result expected. It needs an attached context.
     */
    private fun openActivity(aClass: Class<*>) {
        startActivity(Intent(context!!, aClass))
    }

    /**
     * Fills every settings row from the given Setting plus the session prefs. Setting a switch's
     * checked state here fires its change listener whenever the state actually changes, so binding
     * can trigger the save and launch logic set up in onViewCreated.
     */
    fun bindSetting(setting: Setting) {
        view!!.findViewById<TextView>(ViewIds.country).text = setting.countryCode
        view!!.findViewById<TextView>(ViewIds.currency).text = setting.currency
        updateOrderText(presenter.getOrder(setting))
        view!!.findViewById<SwitchCompat>(ViewIds.hideSavingAccountSwitch).isChecked = setting.isHideSavingAccounts
        val locale = Ixreren.getSessionPrefs().localePref
        view!!.findViewById<TextView>(ViewIds.language).text = locale?.uppercase(Locale.getDefault())
        view!!.findViewById<SwitchCompat>(ViewIds.codeSwitch).isChecked = Ixreren.getSessionPrefs().userPasscode != null
        view!!.findViewById<SwitchCompat>(ViewIds.fingerprintSwitch).isChecked = Ixreren.getSessionPrefs().fingerprintEnable

        val pref = preferencesLazy.value
        // A missing key reads as 1, the light theme. If the prefs themselves are null the result
        // is null, which falls to the else branch, so the label shows auto.
        var modeName = when (pref?.getInt("dark_mode", 1)){
            1 -> {
                getString(R.string.dialog_theme_light)
            }
            2 -> {
                getString(R.string.dialog_theme_dark)
            }
            else ->{
                getString(R.string.dialog_theme_auto)
            }
        }

        // Only the first word of the theme name is shown
        view!!.findViewById<TextView>(ViewIds.textMode).text = if (modeName.contains(" "))
            modeName.substring(0, modeName.indexOf(" "))
        else modeName
    }

    /**
     * Finishes the current activity, then starts ExitProgressActivity with CLEAR_TASK and
     * NEW_TASK, so the back stack it lands on is empty.
     */
    override fun onExit() {
        activity?.finish()
        activity?.startActivity(
            Intent(context!!, ExitProgressActivity::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
        )
    }

    /**
     * The chosen mode is stored and then handed unchanged to
     * AppCompatDelegate.setDefaultNightMode, so the 1 and 2 that bindSetting maps to light and
     * dark must be the same integers the dialog sends. Choosing the mode already stored does
     * nothing.
     */
    override fun onModeSelected(i: Int) {
        val pref = preferencesLazy.value
        val oldMode = pref?.getInt("dark_mode", 1)
        // With no prefs, oldMode is null and never equals i. The mode is then still applied and
        // MainActivity restarted, but nothing is stored.
        if (oldMode != i) {
            pref?.edit()?.putInt("dark_mode", i)?.apply()
            AppCompatDelegate.setDefaultNightMode(i)
            val intent = Intent(context!!, MainActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
            // Relaunches MainActivity in a fresh task so every screen is rebuilt under the new
            // night mode.
            activity?.startActivity(intent)
        }
    }

    /**
     * Saves first, then updates the label with the same value, without re-reading it.
     */
    override fun onOrderSelected(i: Int) {
        presenter.setOrder(setting, i)
        updateOrderText(i)
    }

    /**
     * Handles only RESULT_OK with data present. The request codes match the ones onClick uses for
     * the country and currency pickers. A missing or wrong-typed extra makes the non-null cast
     * throw.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        if (resultCode == Activity.RESULT_OK && intent != null) {
            if (requestCode == 101) {
                val selectedCountry = intent.getSerializableExtra("COUNTRY_EXTRA") as Country
                setting.countryCode = selectedCountry.id
                view!!.findViewById<TextView>(ViewIds.country).text = setting.countryCode

                presenter.saveSetting(setting)
            } else if (requestCode == 102) {
                val selectedCurrency = intent.getSerializableExtra("CURRENCY_EXTRA") as Currency
                // Both the object and its code are stored, and the row shows the code.
                setting.currencyObj = selectedCurrency
                setting.currency = selectedCurrency.code

                view!!.findViewById<TextView>(ViewIds.currency).text = setting.currency

                presenter.saveSetting(setting)
            }
        }
        // Every result, including those for other request codes, still reaches the superclass.
        super.onActivityResult(requestCode, resultCode, intent)
    }

    /**
     * Dispatches by view id. Ids with no branch here are ignored.
     */
    override fun onClick(view: View) {
        when (view.id) {
            R.id.clearTransaction -> openActivity(ClearTransactionsActivity::class.java)
            R.id.countryItem -> {
                val intent = Intent(context, CountryListActivity::class.java)
                // The current code goes out under the same extra key that the result is read from.
                startActivityForResult(intent.putExtra("COUNTRY_EXTRA", setting.countryCode), 101)
            }
            R.id.currencyItem -> {
                val intent2 = Intent(context, CurrencyListActivity::class.java)
                startActivityForResult(intent2.putExtra("CURRENCY_EXTRA", setting.currency), 102)
            }
            R.id.languageItem -> openActivity(LanguageActivity::class.java)
            R.id.layoutOrder -> {
                val dialog = OrderDialog()
                dialog.setListener(this)
                dialog.show(childFragmentManager, "dialogOrder")
            }
            R.id.modeColor -> {
                val sheetDialog = DayNightModeSheet()
                sheetDialog.listener = this
                sheetDialog.show(childFragmentManager, "colorBotton")
            }
            R.id.settingsAccount -> openActivity(AccountsListActivity::class.java)
            // Alert settings open only for premium accounts. Everyone else is sent to the free
            // trial screen.
            R.id.settingsAlert -> if (Ixreren.getUserAccount().isPremium) {
                openChildFragment(AlertSettingsFragment())
            } else {
                AppUtils.openFreeTrialScreen(context!!)
            }
            R.id.settingsCategory -> openActivity(CategoriesListActivity::class.java)
            R.id.settingsCreditCard -> openActivity(CardsListActivity::class.java)
            R.id.settingsEducation -> openChildFragment(EducationPostsFragment())
            // Confirming in the dialog calls back onExit.
            R.id.settingsExit -> {
                val dialog = ExitAppDialog()
                dialog.listener = this
                dialog.show(childFragmentManager, "exitDialog")
            }
            R.id.settingsRate -> AppUtils.openAppInStore(
                context!!,
                activity!!.packageName
            )
            R.id.settingsShare -> {
                val shareTitle = getString(R.string.settings_share_text)

                val intent = Intent(Intent.ACTION_SEND).apply {
                    type = "text/plain"
                    putExtra(
                        Intent.EXTRA_SUBJECT,
                        getString(R.string.settings_share_title)
                    )
                    // The message body is the share text, a blank line, then the user's
                    // indicationLink.
                    putExtra(Intent.EXTRA_TEXT, shareTitle + "\n\n" + Ixreren.getUser().indicationLink)
                }
                startActivity(
                    Intent.createChooser(
                        intent,
                        getString(R.string.settings_share_main_title)
                    )
                )
            }
            R.id.settingsSubscribe -> openActivity(ManageSubscriptionActivity::class.java)
            R.id.settingsTag -> openActivity(TagsListActivity::class.java)
            // Asks the parent navigator to close a child fragment. Nothing happens when there is
            // no such parent.
            R.id.toolbarBack -> listener?.closeChildFragment()
        }
    }

    /**
     * Profile updates need no handling on this screen.
     */
    override fun onProfileUpdated() {}

    override fun onCreateView(
        layoutInflater: LayoutInflater,
        viewGroup: ViewGroup?,
        bundle: Bundle?
    ): View? {
        // Inflated with no parent, so the root's layout_ attributes from the XML are not applied.
        return layoutInflater.inflate(R.layout.preferences_fragment, null)
    }

    override fun onDestroy() {
        // Posted on the default EventBus before the fragment is torn down.
        EventBus.getDefault().post(SyncCompletedEvent(0, true))
        super.onDestroy()
    }

    /**
     * Rebinds on every resume so changes made in launched screens, such as language, passcode or
     * fingerprint, show on return. Throws if there is no user account.
     */
    override fun onResume() {
        super.onResume()
        val account = Ixreren.getUserAccount()
        bindSetting(account!!.settings)
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        // A safe cast, so a parent of another type leaves the listener null.
        listener = parentFragment as? SettingsNavigator

        // Each toggle saves at once, including toggles caused by bindSetting changing the checked
        // state.
        view.findViewById<SwitchCompat>(ViewIds.hideSavingAccountSwitch)
            .setOnCheckedChangeListener { _, isChecked ->
                setting.isHideSavingAccounts = isChecked
                presenter.saveSetting(setting)
            }

        view.findViewById<SwitchCompat>(ViewIds.codeSwitch)
            .setOnCheckedChangeListener { _, isChecked ->
                // Skipped when a passcode is already stored, such as when bindSetting restores the
                // checked state.
                if (isChecked) { if (Ixreren.getSessionPrefs().userPasscode == null)
                    startActivity(
                        Intent(
                            context,
                            BlockCodeActivity::class.java
                        ).putExtra("BLOCK_CODE_EDIT", true)
                    )
                } else {
                    // Turning the switch off removes the passcode and clears the locked flag, then
                    // persists both.
                    val prefs = Ixreren.getSessionPrefs()
                    prefs.userPasscode = null
                    prefs.isLocked = false
                    prefs.save()
                }
            }

        // Turning on does nothing if fingerprint is already enabled. Otherwise, below API 23 a
        // no-hardware dialog appears and the switch is reset to off. That reset re-enters this
        // listener with false, which runs the disable branch and saves fingerprint off and
        // unlocked.
        view.findViewById<SwitchCompat>(ViewIds.fingerprintSwitch)
            .setOnCheckedChangeListener { _, isChecked ->
                if (isChecked) {
                    if (!Ixreren.getSessionPrefs().fingerprintEnable) {
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                            val messageDialog = MessageDialog()
                            messageDialog.setHeader(getString(R.string.fingerprint_error_no_hardware))
                            messageDialog.setPositiveButton(getString(R.string.OK))
                            messageDialog.isCancelable = false
                            messageDialog.show(childFragmentManager, "messageDialog")
                            view.findViewById<SwitchCompat>(ViewIds.fingerprintSwitch).isChecked = false
                        } else {
                            // The switch stays checked here. Its real state is reloaded from the
                            // session prefs by bindSetting in onResume.
                            startActivity(Intent(context, FingerprintActivity::class.java))
                        }
                    }
                } else {
                    // Disables fingerprint, clears the lock, then persists both.
                    Ixreren.getSessionPrefs().setFingerprintEnable(false)
                    Ixreren.getSessionPrefs().isLocked = false
                    Ixreren.getSessionPrefs().save()
                }
            }

        // This screen has no edit, options or delete actions, so those toolbar icons are hidden.
        view.findViewById<ImageView>(ViewIds.toolbarItemEdit).visibility = View.GONE
        view.findViewById<ImageView>(ViewIds.toolbarItemOptions).visibility = View.GONE
        view.findViewById<ImageView>(ViewIds.toolbarItemDelete).visibility = View.GONE
        view.findViewById<TextView>(ViewIds.toolbarCustomTitle).text = getString(R.string.settings_title)

        // All rows and the toolbar back button share onClick. Each id wired here needs a matching
        // branch there.
        view.findViewById<RelativeLayout>(ViewIds.countryItem).setOnClickListener(this)
        view.findViewById<RelativeLayout>(ViewIds.currencyItem).setOnClickListener(this)
        view.findViewById<RelativeLayout>(ViewIds.languageItem).setOnClickListener(this)
        view.findViewById<RelativeLayout>(ViewIds.layoutOrder).setOnClickListener(this)

        view.findViewById<RelativeLayout>(ViewIds.clearTransaction).setOnClickListener(this)
        view.findViewById<ConstraintLayout>(ViewIds.settingsAccount).setOnClickListener(this)
        view.findViewById<ConstraintLayout>(ViewIds.settingsAlert).setOnClickListener(this)
        view.findViewById<ConstraintLayout>(ViewIds.settingsCategory).setOnClickListener(this)
        view.findViewById<ConstraintLayout>(ViewIds.settingsCreditCard).setOnClickListener(this)
        view.findViewById<ConstraintLayout>(ViewIds.settingsEducation).setOnClickListener(this)
        view.findViewById<ConstraintLayout>(ViewIds.settingsSubscribe).setOnClickListener(this)
        view.findViewById<ConstraintLayout>(ViewIds.settingsTag).setOnClickListener(this)
        view.findViewById<ConstraintLayout>(ViewIds.settingsRate).setOnClickListener(this)
        view.findViewById<ConstraintLayout>(ViewIds.settingsShare).setOnClickListener(this)

        view.findViewById<RelativeLayout>(ViewIds.modeColor).setOnClickListener(this)
        view.findViewById<ImageView>(ViewIds.toolbarBack).setOnClickListener(this)
        view.findViewById<ConstraintLayout>(ViewIds.settingsExit).setOnClickListener(this)

    }

    /**
     * Removes only the first visible child that is not already being removed, then stops. Repeated
     * calls therefore close one layer each, and with no such child nothing happens.
     */
    override fun closeChildFragment() {
        for (fragment in childFragmentManager.fragments) {
            if (fragment.isVisible && !fragment.isRemoving) {
                childFragmentManager.beginTransaction().setCustomAnimations(
                    R.anim.transition_slide_in_right,
                    R.anim.transition_slide_out_right
                ).remove(fragment).commit()
                return
            }
        }
    }
}
