/*
 * Builds a typed holder for the account archive dialog's views, either by inflating its layout or
 * by binding an existing view tree. inflate always ends in bind, which checks each required child
 * in turn and fails fast, naming the first one that is absent.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixreren.android.R;

import views.ViewFinder;

public final class AccountArchiveDialogBinding {
    private final LinearLayout rootLayout;

    public final TextView archiveButton;

    public final TextView cancelButton;

    private AccountArchiveDialogBinding(LinearLayout rootLayout,
            TextView archiveButton, TextView cancelButton,
            TextView textDetails, TextView textNameAccount) {
        this.rootLayout = rootLayout;
        this.archiveButton = archiveButton;
        this.cancelButton = cancelButton;
    }

    /**
     * Checks buttonArchive, buttonCancel, textDetails and textNameAccount in that order. All four
     * must be present, and rootView must be a LinearLayout or the final cast throws
     * ClassCastException.
     */
    public static AccountArchiveDialogBinding bind(View rootView) {
        int id;
        missingId:
        {
            id = R.id.buttonArchive;
            TextView archiveButton = (TextView) ViewFinder.findChildById(rootView, id);
            if (archiveButton != null) {
                id = R.id.buttonCancel;
                TextView cancelButton = (TextView) ViewFinder.findChildById(rootView, id);
                if (cancelButton != null) {
                    id = R.id.textDetails;
                    TextView textDetails = (TextView) ViewFinder.findChildById(rootView, id);
                    if (textDetails != null) {
                        id = R.id.textNameAccount;
                        TextView textNameAccount = (TextView) ViewFinder.findChildById(rootView, id);
                        if (textNameAccount != null) {
                            return new AccountArchiveDialogBinding((LinearLayout) rootView,
                                    archiveButton, cancelButton, textDetails, textNameAccount);
                        }
                    }
                }
            }
            break missingId;
        }
        // Reached only when a lookup returned null. id still holds that view's identifier, so if
        // buttonCancel is missing the message ends with its resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public static AccountArchiveDialogBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static AccountArchiveDialogBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToParent false still lets parent supply layout parameters. The root
        // is added separately so bind always receives the inflated root, and parent must be
        // non-null when attaching.
        View root = inflater.inflate(R.layout.account_archive_dialog, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public LinearLayout getRootLayout() {
        return rootLayout;
    }
}
