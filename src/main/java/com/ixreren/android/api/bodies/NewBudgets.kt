/*
 * Wraps one NewBudget so that it nests under a budget key.
 */
package com.ixreren.android.api.bodies

import com.ixreren.android.models.NewBudget

data class NewBudgets(
    val budget: NewBudget,
)
