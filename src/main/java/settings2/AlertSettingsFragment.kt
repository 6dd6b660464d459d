/*
 * Lets the user choose which premium accounts get transaction alerts, then saves that choice
 * locally and to the server. onViewCreated first adds one row per stored account and then wires
 * the toolbar. Toggling a premium row edits an in-memory copy of the saved id set, and nothing is
 * persisted until Save. Save writes the set and turns notifications on in session preferences.
 * handleSaveClick then builds the preference list and sends it on an IO thread.
 */
package settings2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import app.dialog.MessageDialog
import app.toolbar.ToolbarFragment
import app.ui.main.MainActivity2
import api.NotificationPreferenceService
import api.ServiceFactory
import io.reactivex.schedulers.Schedulers
import com.ixreren.android.Ixreren
import com.ixreren.android.R
import com.ixreren.android.api.bodies.NotificationPreferencesBody
import com.ixreren.android.models.NotificationPreference
import com.ixreren.android.models.UserAccount
import com.ixreren.android.models.dao.UserAccountDAO

class AlertSettingsFragment : ToolbarFragment() {

    /**
     * Taken from parentFragment in onViewCreated. It is null when the parent does not implement
     * SettingsNavigator, and then the back button does nothing.
     */
    private var host: SettingsNavigator? = null

    /**
     * A mutable copy of the stored ids made on first access, so toggles leave session preferences
     * untouched until Save assigns it back. Ids are remote ids as strings. When no set is stored
     * it is null, and every add and remove is skipped.
     */
    private val premiumAccountIds by lazy {
        Ixreren.sessionPrefs.premiumAccountIds?.toMutableSet()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.settings_alert_transactions_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        host = parentFragment as? SettingsNavigator

        addAccountRows()
        setupViews()
    }

    /**
     * all() comes from the DAO through with, and each account's row is appended to
     * accountsContainer in the order all() returns.
     */
    private fun addAccountRows() = with(UserAccountDAO()) {
        all().forEach { account: UserAccount ->
            val accountView = activity!!.layoutInflater.inflate(R.layout.user_account_settings_item, null)

            accountView.findViewById<TextView>(R.id.userName).text = account.getName()

            val switchOn = accountView.findViewById<SwitchCompat>(R.id.switchOn)
            if (account.isPremium) {
                // The switch starts on only if the account's id string is in the set. It is set
                // before the listener is attached, so this initial state does not edit the set.
                switchOn.isChecked = premiumAccountIds?.contains(account.getRemoteID().toString()) == true
                switchOn.setOnCheckedChangeListener { _, isChecked ->
                    if (isChecked && account.isPremium) {
                        premiumAccountIds?.add(account.getRemoteID().toString())
                    } else if (account.isPremium) {
                        premiumAccountIds?.remove(account.getRemoteID().toString())
                    }
                }
            } else {
                // Non-premium rows get an unchecked, disabled switch. Tapping the row instead
                // opens a message dialog with the not-premium header.
                switchOn.isChecked = false
                switchOn.isEnabled = false
                switchOn.isClickable = false
                accountView.setOnClickListener {
                    if (!account.isPremium) {
                        val simpleDialog = MessageDialog()
                        simpleDialog.setHeader(getString(R.string.settings_account_not_premium))
                        simpleDialog.setListener(object : MessageDialog.OnOptionSelectedListener {
                            override fun onOptionSelected(option: Int) {
                                simpleDialog.dismiss()
                            }
                        })
                        // Shown through childFragmentManager, so the dialog belongs to this
                        // fragment.
                        simpleDialog.show(childFragmentManager, "Simple")
                    }
                }
            }


            requireView().findViewById<LinearLayout>(R.id.accountsContainer).addView(accountView)
        }
    }

    private fun setupViews() {
        requireView().findViewById<TextView>(R.id.titleBar).text = getString(R.string.settings_alert_config)
        requireView().findViewById<ImageView>(R.id.backButton).visibility = View.VISIBLE
        requireView().findViewById<ImageView>(R.id.backButton).setOnClickListener {
            host?.closeChildFragment()
        }
        // Order matters here. The set is stored in session preferences before handleSaveClick,
        // which reads premiumAccountIds back from them to build the per-account entries.
        requireView().findViewById<TextView>(R.id.saveButton).setOnClickListener {
            Ixreren.sessionPrefs.premiumAccountIds = premiumAccountIds
            // Saving always enables notifications, whatever the switches show.
            Ixreren.sessionPrefs.isNotificationsEnabled = true
            Ixreren.sessionPrefs.save()
            handleSaveClick()
            (activity as? MainActivity2)?.showSnackBar(requireView().findViewById<LinearLayout>(R.id.rootLayout), getString(R.string.success_alter))
        }
    }

    private fun handleSaveClick() {
        // For example, with two accounts where only id 12 is in the set, the list holds four
        // entries: usage_alerts "1", general_messages from the session flag, then
        // transactions_alerts "1" for 12 and "0" for the other account.
        val prefs = mutableListOf<NotificationPreference>()
        val sessionTokenKey = Ixreren.sessionPrefs.getSessionKey()
        val sessionTokenIndex = Ixreren.sessionPrefs.getSessionIndex()

        // Usage alerts are always sent as "1". This is the only entry that carries the session key
        // and index; the others send null and 0.
        prefs.add(
            NotificationPreference(
                "User", Ixreren.currentUser.remote_id, "usage_alerts", "1", sessionTokenKey, sessionTokenIndex
            )
        )
        prefs.add(
            NotificationPreference(
                "User", Ixreren.currentUser.remote_id, "general_messages",
                if (Ixreren.sessionPrefs.isGeneralMessagesEnabled) "1" else "0", null, 0
            )
        )
        val accountsWithAlerts = Ixreren.sessionPrefs.premiumAccountIds
        // Iterates Ixreren.userAccounts, not the DAO list used for the rows. Each account gets
        // "1" only if its id is in the saved set.
        for (account in Ixreren.userAccounts) {
            prefs.add(
                NotificationPreference(
                    "UserAccount", account.getRemoteID(), "transactions_alerts",
                    if (accountsWithAlerts!!.contains(account.getRemoteID().toString())) "1" else "0", null, 0
                )
            )
        }

        // Send all collected preferences in a single request
        val service = ServiceFactory.getInstance().create(NotificationPreferenceService::class.java)
        // Completion and errors are ignored. The success snackbar is shown without waiting for
        // the response.
        service.updateNotificationPreferences(
            ServiceFactory.buildHeaders(), NotificationPreferencesBody(prefs)
        )
            .subscribeOn(Schedulers.io())
            .subscribe({}, {})
    }
}
