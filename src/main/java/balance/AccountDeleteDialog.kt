/*
 * Confirms an account deletion behind a typed word. The view binding lives from onCreateView to
 * onDestroyView, and onViewCreated wires the text watcher and both buttons to it. The delete
 * button's enabled state follows isConfirmed after every edit. The listener is a plain field, so
 * confirmDelete is reached only if setListener was called on this instance.
 */
package balance

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.binding.AccountDeleteDialogBinding
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.ixreren.android.R

/**
 * Bottom sheet that confirms deleting an account (layout account_delete_botton_dialog). The
 * delete button works only once the confirmation word is typed; the listener is told, then the
 * sheet closes. Cancel only closes.
 */
class AccountDeleteDialog : BottomSheetDialogFragment() {

    interface DeleteListener {
        fun confirmDelete()
    }

    /**
     * Kept only in memory, not in the saved state; when it is null, a confirmed delete just closes
     * the sheet.
     */
    private var listener: DeleteListener? = null
    /**
     * Non-null only between onCreateView and onDestroyView; it is cleared there so the fragment
     * stops holding the destroyed view hierarchy.
     */
    private var binding: AccountDeleteDialogBinding? = null

    fun setListener(listener: DeleteListener) {
        this.listener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val viewBinding = AccountDeleteDialogBinding.inflate(inflater, container, false)
        binding = viewBinding
        return viewBinding.rootLayout
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // onCreateView has set binding before onViewCreated runs, so the assertion holds.
        val viewBinding = binding!!
        // Sets the starting state before any typing, e.g. disabled at alpha 0.4 while the field is
        // empty.
        updateDeleteButton(viewBinding)
        viewBinding.deleteEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                updateDeleteButton(viewBinding)
            }
        })
        viewBinding.cancelButton.setOnClickListener { dismiss() }
        viewBinding.deleteButton.setOnClickListener {
            // Checked again on click, not only through the button's enabled state.
            if (isConfirmed(viewBinding)) {
                listener?.confirmDelete()
                dismiss()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    /**
     * Leading and trailing spaces and letter case do not matter in the comparison.
     */
    private fun isConfirmed(viewBinding: AccountDeleteDialogBinding): Boolean =
        viewBinding.deleteEditText.text.toString().trim()
            .equals(getString(R.string.account_delete_confirm_word), ignoreCase = true)

    private fun updateDeleteButton(viewBinding: AccountDeleteDialogBinding) {
        val confirmed = isConfirmed(viewBinding)
        viewBinding.deleteButton.isEnabled = confirmed
        viewBinding.deleteButton.alpha = if (confirmed) 1f else 0.4f
    }
}
