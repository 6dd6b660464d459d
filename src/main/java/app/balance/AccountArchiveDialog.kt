/*
 * Wraps the inflated layout in an AlertDialog whose buttons both dismiss it. The listener from
 * setListener is a plain field that is not kept in saved state, so a dialog rebuilt by the
 * fragment manager dismisses on archive without any call until setListener runs again.
 */
package app.balance

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import app.binding.AccountArchiveDialogBinding
import com.ixreren.android.R

/**
 * Asks for confirmation before archiving an account (layout account_archive_dialog). Archive
 * tells the listener and closes; cancel only closes.
 */
class AccountArchiveDialog : DialogFragment() {

    private var listener: AccountFormAction? = null

    fun setListener(listener: AccountFormAction) {
        this.listener = listener
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val binding = AccountArchiveDialogBinding.inflate(layoutInflater)
        binding.archiveButton.setOnClickListener {
            listener?.archiveAccount()
            dismiss()
        }
        binding.cancelButton.setOnClickListener { dismiss() }
        val dialog = AlertDialog.Builder(requireContext()).setView(binding.rootLayout).create()
        // The window can be null, hence the safe call. The drawable replaces the window's default
        // background.
        dialog.window?.setBackgroundDrawableResource(R.drawable.button_white_round_corner_8dp)
        return dialog
    }
}
