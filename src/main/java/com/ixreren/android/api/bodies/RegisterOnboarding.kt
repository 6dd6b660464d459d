/*
 * Registration payload with user, oauth, profile and bank account; transactions defaults to null.
 */
package com.ixreren.android.api.bodies

data class RegisterOnboarding(
    val user: Registry?,
    val oauth: RegistryOauth.Oauth?,
    val transactions: Array<OnboardingExpenses>? = null,
    val profile: Profile,
    val bank_account: BankAccount
)
