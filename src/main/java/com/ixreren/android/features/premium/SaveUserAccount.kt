/*
 * Consumer that makes the UserAccount returned by the subscription update the current account.
 */
package com.ixreren.android.features.premium

import com.ixreren.android.Ixreren
import com.ixreren.android.models.UserAccount
import io.reactivex.functions.Consumer

object SaveUserAccount : Consumer<UserAccount> {

	override fun accept(response: UserAccount) {
		Ixreren.switchAccount(response)
	}
}
