/*
 * Binds the onboarding_concluded_botton_dialog layout, a LinearLayout root, exposing its buttonOK
 * text view as a field. inflate creates and optionally attaches the tree and calls bind, which
 * requires buttonOK, textDetails and textTitle in that order and throws a NullPointerException
 * naming the first one missing.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import com.ixreren.android.R;

/**
 * Binding for the onboarding_concluded_botton_dialog layout.
 */
public final class OnboardingConcludedDialogBinding {
    private final LinearLayout rootView;

    /**
     * View R.id.buttonOK
     */
    public final TextView buttonOK;

    /**
     * Receives all three text views found by bind; their order must match bind's final call.
     */
    private OnboardingConcludedDialogBinding(LinearLayout rootView,
        TextView buttonOK, TextView textDetails, TextView textTitle) {
        this.rootView = rootView;
        this.buttonOK = buttonOK;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * There is no single-argument inflate here; callers pass the parent and the attach flag, and
     * parent must be non-null when attachToRoot is true.
     */
    public static OnboardingConcludedDialogBinding inflate(LayoutInflater inflater,
        ViewGroup parent, boolean attachToRoot) {
        View root = inflater.inflate(R.layout.onboarding_concluded_botton_dialog, parent, false);
        if (attachToRoot) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * The root is cast to LinearLayout only after all three lookups succeed, so a wrong root type
     * fails with ClassCastException rather than the missing-view error.
     */
    public static OnboardingConcludedDialogBinding bind(View rootView) {
        // id tracks the view being looked up so a missing one can be named in the exception.
        int id;
        missingId: {
            id = R.id.buttonOK;
            TextView buttonOK = ViewBindings.findChildViewById(rootView, R.id.buttonOK);
            if (buttonOK == null) {
                break missingId;
            }

            id = R.id.textDetails;
            TextView textDetails = ViewBindings.findChildViewById(rootView, R.id.textDetails);
            if (textDetails == null) {
                break missingId;
            }

            id = R.id.textTitle;
            TextView textTitle = ViewBindings.findChildViewById(rootView, R.id.textTitle);
            if (textTitle == null) {
                break missingId;
            }

            return new OnboardingConcludedDialogBinding((LinearLayout) rootView, buttonOK,
                textDetails, textTitle);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
