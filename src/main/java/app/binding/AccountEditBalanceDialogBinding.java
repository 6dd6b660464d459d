/*
 * Exposes the fourteen views of the balance-editing dialog as public final fields: account colour,
 * icon, image and type, the amount field, save, signal and close controls, the done icon, the
 * amount layout, the progress bar and the text labels. Instances come only from bind, either
 * directly on an existing view tree or through inflate, which first inflates
 * account_edit_balance_dialog. bind walks the required ids in a fixed order and throws on the
 * first one it cannot find, so a partially populated binding is never returned.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;
import com.ixreren.android.R;
import com.ixreren.android.utils.CurrencyEditText;

import de.hdodenhof.circleimageview.CircleImageView;

import views.ViewFinder;

/**
 * The class is final and its constructor is private, so a binding can only be obtained through the
 * static bind and inflate factories.
 */
public final class AccountEditBalanceDialogBinding {
    private final LinearLayout rootLayout;

    public final ImageView accountColor;

    public final ImageView accountIcon;

    public final CircleImageView accountImage;

    public final TextView accountType;

    /**
     * The amount is entered through CurrencyEditText, so the layout must declare that class or a
     * subclass under amountWallet, or bind's cast fails.
     */
    public final CurrencyEditText amountWallet;

    public final FrameLayout buttonSave;

    public final ImageView buttonSignal;

    public final ImageView closeButton;

    public final ImageView imgDone;

    public final ConstraintLayout layoutAmount;

    public final CircleProgressBar progress;

    public final TextView textCurrency;

    public final TextView textDetails;

    public final TextView textNameAccount;

    /**
     * Parameter names differ from the field names. Each argument is assigned by position, so
     * amountEditText becomes amountWallet and doneIcon becomes imgDone.
     */
    private AccountEditBalanceDialogBinding(LinearLayout rootLayout,
            ImageView accountColorView, ImageView accountIconView,
            CircleImageView accountImage, TextView accountTypeText,
            CurrencyEditText amountEditText, FrameLayout saveButton,
            ImageView signalButton, ImageView closeButton,
            ImageView doneIcon, ConstraintLayout amountLayout,
            CircleProgressBar progressBar, TextView currencyText,
            TextView textDetails, TextView accountNameText) {
        this.rootLayout = rootLayout;
        this.accountColor = accountColorView;
        this.accountIcon = accountIconView;
        this.accountImage = accountImage;
        this.accountType = accountTypeText;
        this.amountWallet = amountEditText;
        this.buttonSave = saveButton;
        this.buttonSignal = signalButton;
        this.closeButton = closeButton;
        this.imgDone = doneIcon;
        this.layoutAmount = amountLayout;
        this.progress = progressBar;
        this.textCurrency = currencyText;
        this.textDetails = textDetails;
        this.textNameAccount = accountNameText;
    }

    /**
     * Fourteen lookups run in the order below, each nested inside the success of the one before.
     * Each cast assumes the layout declares that exact view class, so a type mismatch throws
     * ClassCastException rather than the missing-view exception.
     */
    public static AccountEditBalanceDialogBinding bind(View rootView) {
        int id;
        missingId:
        {
            id = R.id.accountColor;
            ImageView accountColorView = (ImageView) ViewFinder.findChildById(rootView, id);
            if (accountColorView != null) {
                id = R.id.accountIcon;
                ImageView accountIconView = (ImageView) ViewFinder.findChildById(rootView, id);
                if (accountIconView != null) {
                    id = R.id.accountImage;
                    CircleImageView accountImage = (CircleImageView) ViewFinder.findChildById(rootView, id);
                    if (accountImage != null) {
                        id = R.id.accountType;
                        TextView accountTypeText = (TextView) ViewFinder.findChildById(rootView, id);
                        if (accountTypeText != null) {
                            id = R.id.amountWallet;
                            CurrencyEditText amountEditText = (CurrencyEditText) ViewFinder.findChildById(rootView, id);
                            if (amountEditText != null) {
                                id = R.id.buttonSave;
                                FrameLayout saveButton = (FrameLayout) ViewFinder.findChildById(rootView, id);
                                if (saveButton != null) {
                                    id = R.id.buttonSignal;
                                    ImageView signalButton = (ImageView) ViewFinder.findChildById(rootView, id);
                                    if (signalButton != null) {
                                        // The close control is found under R.id.close but stored
                                        // as closeButton, so the layout id and the field name have
                                        // to be kept in step by hand.
                                        id = R.id.close;
                                        ImageView closeButton = (ImageView) ViewFinder.findChildById(rootView, id);
                                        if (closeButton != null) {
                                            id = R.id.imgDone;
                                            ImageView doneIcon = (ImageView) ViewFinder.findChildById(rootView, id);
                                            if (doneIcon != null) {
                                                id = R.id.layoutAmount;
                                                ConstraintLayout amountLayout = (ConstraintLayout) ViewFinder.findChildById(rootView, id);
                                                if (amountLayout != null) {
                                                    id = R.id.progress;
                                                    CircleProgressBar progressBar = (CircleProgressBar) ViewFinder.findChildById(rootView, id);
                                                    if (progressBar != null) {
                                                        id = R.id.textCurrency;
                                                        TextView currencyText = (TextView) ViewFinder.findChildById(rootView, id);
                                                        if (currencyText != null) {
                                                            id = R.id.textDetails;
                                                            TextView textDetails = (TextView) ViewFinder.findChildById(rootView, id);
                                                            if (textDetails != null) {
                                                                id = R.id.textNameAccount;
                                                                TextView accountNameText = (TextView) ViewFinder.findChildById(rootView, id);
                                                                if (accountNameText != null) {
                                                                    // Reached only when all fourteen lookups succeeded,
                                                                    // and the root itself must be a LinearLayout.
                                                                    return new AccountEditBalanceDialogBinding((LinearLayout) rootView,
                                                                            accountColorView, accountIconView, accountImage, accountTypeText,
                                                                            amountEditText, saveButton, signalButton, closeButton, doneIcon, amountLayout,
                                                                            progressBar, currencyText, textDetails, accountNameText);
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
            // Falling out here skips the constructor. id holds whichever lookup failed, for
            // example R.id.progress if the progress bar is the first missing view.
            break missingId;
        }
        // getResourceName turns the numeric id into its package:type/name form for the message,
        // and it throws Resources.NotFoundException if these resources do not know the id.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public static AccountEditBalanceDialogBinding inflate(LayoutInflater inflater) {
        // Inflates without a parent, so no container layout parameters are applied and nothing is
        // attached.
        return inflate(inflater, null, false);
    }

    public static AccountEditBalanceDialogBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // attachToParent is never passed to the inflater. The root is attached by hand afterwards
        // so bind always receives the layout root rather than the parent.
        View root = inflater.inflate(R.layout.account_edit_balance_dialog, parent, false);
        if (attachToParent) {
            // parent must be non-null on this path.
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Returns the LinearLayout that bind was given, which is the view to place in the dialog.
     */
    public LinearLayout getRoot() {
        return rootLayout;
    }
}
