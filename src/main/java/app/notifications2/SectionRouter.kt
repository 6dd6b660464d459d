/*
 * Maps section names carried by notification messages to the Activity or Fragment class that shows
 * them. MessageRouter only checks for a match and leaves the actual opening to its view.
 */
package app.notifications2

import com.ixreren.android.activities.settings.SettingsSMSActivity
import com.ixreren.android.features.accounts.AccountsListActivity
import com.ixreren.android.features.budgets.BudgetsActivity
import com.ixreren.android.features.categories.CategoriesListActivity
import com.ixreren.android.features.charts.ChartsFragment
import com.ixreren.android.features.creditcards.CardsListActivity
import com.ixreren.android.features.main.MainActivity
import com.ixreren.android.features.notifications.alerts.AlertsActivity
import com.ixreren.android.features.premium.NewPricesPremiumSaleWithLifetimeActivity
import com.ixreren.android.features.tags.TagsListActivity
import profile.ProfileFragment
import settings.PreferencesFragment
import settings2.AlertSettingsFragment
import settings2.SettingsFragment
import app.transactions2.TransactionsListFragment

class SectionRouter {

    companion object {

        /**
         * Keys must match the incoming section string exactly, including case and underscores. A
         * name absent here, such as "Budgets" with a capital letter, makes getSectionClass return
         * null and the router report an unknown section. Values mix Activity and Fragment classes,
         * so callers cannot assume one kind.
         */
        private val sectionMap = hashMapOf<String, Class<*>>(
                "dashboard" to MainActivity::class.java,
                "transactions" to TransactionsListFragment::class.java,
                "charts" to ChartsFragment::class.java,
                "profile" to ProfileFragment::class.java,
                "preferences" to PreferencesFragment::class.java,
                "accounts" to AccountsListActivity::class.java,
                "credit_cards" to CardsListActivity::class.java,
                "categories" to CategoriesListActivity::class.java,
                "tags" to TagsListActivity::class.java,
                "alerts" to AlertSettingsFragment::class.java,
                "sms_import" to SettingsSMSActivity::class.java,
                "security" to SettingsFragment::class.java,
                "transactions_alerts" to AlertsActivity::class.java,
                "be_premium" to NewPricesPremiumSaleWithLifetimeActivity::class.java,
                "budgets" to BudgetsActivity::class.java
        )

        /**
         * Plain lookup with no normalisation; returns null for any unknown name.
         */
        fun getSectionClass(section: String): Class<*>? {
            return sectionMap[section]
        }
    }
}
