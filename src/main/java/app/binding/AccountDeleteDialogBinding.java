/*
 * Wraps the account delete dialog's views in a typed holder, created by inflating its layout or by
 * binding an existing tree. bind requires the cancel and delete buttons, the edit text and the
 * delete text, and inflate hands its fresh root to bind.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixreren.android.R;

import views.ViewFinder;

public final class AccountDeleteDialogBinding {
    private final LinearLayout rootLayout;

    public final TextView cancelButton;

    public final TextView deleteButton;

    public final EditText deleteEditText;

    public final TextView deleteText;

    private AccountDeleteDialogBinding(LinearLayout rootLayout,
            TextView cancelButton, TextView deleteButton,
            EditText deleteEditText, TextView deleteText) {
        this.rootLayout = rootLayout;
        this.cancelButton = cancelButton;
        this.deleteButton = deleteButton;
        this.deleteEditText = deleteEditText;
        this.deleteText = deleteText;
    }

    /**
     * Lookups run in the order buttonCancel, buttonDelete, editTextDelete, textDelete. The first
     * null leaves the labelled block with id still set to that view, and the root must be a
     * LinearLayout.
     */
    public static AccountDeleteDialogBinding bind(View rootView) {
        int id;
        missingId:
        {
            id = R.id.buttonCancel;
            TextView cancelButton = (TextView) ViewFinder.findChildById(rootView, id);
            if (cancelButton != null) {
                id = R.id.buttonDelete;
                TextView deleteButton = (TextView) ViewFinder.findChildById(rootView, id);
                if (deleteButton != null) {
                    id = R.id.editTextDelete;
                    EditText deleteEditText = (EditText) ViewFinder.findChildById(rootView, id);
                    if (deleteEditText != null) {
                        id = R.id.textDelete;
                        TextView deleteText = (TextView) ViewFinder.findChildById(rootView, id);
                        if (deleteText != null) {
                            return new AccountDeleteDialogBinding((LinearLayout) rootView, cancelButton,
                                    deleteButton, deleteEditText, deleteText);
                        }
                    }
                }
            }
            break missingId;
        }
        // For example, when editTextDelete is absent the message is the prefix followed by that
        // id's resource name, so the failing layout entry is identified.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public static AccountDeleteDialogBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // Only the three-argument inflate exists here. Passing attachToParent true requires a
        // non-null parent, which receives the root after inflation.
        View root = inflater.inflate(R.layout.account_delete_botton_dialog, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public LinearLayout getRootLayout() {
        return rootLayout;
    }
}
