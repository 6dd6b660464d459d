/*
 * Mutable totals of amount and transaction count with their alerts, starting empty.
 */
package com.ixreren.android.models

class DashboardAlertsGroup {
    var totalAmount: Long = 0
    var transactionsCount: Int = 0
    var alerts : List<DashboardAlert> = emptyList()
}
