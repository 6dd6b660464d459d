/*
 * Callback interface that delivers a chosen Budget to its implementer.
 */
package app.budget

import com.ixreren.android.models.Budget

interface OnBudgetSelectedListener {
    fun onBudgetSelected(budget: Budget)
}
