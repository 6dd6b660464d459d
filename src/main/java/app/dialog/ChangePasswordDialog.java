/*
 * Shows a form with current, new and confirmation password fields and hands the typed values to a
 * listener as a UserPassword when OK is pressed. onCreateDialog inflates the layout and keeps
 * references to the three EditText fields. An OK click runs isFormValid, then buildPassword, then
 * the listener, then dismiss. If no listener has been set through setPasswordListener, a valid
 * form still closes the dialog and the values are dropped.
 */
package app.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.google.android.material.textfield.TextInputLayout;
import com.ixreren.android.R;
import com.ixreren.android.api.bodies.UserPassword;

import app.ui.FontUtils;

public class ChangePasswordDialog extends DialogFragment {

    private EditText currentPassword;
    private EditText newPassword;
    private EditText confirmPassword;
    private OnPasswordChangedListener passwordListener;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.Widget_Ixreren_Dialog_Alert_Button_Green);

        final View view = getActivity().getLayoutInflater().inflate(R.layout.change_password_dialog, null);
        builder.setView(view);

        currentPassword = (EditText) view.findViewById(R.id.currentPassword);
        newPassword = (EditText) view.findViewById(R.id.newPassword);
        confirmPassword = (EditText) view.findViewById(R.id.confirmPassword);

        TextInputLayout tilCurrent = (TextInputLayout) view.findViewById(R.id.tilCurrent);
        tilCurrent.setTypeface(FontUtils.getTypeface(getActivity()));

        TextInputLayout tilNew = (TextInputLayout) view.findViewById(R.id.tilNew);
        tilNew.setTypeface(FontUtils.getTypeface(getActivity()));

        TextInputLayout tilConfirm = (TextInputLayout) view.findViewById(R.id.tilConfirm);
        tilConfirm.setTypeface(FontUtils.getTypeface(getActivity()));

        // Passing null listeners still makes AlertDialog create both buttons; Cancel closes the
        // dialog through the default button handling, while OK gets its own click handler in
        // onShow.
        builder.setPositiveButton(R.string.OK, null);
        builder.setNegativeButton(R.string.CANCELAR, null);
        final AlertDialog dialog = builder.create();

        // Replace the positive button's handler so the dialog only closes when the form is valid
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                // The buttons exist only once the dialog is shown, which is why this runs in
                // onShow; a View.OnClickListener set directly on the button bypasses AlertDialog's
                // automatic dismiss.
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (isFormValid()) {
                            if (passwordListener != null) {
                                passwordListener.onPasswordChanged(buildPassword());
                            }
                            dismiss();
                        }
                    }
                });
            }
        });
        // Opens the soft keyboard as soon as the dialog appears.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        return dialog;
    }

    public void setPasswordListener(OnPasswordChangedListener passwordListener) {
        this.passwordListener = passwordListener;
    }

    /**
     * Reads the three fields at click time, in the order current, new, confirm, matching the
     * constructor order of UserPassword.Fields.
     */
    private UserPassword buildPassword() {
        UserPassword.Fields fields = new UserPassword.Fields(
                currentPassword.getText().toString(),
                newPassword.getText().toString(),
                confirmPassword.getText().toString()
        );
        return new UserPassword(fields);
    }

    private boolean isFormValid() {
        // Each of the three fields needs at least 6 characters; for example "abc12" (5 characters)
        // fails and keeps the dialog open, while "abc123" passes.
        return !currentPassword.getText().toString().isEmpty() && currentPassword.getText().toString().length() >= 6
                && !newPassword.getText().toString().isEmpty() && newPassword.getText().toString().length() >= 6
                && !confirmPassword.getText().toString().isEmpty() && confirmPassword.getText().toString().length() >= 6;
    }

    /**
     * Called from the OK click handler, before the dialog dismisses.
     */
    public interface OnPasswordChangedListener {
        void onPasswordChanged(final UserPassword password);
    }
}
