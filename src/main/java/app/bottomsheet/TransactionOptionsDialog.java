/*
 * Shows a bottom sheet of edit, duplicate and delete actions for one Transaction supplied through
 * setTransaction. Edit and duplicate both go through openEditor, which starts
 * EditTransactionActivity with a transaction under the "transaction" extra and closes the sheet.
 * Duplicate first builds a field-by-field copy. Delete is passed to the OnDeleteListener, and the
 * transaction is saved and restored across recreation under the same key.
 */
package app.bottomsheet;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.ixreren.android.R;
import com.ixreren.android.features.transactions.EditTransactionActivity;
import com.ixreren.android.models.Transaction;

public class TransactionOptionsDialog extends BottomSheetDialogFragment {

    /**
     * Must be set before the delete option is tapped, because deleteTransaction calls it without a
     * null check.
     */
    private OnDeleteListener deleteListener;
    /**
     * Comes from setTransaction on first creation and from the saved Bundle after recreation;
     * onCreateView reads its type, so it must be non-null by then.
     */
    private Transaction transaction;

    /**
     * The dialog does not delete anything itself; the listener does, and then the sheet closes.
     */
    private void deleteTransaction() {
        deleteListener.onDelete(transaction);
        dismiss();
    }

    /**
     * Builds a new Transaction and copies the listed fields. Any field not copied here keeps the
     * value a new Transaction starts with.
     */
    private void duplicateTransaction() {
        Transaction duplicate = new Transaction();
        duplicate.setActivityType(transaction.getActivityType());
        duplicate.setDate(transaction.getDate());
        duplicate.setDescription(transaction.getDescription());
        duplicate.setDone(transaction.isDone());
        duplicate.setAmount(transaction.getAmount());
        duplicate.setAccountId(transaction.getAccountId());
        duplicate.setAccount(transaction.getAccount());
        duplicate.setCreditCardId(transaction.getCreditCardId());
        duplicate.setCreditCard(transaction.getCreditCard());
        duplicate.setCreditAccountId(transaction.getCreditAccountId());
        duplicate.setDebitAccountId(transaction.getDebitAccountId());
        duplicate.setPaidCreditCardId(transaction.getPaidCreditCardId());
        duplicate.setPaidCreditCardInvoiceId(transaction.getPaidCreditCardInvoiceId());
        duplicate.setPaymentAccountId(transaction.getPaymentAccountId());
        duplicate.setTagId(transaction.getTagId());
        duplicate.setListTags(transaction.getListTags());
        duplicate.setCategory(transaction.getCategory());
        duplicate.setType(transaction.getType());
        duplicate.setObservationText(transaction.getObservationText());

        openEditor(duplicate);
    }

    private void onEditClick(View view) {
        openEditor(transaction);
    }

    private void onDuplicateClick(View view) {
        duplicateTransaction();
    }

    private void onDeleteClick(View view) {
        deleteTransaction();
    }

    /**
     * Starts the activity before dismissing, so the sheet's context is still used while it is
     * showing.
     */
    private void openEditor(Transaction transaction) {
        Intent intent = new Intent(getContext(), EditTransactionActivity.class).putExtra("transaction", transaction);
        getContext().startActivity(intent);
        dismiss();
    }

    public void setDeleteListener(OnDeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    public void setTransaction(Transaction transaction) {
        this.transaction = transaction;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View root = inflater.inflate(R.layout.transactions_options_dialog, container, false);

        // A recreated fragment does not receive setTransaction again, so the saved copy takes the
        // place of the setter value.
        if (savedInstanceState != null) {
            transaction = (Transaction) savedInstanceState.get("transaction");
        }

        root.findViewById(R.id.edit).setOnClickListener(view -> this.onEditClick(view));

        // For automatic transactions, only Edit stays usable, and only if the type check below
        // keeps it.
        if (transaction != null && transaction.isAutomatic()) {
            root.findViewById(R.id.duplicate).setVisibility(View.GONE);
            root.findViewById(R.id.delete).setVisibility(View.GONE);
        } else {
            root.findViewById(R.id.duplicate).setOnClickListener(view -> this.onDuplicateClick(view));
            root.findViewById(R.id.delete).setOnClickListener(view -> this.onDeleteClick(view));
        }

        // Only plain transactions and transfers can be edited or duplicated
        if (!"Transaction".equalsIgnoreCase(transaction.getType())
                && !"Transference".equalsIgnoreCase(transaction.getType())) {
            // Example: a type of "TRANSFERENCE" keeps both options, while any other type hides
            // Edit and Duplicate; Delete stays unless the transaction is automatic.
            root.findViewById(R.id.duplicate).setVisibility(View.GONE);
            root.findViewById(R.id.edit).setVisibility(View.GONE);
        }

        return root;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Uses the same key that onCreateView reads back from the Bundle.
        outState.putSerializable("transaction", transaction);
        super.onSaveInstanceState(outState);
    }

    /**
     * Lets the host do the actual removal; the dialog only reports which transaction was chosen.
     */
    public interface OnDeleteListener {
        void onDelete(Transaction transaction);
    }
}
