/*
 * A bottom sheet that offers two kinds of account. Tapping the bank-account option reports true,
 * tapping the other option reports false, and either tap then closes the sheet. The callback lives
 * only in this instance's field, so it must be set on the instance that is actually shown.
 */
package app.institutions

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.ixreren.android.R
import com.ixreren.android.R.id as ViewIds

class InstitutionTypesDialog : BottomSheetDialogFragment() {

    private var  selectionListener : ((Boolean) -> Unit)? = null

    fun setSelectionListener(listener: (Boolean) -> Unit) {
        this.selectionListener = listener
    }

    private fun notifyAndDismiss(isBankAccount: Boolean) {
        // With no listener set, the choice is dropped but dismiss() still runs.
        selectionListener?.invoke(isBankAccount)
        dismiss()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.institution_types_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both ids must exist in institution_types_dialog with these view types, or the lookups
        // here fail.
        view.findViewById<RelativeLayout>(ViewIds.bankAccountOption).setOnClickListener { notifyAndDismiss(true) }
        view.findViewById<LinearLayout>(ViewIds.otherAccountOption).setOnClickListener { notifyAndDismiss(false) }
    }
}
