/*
 * Shows a bottom sheet with three account-type rows and reports the AccountType of the tapped row
 * to a lambda the caller supplies. onCreateView inflates the layout, and onViewCreated binds each
 * row to notifySelection with its own fixed type. notifySelection invokes the listener and then
 * closes the sheet, so setListener must run before a tap.
 */
package app.balance

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import com.ixreren.android.R.id as ViewIds
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.ixreren.android.R
import com.ixreren.android.models.AccountType

class AccountTypeSheet : BottomSheetDialogFragment() {

    private var listener: ((AccountType) -> Unit)? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.account_types_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (requireView().findViewById(ViewIds.layoutCheckingAccount) as ConstraintLayout).apply {
            this.setOnClickListener {
                notifySelection(AccountType.CHECKING_ACCOUNT)
            }
        }
        (requireView().findViewById(ViewIds.layoutSavingAccount) as ConstraintLayout).apply {
            this.setOnClickListener {
                notifySelection(AccountType.SAVING_ACCOUNT)
            }
        }
        (requireView().findViewById(ViewIds.layoutGeneralAccount) as ConstraintLayout).apply {
            this.setOnClickListener {
                notifySelection(AccountType.GENERAL_ACCOUNT)
            }
        }
    }

    /**
     * The listener runs before dismiss(). With no listener set, the selection is ignored.
     */
    private fun notifySelection(type: AccountType) {
        listener?.invoke(type)
        dismiss()
    }

    /**
     * Kept only in this instance's field, so a sheet the system rebuilds has no listener until it
     * is set again.
     */
    fun setListener(listener: (type: AccountType) -> Unit) {
        this.listener = listener
    }
}
