package dialogs

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.ixreren.android.R

/**
 * Explains the essential / non-essential filter the first time the transactions list is opened
 * with it (the session's shouldShowEssentialDialog decides that).
 */
class EssentialFilterDialog : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return AlertDialog.Builder(requireContext())
            .setTitle(R.string.essential_filter_title)
            .setMessage(R.string.essential_filter_message)
            .setPositiveButton(R.string.OK) { _, _ -> dismiss() }
            .create()
    }
}
