/*
 * Drives the settings screen for the user account's country, currency, list order and the option
 * to hide saving accounts, and links to clearing transactions. onCreate sets click listeners that
 * open the country or currency picker under request codes 101 and 102, or the order dialog.
 * onActivityResult and onOrderSelected then write the chosen value into the shared setting field,
 * refresh the matching label and pass the setting to the presenter. Views are looked up through
 * findCachedView's map. On destroy a SettingsEvent is posted on the default EventBus.
 */
package com.ixreren.android.features.settings.preferences

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.SwitchCompat

import com.ixreren.android.Ixreren
import com.ixreren.android.R
import com.ixreren.android.R.id as ViewIds
import com.ixreren.android.core.BaseActivity
import com.ixreren.android.events.SettingsEvent
import com.ixreren.android.features.settings.preferences.country.CountryListActivity
import com.ixreren.android.features.settings.preferences.currency.CurrencyListActivity
import com.ixreren.android.features.settings.preferences.dialog.OrderDialogFragment
import com.ixreren.android.features.settings.preferences.transactions.ClearTransactionsActivity
import com.ixreren.android.models.Country
import com.ixreren.android.models.Currency
import com.ixreren.android.models.Setting

import org.greenrobot.eventbus.EventBus

class PreferencesActivity : BaseActivity(), OrderDialogFragment.OrderListener,
    PreferencesView {
    private val presenter = PreferencesPresenter(this)
    /**
     * Read once when the activity is built; every edit on this screen changes this object before
     * the presenter gets it.
     */
    private var setting: Setting = Ixreren.getUserAccount().settings
    /**
     * Built lazily by findCachedView and maps view ids to looked-up views.
     */
    private var viewCache: HashMap<Int, View?>? = null

    private fun setOrderText(order: Int) {
        val textOrder = findCachedView(ViewIds.textOrder) as TextView
        // 0 shows ascending and 1 shows descending; any other value, such as 5, also shows
        // ascending.
        when (order) {
            0 -> textOrder.text = getString(R.string.order_ascending)
            1 -> textOrder.text = getString(R.string.order_descending)
            else -> textOrder.text = getString(R.string.order_ascending)
        }
    }

    /**
     * Called back by the OrderDialogFragment that onCreate registers this activity with; the
     * presenter stores the order before the label changes.
     */
    override fun onOrderSelected(order: Int) {
        presenter.setOrder(setting, order)
        setOrderText(order)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only a RESULT_OK with non-null data changes anything, so a cancelled pick leaves the
        // setting as it was.
        if (resultCode == Activity.RESULT_OK) {
            if (data != null) {
                // 101 and 102 must match the request codes used by the pickers started in
                // onCreate.
                if (requestCode == 101) {
                    val country = data.getSerializableExtra("COUNTRY_EXTRA") as Country
                    setting.countryCode = country.id
                    val countryCode = findCachedView(ViewIds.country) as TextView
                    countryCode.text = setting.countryCode
                    presenter.saveSetting(setting)
                } else if (requestCode == 102) {
                    val currency =
                        data.getSerializableExtra("CURRENCY_EXTRA") as Currency
                    // The currency object and its code are both set, and the label shows the code.
                    setting.setCurrencyObj(currency)
                    setting.currency = currency.code
                    val textCurrency = findCachedView(ViewIds.currency) as TextView
                    textCurrency.text = setting.currency
                    presenter.saveSetting(setting)
                }
            }
        }
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.setContentView(R.layout.preferences_activity)
        super.setupToolbar(true, resources.getString(R.string.preferences_title), 0)
        // The current country code is sent under the same extra key that the result is read from.
        val countryItem = findCachedView(ViewIds.countryItem) as RelativeLayout
        countryItem.setOnClickListener {
            this@PreferencesActivity.startActivityForResult(
                Intent(this@PreferencesActivity, CountryListActivity::class.java).putExtra(
                    "COUNTRY_EXTRA",
                    setting.countryCode
                ), 101
            )
        }
        val currencyItem = findCachedView(ViewIds.currencyItem) as RelativeLayout
        currencyItem.setOnClickListener {
            this@PreferencesActivity.startActivityForResult(
                Intent(this@PreferencesActivity, CurrencyListActivity::class.java).putExtra(
                    "CURRENCY_EXTRA", setting.currency
                ), 102
            )
        }
        // Filled before the switch listener is attached, so setting isChecked here does not
        // trigger a save.
        fillSettings(Ixreren.getUserAccount().settings)
        (findCachedView(ViewIds.hideSavingAccountSwitch) as SwitchCompat)
            .setOnCheckedChangeListener { _, isChecked ->
                setting.isHideSavingAccounts = isChecked
                presenter.saveSetting(setting)
            }
        (findCachedView(ViewIds.clearTransaction) as RelativeLayout).setOnClickListener {
            // Started without a request code, so nothing it returns is handled in
            // onActivityResult.
            this@PreferencesActivity.startActivity(
                Intent(this@PreferencesActivity.baseContext, ClearTransactionsActivity::class.java)
            )
        }
        val layoutOrder = findCachedView(ViewIds.layoutOrder) as RelativeLayout
        layoutOrder.setOnClickListener {
            // A fresh dialog is made on each tap and shown under the tag dialogOrder.
            val dialog = OrderDialogFragment()
            dialog.setOrderListener(this@PreferencesActivity)
            dialog.show(supportFragmentManager, "dialogOrder")
        }
    }

    override fun onDestroy() {
        // Posted before super.onDestroy, so subscribers hear that the settings screen is closing.
        EventBus.getDefault().post(SettingsEvent(0, true))
        super.onDestroy()
    }

    fun fillSettings(setting: Setting) {
        val country = findCachedView(ViewIds.country) as TextView
        country.text = setting.countryCode

        val currency = findCachedView(ViewIds.currency) as TextView
        currency.text = setting.currency

        // The order is taken from the presenter, not read from a field of the setting here.
        setOrderText(presenter.getOrder(setting))

        val hideSavingAccountSwitch =
            findCachedView(ViewIds.hideSavingAccountSwitch) as SwitchCompat
        hideSavingAccountSwitch.isChecked = setting.isHideSavingAccounts
    }

    // Looks up a view by id, keeping the result for later lookups
    fun findCachedView(viewResId: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }

        var view = viewCache!![viewResId]
        // A null entry, either never looked up or an id not in the layout, causes a new
        // findViewById call, so missing ids are searched again on every call.
        if (view == null) {
            view = findViewById(viewResId)
            viewCache!![viewResId] = view
        }

        return view
    }
}
