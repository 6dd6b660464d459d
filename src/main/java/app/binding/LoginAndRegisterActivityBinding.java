/*
 * Binds the shared login and register screen. Its root ConstraintLayout doubles as the content
 * container and holds an error view and a progress area with an icon, a progress bar and message
 * text. bind also builds a nested error binding from the included error view. inflate reaches the
 * same result from the login_and_register_activity layout.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;
import com.ixreren.android.R;

import de.hdodenhof.circleimageview.CircleImageView;

import views.ViewFinder;

public final class LoginAndRegisterActivityBinding {
    private final ConstraintLayout rootLayout;

    /**
     * Holds the same object as the root, because bind passes rootView both as the root and as this
     * container.
     */
    public final ConstraintLayout container;

    /**
     * A nested binding built by ErrorViewBinding.bind from the child with id layoutError, so that
     * child's own views are reached through it.
     */
    public final ErrorViewBinding layoutError;

    public final ConstraintLayout layoutProgress;

    public final TextView textMessage;

    private LoginAndRegisterActivityBinding(ConstraintLayout rootLayout,
            ConstraintLayout contentLayout,
            ErrorViewBinding errorLayout, ConstraintLayout progressLayout,
            CircleImageView loadIcon,
            CircleProgressBar progressBar,
            TextView messageText) {
        this.rootLayout = rootLayout;
        this.container = contentLayout;
        this.layoutError = errorLayout;
        this.layoutProgress = progressLayout;
        this.textMessage = messageText;
    }

    public static LoginAndRegisterActivityBinding bind(View rootView) {
        int id;
        missingId:
        {
            // No lookup is needed for the container because it is the root view itself, and the
            // cast requires the layout root to be a ConstraintLayout.
            ConstraintLayout contentLayout = (ConstraintLayout) rootView;
            id = R.id.layoutError;
            View errorLayout = ViewFinder.findChildById(rootView, id);
            if (errorLayout != null) {
                // The error child is bound before the remaining lookups, so any failure inside
                // ErrorViewBinding.bind surfaces before layoutProgress is checked.
                ErrorViewBinding binding_errorLayout = ErrorViewBinding.bind(errorLayout);
                id = R.id.layoutProgress;
                ConstraintLayout progressLayout = (ConstraintLayout) ViewFinder.findChildById(rootView, id);
                if (progressLayout != null) {
                    id = R.id.loadIcon;
                    CircleImageView loadIcon = (CircleImageView) ViewFinder.findChildById(rootView, id);
                    if (loadIcon != null) {
                        id = R.id.progress;
                        CircleProgressBar progressBar = (CircleProgressBar) ViewFinder.findChildById(rootView, id);
                        if (progressBar != null) {
                            id = R.id.textMessage;
                            TextView messageText = (TextView) ViewFinder.findChildById(rootView, id);
                            if (messageText != null) {
                                // layoutError, layoutProgress, loadIcon, progress and textMessage
                                // all had to be found before this point is reached.
                                return new LoginAndRegisterActivityBinding((ConstraintLayout) rootView,
                                        contentLayout, binding_errorLayout, progressLayout, loadIcon, progressBar, messageText);
                            }
                        }
                    }
                }
            }
            break missingId;
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public static LoginAndRegisterActivityBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static LoginAndRegisterActivityBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.login_and_register_activity, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public ConstraintLayout getRoot() {
        return rootLayout;
    }
}
