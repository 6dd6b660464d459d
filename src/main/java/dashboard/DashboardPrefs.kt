/*
 * Stores dashboard cards in a private SharedPreferences file as one string per card id. It
 * rebuilds a fixed set of five cards sorted by their stored index. Cards never saved get built-in
 * defaults, with the balance card disabled.
 */
package dashboard

import android.content.Context
import android.content.SharedPreferences

class DashboardPrefs(private val context: Context) {

    private val preferences: SharedPreferences = context.getSharedPreferences("dashboard_order_prefs", Context.MODE_PRIVATE)

    class ItemOrderComparator : Comparator<DashboardItem> {
        override fun compare(o1: DashboardItem, o2: DashboardItem): Int {
            return compareValues(o1.index, o2.index)
        }
    }

    /**
     * Each item gets its own edit and apply, so writes are queued asynchronously one entry at a
     * time, keyed by id with the serialize text as value.
     */
    fun saveItems(list: List<DashboardItem>) {
        list.forEach {
            preferences.edit()
                .putString(it.getId(), it.serialize())
                .apply()
        }
    }

    fun loadItems(): List<DashboardItem> {
        val accountsItem = DashboardItem.fromString(
                "dashboard_card_accounts",
                preferences.getString("dashboard_card_accounts", "0;true")!!
        )
        val balanceCardItem = DashboardItem.fromString(
                "dashboard_card_balance",
                preferences.getString("dashboard_card_balance", "1;false")!!
        )
        val creditCards = DashboardItem.fromString(
                "dashboard_card_credit_cards",
                preferences.getString("dashboard_card_credit_cards", "2;true")!!
        )
        val budgets = DashboardItem.fromString(
                "dashboard_card_budgets",
                preferences.getString("dashboard_card_budgets", "3;true")!!
        )
        val category = DashboardItem.fromString(
            "dashboard_card_category",
            preferences.getString("dashboard_card_category", "4;true")!!
        )

        // This listing order differs from the default indices. sortWith is stable, so it survives
        // only for cards with equal indices. With all defaults the result is accounts, balance,
        // credit cards, budgets, category.
        val allItens = mutableListOf(
                accountsItem,
                creditCards,
                budgets,
                balanceCardItem,
                category
        )
        if (allItens.size > 1) {
            allItens.sortWith(ItemOrderComparator())
        }
        return allItens
    }

}
