/*
 * Gives typed access to the email login screen: email and password edit texts with their clear
 * images, forgot-password and viewPassword texts, a button layout with a forward icon and continue
 * text, a back button, and a nested progress binding. bind checks every required id in one fixed
 * chain. For the progress area it delegates to LoginAndRegisterActivityBinding.bind on the
 * included view, so that layout's required children must be present too. inflate creates
 * login_email_activity and hands the root to bind, and getRoot returns that root.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.ixreren.android.R;

import views.ViewFinder;

public final class LoginEmailActivityBinding {
    private final ConstraintLayout rootLayout;

    public final ImageView backButton;

    /**
     * clearTextEmail and clearTextPassword are cast to ImageView, so the layout must use ImageView
     * or a subclass for both.
     */
    public final ImageView clearTextEmail;

    public final ImageView clearTextPassword;

    /**
     * The email and password fields are plain EditText. Input type and masking come from the
     * layout, since this class sets nothing on them.
     */
    public final EditText editTextEmail;

    public final EditText editTextPassword;

    public final TextView forgotPassword;

    /**
     * Found under R.id.imgFwd, not an id matching the field name.
     */
    public final ImageView forwardIcon;

    public final ConstraintLayout layoutButton;

    public final ConstraintLayout layoutEmail;

    public final ConstraintLayout layoutPassword;

    /**
     * A nested binding over the child with id layoutProgressEmail. That child is bound as a full
     * LoginAndRegisterActivityBinding, so it must be a ConstraintLayout containing layoutError,
     * layoutProgress, loadIcon, progress and textMessage.
     */
    public final LoginAndRegisterActivityBinding layoutProgressEmail;

    /**
     * Refers to the same object as the root, because bind passes rootView for both.
     */
    public final ConstraintLayout layoutRoot;

    public final TextView progressTwo;

    /**
     * Backed by R.id.textContinue even though the field is named continueText.
     */
    public final TextView continueText;

    public final TextView viewPassword;

    /**
     * Takes nineteen arguments in the order bind supplies them. Six TextView parameters sit next
     * to each other, so reordering the arguments in bind would still compile and silently attach
     * the wrong views.
     */
    private LoginEmailActivityBinding(ConstraintLayout rootLayout,
            ImageView backButton, ImageView clearEmailButton,
            ImageView clearPasswordButton, EditText emailEditText,
            EditText passwordEditText, TextView forgotPasswordText,
            ImageView forwardIcon, ConstraintLayout buttonLayout,
            ConstraintLayout emailLayout, ConstraintLayout passwordLayout,
            LoginAndRegisterActivityBinding emailProgress,
            ConstraintLayout contentLayout, TextView progressOneText,
            TextView progressTwoText, TextView textView,
            TextView continueText, TextView textPass,
            TextView viewPasswordText) {
        this.rootLayout = rootLayout;
        this.backButton = backButton;
        this.clearTextEmail = clearEmailButton;
        this.clearTextPassword = clearPasswordButton;
        this.editTextEmail = emailEditText;
        this.editTextPassword = passwordEditText;
        this.forgotPassword = forgotPasswordText;
        this.forwardIcon = forwardIcon;
        this.layoutButton = buttonLayout;
        this.layoutEmail = emailLayout;
        this.layoutPassword = passwordLayout;
        this.layoutProgressEmail = emailProgress;
        this.layoutRoot = contentLayout;
        this.progressTwo = progressTwoText;
        this.continueText = continueText;
        this.viewPassword = viewPasswordText;
    }

    /**
     * Checks seventeen ids in a fixed order and stops at the first absent one. Every result is
     * cast to the class the field expects, so the layout must declare matching view types.
     */
    public static LoginEmailActivityBinding bind(View rootView) {
        int id;
        missingId:
        {
            id = R.id.backButton;
            ImageView backButton = (ImageView) ViewFinder.findChildById(rootView, id);
            if (backButton != null) {
                id = R.id.clearTextEmail;
                ImageView clearEmailButton = (ImageView) ViewFinder.findChildById(rootView, id);
                if (clearEmailButton != null) {
                    id = R.id.clearTextPassword;
                    ImageView clearPasswordButton = (ImageView) ViewFinder.findChildById(rootView, id);
                    if (clearPasswordButton != null) {
                        id = R.id.editTextEmail;
                        EditText emailEditText = (EditText) ViewFinder.findChildById(rootView, id);
                        if (emailEditText != null) {
                            id = R.id.editTextPassword;
                            EditText passwordEditText = (EditText) ViewFinder.findChildById(rootView, id);
                            if (passwordEditText != null) {
                                id = R.id.forgotPassword;
                                TextView forgotPasswordText = (TextView) ViewFinder.findChildById(rootView, id);
                                if (forgotPasswordText != null) {
                                    id = R.id.imgFwd;
                                    ImageView forwardIcon = (ImageView) ViewFinder.findChildById(rootView, id);
                                    if (forwardIcon != null) {
                                        id = R.id.layoutButton;
                                        ConstraintLayout buttonLayout = (ConstraintLayout) ViewFinder.findChildById(rootView, id);
                                        if (buttonLayout != null) {
                                            id = R.id.layoutEmail;
                                            ConstraintLayout binding_emailLayout = (ConstraintLayout) ViewFinder.findChildById(rootView, id);
                                            if (binding_emailLayout != null) {
                                                id = R.id.layoutPassword;
                                                // The binding_ prefixed locals are the email and
                                                // password containers, which become layoutEmail and
                                                // layoutPassword.
                                                ConstraintLayout binding_passwordLayout = (ConstraintLayout) ViewFinder.findChildById(rootView, id);
                                                if (binding_passwordLayout != null) {
                                                    id = R.id.layoutProgressEmail;
                                                    // Looked up as a plain View because it is handed to
                                                    // another binding rather than stored directly.
                                                    View emailProgress = ViewFinder.findChildById(rootView, id);
                                                    if (emailProgress != null) {
                                                        // Binding the nested layout here means a missing
                                                        // view inside it throws from
                                                        // LoginAndRegisterActivityBinding.bind with that
                                                        // inner id, before progressOne and the later ids are
                                                        // checked.
                                                        LoginAndRegisterActivityBinding binding_emailProgress = LoginAndRegisterActivityBinding.bind(emailProgress);
                                                        // The screen's layoutRoot is the root view itself,
                                                        // so no lookup is made for it.
                                                        ConstraintLayout contentLayout = (ConstraintLayout) rootView;
                                                        id = R.id.progressOne;
                                                        TextView progressOneText = (TextView) ViewFinder.findChildById(rootView, id);
                                                        if (progressOneText != null) {
                                                            id = R.id.progressTwo;
                                                            TextView progressTwoText = (TextView) ViewFinder.findChildById(rootView, id);
                                                            if (progressTwoText != null) {
                                                                // The generic id text is also required, and if it is
                                                                // absent the message reports R.id.text's resource
                                                                // name.
                                                                id = R.id.text;
                                                                TextView textView = (TextView) ViewFinder.findChildById(rootView, id);
                                                                if (textView != null) {
                                                                    id = R.id.textContinue;
                                                                    TextView textContinue = (TextView) ViewFinder.findChildById(rootView, id);
                                                                    if (textContinue != null) {
                                                                        id = R.id.textPass;
                                                                        TextView textPass = (TextView) ViewFinder.findChildById(rootView, id);
                                                                        if (textPass != null) {
                                                                            id = R.id.viewPassword;
                                                                            TextView viewPassword = (TextView) ViewFinder.findChildById(rootView, id);
                                                                            if (viewPassword != null) {
                                                                                // Reached only after all seventeen ids resolved, and
                                                                                // the root must be a ConstraintLayout.
                                                                                return new LoginEmailActivityBinding((ConstraintLayout) rootView,
                                                                                        backButton, clearEmailButton, clearPasswordButton, emailEditText,
                                                                                        passwordEditText, forgotPasswordText, forwardIcon, buttonLayout,
                                                                                        binding_emailLayout, binding_passwordLayout, binding_emailProgress, contentLayout,
                                                                                        progressOneText, progressTwoText, textView, textContinue, textPass,
                                                                                        viewPassword);
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            break missingId;
        }
        // id names the first missing view in the chain. For example, with clearTextPassword
        // absent, editTextEmail and every later id are never looked up, and the message carries
        // clearTextPassword's resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public static LoginEmailActivityBinding inflate(LayoutInflater inflater) {
        // Inflates without a parent, so the root gets no layout parameters from a container.
        return inflate(inflater, null, false);
    }

    public static LoginEmailActivityBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // The inflater never attaches. Attaching happens below only when requested, which needs a
        // non-null parent.
        View root = inflater.inflate(R.layout.login_email_activity, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // Lookups start from the inflated root, not from parent.
        return bind(root);
    }

    public ConstraintLayout getRoot() {
        // Returns the ConstraintLayout passed to bind, which is also exposed as layoutRoot.
        return rootLayout;
    }
}
