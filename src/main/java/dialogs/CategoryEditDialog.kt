/*
 * Asks whether to edit one account or credit card and, on confirm, opens the matching editor. The
 * item is handed in with setEditItem before show and kept in the saved state, so a recreated
 * dialog still knows it.
 */
package dialogs

import accounts2.AccountFormSheet
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.ixreren.android.R
import com.ixreren.android.features.creditcards.CardsEditActivity
import com.ixreren.android.models.Account
import com.ixreren.android.models.CreditCard

/**
 * Opened by a long press on a dashboard account or credit card (setEditItem). Confirming opens
 * that item's editor: the account form sheet for an Account, the card editor for a CreditCard.
 */
class CategoryEditDialog : DialogFragment() {

    private var editItem: Any? = null

    fun setEditItem(item: Any) {
        editItem = item
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // A fragment recreated by the system gets no setEditItem call, so the item comes back from
        // the bundle written in onSaveInstanceState.
        val item = editItem ?: savedInstanceState?.getSerializable("editItem")
        editItem = item
        val name = when (item) {
            is Account -> item.name
            is CreditCard -> item.name
            else -> ""
        }
        return AlertDialog.Builder(requireContext())
            .setTitle(name)
            .setMessage(getString(R.string.dashboard_edit_item_question, name))
            .setPositiveButton(R.string.edit) { _, _ -> openEditor(item) }
            .setNegativeButton(R.string.CANCELAR, null)
            .create()
    }

    /**
     * Only a Serializable item is saved; otherwise a recreated dialog has no item, an empty title
     * and an edit button that does nothing.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        (editItem as? java.io.Serializable)?.let { outState.putSerializable("editItem", it) }
    }

    private fun openEditor(item: Any?) {
        when (item) {
            is Account -> AccountFormSheet().apply {
                arguments = Bundle().apply { putSerializable("account", item) }
            }.show(parentFragmentManager, "CreateAccountDialog")
            is CreditCard -> startActivity(
                Intent(requireContext(), CardsEditActivity::class.java).putExtra("credit_card", item)
            )
        }
    }
}
