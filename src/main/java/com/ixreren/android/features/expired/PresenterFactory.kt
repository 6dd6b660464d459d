/*
 * Supplies a new ExpiredWarningPresenter as the activity's lazy initializer.
 */
package com.ixreren.android.features.expired

import presenter.ExpiredWarningPresenter

internal object PresenterFactory : () -> ExpiredWarningPresenter {

    override fun invoke(): ExpiredWarningPresenter {
        return ExpiredWarningPresenter()
    }
}
