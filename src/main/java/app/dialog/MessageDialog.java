/*
 * Shows a message dialog with a header, an optional title and up to two buttons, all configured
 * through setters before it is shown. onCreateDialog reads those fields to build the view and the
 * buttons. Only the positive button notifies the listener, passing back the index set through
 * setIndex, and both buttons dismiss the dialog. show commits its own transaction, which tolerates
 * state loss.
 */
package app.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ixreren.android.R;

public class MessageDialog extends DialogFragment {

    private String header;
    private String title;

    /**
     * Buttons are opt-in, and these flags become true only through setPositiveButton or
     * setNegativeButton; either setter accepts a null label to get the default text.
     */
    private boolean hasPositive = false;
    private String positiveLabel;

    private boolean hasNegative = false;
    private String negativeLabel;

    private MessageDialog.OnOptionSelectedListener listener;
    private int index;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        final View view = getActivity().getLayoutInflater().inflate(R.layout.default_dialog, null);
        builder.setView(view);

        TextView header = (TextView) view.findViewById(R.id.textHeader);
        header.setText(this.header);

        TextView title = (TextView) view.findViewById(R.id.textTitle);
        // A null title hides the title view entirely, while the header is always shown.
        title.setVisibility(this.title == null ? View.GONE : View.VISIBLE);
        title.setText(this.title);

        if (hasPositive) {
            // A null label falls back to the OK string.
            final String positive = positiveLabel == null ? getResources().getString(R.string.OK) : positiveLabel;
            builder.setPositiveButton(positive, (dialogInterface, i) -> MessageDialog.this.onPositiveClicked(dialogInterface, i));
        }

        // Without a positive button, a negative one is always shown so the dialog can be closed
        if (hasNegative || !hasPositive) {
            // The negative label also falls back to the OK string, so a dialog configured with no
            // buttons shows a single OK button that only closes it.
            final String negative = negativeLabel == null ? getResources().getString(R.string.OK) : negativeLabel;
            builder.setNegativeButton(negative, (dialogInterface, i) -> MessageDialog.this.onNegativeClicked(dialogInterface, i));
        }

        final Dialog dialog = builder.create();
        // Back presses and outside touches are ignored, so a button is the only way to close the
        // dialog.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        return dialog;
    }

    private void onPositiveClicked(DialogInterface dialogInterface, int i) {
        // The index lets one listener that handles several dialogs tell which one was confirmed;
        // it is 0 unless setIndex was called.
        if (listener != null) {
            listener.onOptionSelected(index);
        }
        dismiss();
    }

    private void onNegativeClicked(DialogInterface dialogInterface, int i) {
        dismiss();
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // commitAllowingStateLoss lets the dialog be added even after the activity has saved its
        // state, where a plain commit would throw an IllegalStateException; the dialog may then be
        // missing after that state is restored.
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }

    public void setPositiveButton(String positiveLabel) {
        this.hasPositive = true;
        this.positiveLabel = positiveLabel;
    }

    public void setNegativeButton(String negativeLabel) {
        this.hasNegative = true;
        this.negativeLabel = negativeLabel;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setListener(OnOptionSelectedListener listener) {
        this.listener = listener;
    }

    public interface OnOptionSelectedListener {
        void onOptionSelected(int index);
    }

}
