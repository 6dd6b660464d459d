/*
 * Groups upcoming expenses, upcoming earnings and overdue transactions into three Transaction
 * lists, each bound to a snake_case key.
 */
package com.ixreren.android.models

import com.google.gson.annotations.SerializedName as c_2

/**
 * Each list defaults to null rather than to an empty list.
 */
data class TransactionsAlertFull(

    @c_2("next_expenses")
    var nextExpenses: List<Transaction>? = null,

    @c_2("next_earnings")
    var nextEarnings: List<Transaction>? = null,

    @c_2("overdue_transactions")
    var overdueTransactions: List<Transaction>? = null,

    )
