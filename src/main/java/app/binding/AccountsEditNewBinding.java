/*
 * Binds the views of the accounts_edit_new layout, whose root is a ScrollView, to typed final
 * fields so callers reach them without their own lookups. inflate builds the view tree from the
 * layout resource, optionally attaches it to a parent, and hands the root to bind. bind looks up
 * every required child id in a fixed order, and the first one not found stops the search and
 * raises a NullPointerException naming that id. Once every lookup succeeds, the private
 * constructor receives the found views and copies the ones it keeps into fields, and getRoot
 * returns the root.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;
import com.ixreren.android.R;
import com.ixreren.android.utils.CurrencyEditText;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Binding for the accounts_edit_new layout.
 */
public final class AccountsEditNewBinding {
    /**
     * Root of the bound tree, set once in the constructor and returned by getRoot; the scrollView
     * field holds the same object because bind passes the cast root for both.
     */
    private final ScrollView rootView;

    /**
     * View R.id.accountColor
     */
    public final ImageView accountColor;

    /**
     * View R.id.accountIcon
     */
    public final ImageView accountIcon;

    /**
     * View R.id.accountName
     */
    public final EditText accountName;

    /**
     * View R.id.accountType
     */
    public final TextView accountType;

    /**
     * View R.id.buttonArchive
     */
    public final ImageView buttonArchive;

    /**
     * View R.id.buttonEditBalanceView
     */
    public final View buttonEditBalanceView;

    /**
     * View R.id.buttonSave
     */
    public final LinearLayout buttonSave;

    /**
     * View R.id.changeColor
     */
    public final TextView changeColor;

    /**
     * View R.id.description
     */
    public final EditText description;

    /**
     * View R.id.imgDone
     */
    public final ImageView imgDone;

    /**
     * View R.id.imgIcon
     */
    public final ImageView imgIcon;

    /**
     * View R.id.initialAmount
     */
    public final CurrencyEditText initialAmount;

    /**
     * View R.id.institutionIcon
     */
    public final CircleImageView institutionIcon;

    /**
     * View R.id.institutionName
     */
    public final TextView institutionName;

    /**
     * View R.id.layoutChangeColor
     */
    public final ConstraintLayout layoutChangeColor;

    /**
     * View R.id.layoutInstitution
     */
    public final ConstraintLayout layoutInstitution;

    /**
     * View R.id.layoutInstitutionsAmount
     */
    public final ConstraintLayout layoutInstitutionsAmount;

    /**
     * The root view itself, as a ScrollView
     */
    public final ScrollView scrollView;

    /**
     * View R.id.layoutType
     */
    public final ConstraintLayout layoutType;

    /**
     * View R.id.listColor
     */
    public final RecyclerView listColor;

    /**
     * View R.id.progress
     */
    public final CircleProgressBar progress;

    /**
     * View R.id.toolbarBack
     */
    public final ImageView toolbarBack;

    /**
     * View R.id.toolbarCustomTitle
     */
    public final TextView toolbarCustomTitle;

    /**
     * Argument order must match the call at the end of bind exactly; many neighbouring parameters
     * share a type (runs of ImageView, TextView and ConstraintLayout), so a swapped pair would
     * still compile and silently wire the wrong views to the fields.
     */
    private AccountsEditNewBinding(ScrollView rootView, ImageView accountColor,
        ImageView accountIcon, EditText accountName,
        TextView accountType, ImageView buttonArchive,
        ImageView buttonEditBalance, View buttonEditBalanceView,
        LinearLayout buttonSave, TextView changeColor,
        EditText description, ImageView imgDone, ImageView imgIcon,
        ImageView imgType, CurrencyEditText initialAmount,
        CircleImageView institutionIcon, TextView institutionName,
        TextView labelAccount, TextView labelAmount,
        TextView labelDescription, TextView labelInstution,
        TextView labelType, ConstraintLayout layoutCardName,
        ConstraintLayout layoutChangeColor, ConstraintLayout layoutDescription,
        ConstraintLayout layoutInstitution,
        ConstraintLayout layoutInstitutionsAmount, ConstraintLayout layoutMenu,
        ScrollView scrollView, ConstraintLayout layoutType,
        RecyclerView listColor, View listSeparator,
        CircleProgressBar progress, ImageView toolbarBack,
        TextView toolbarCustomTitle) {
        this.rootView = rootView;
        this.accountColor = accountColor;
        this.accountIcon = accountIcon;
        this.accountName = accountName;
        this.accountType = accountType;
        this.buttonArchive = buttonArchive;
        this.buttonEditBalanceView = buttonEditBalanceView;
        this.buttonSave = buttonSave;
        this.changeColor = changeColor;
        this.description = description;
        this.imgDone = imgDone;
        this.imgIcon = imgIcon;
        this.initialAmount = initialAmount;
        this.institutionIcon = institutionIcon;
        this.institutionName = institutionName;
        this.layoutChangeColor = layoutChangeColor;
        this.layoutInstitution = layoutInstitution;
        this.layoutInstitutionsAmount = layoutInstitutionsAmount;
        // bind passes the root here as well as in rootView, so both fields refer to one ScrollView
        // instance.
        this.scrollView = scrollView;
        this.layoutType = layoutType;
        this.listColor = listColor;
        this.progress = progress;
        this.toolbarBack = toolbarBack;
        this.toolbarCustomTitle = toolbarCustomTitle;
    }

    /**
     * Returns the root ScrollView, the same object given to bind or produced by inflate.
     */
    public ScrollView getRoot() {
        return rootView;
    }

    /**
     * Inflates with the inflater's attach flag forced to false, so parent only supplies layout
     * params for the root, then attaches by hand when asked; parent must be non-null when
     * attachToRoot is true or addView fails. The result comes from bind, so a layout lacking any
     * required id fails here too.
     */
    public static AccountsEditNewBinding inflate(LayoutInflater inflater,
        ViewGroup parent, boolean attachToRoot) {
        View root = inflater.inflate(R.layout.accounts_edit_new, parent, false);
        // When attachToRoot is false the root stays detached and the caller must add getRoot() to
        // a hierarchy itself.
        if (attachToRoot) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Works on any view whose subtree holds all the required ids and which is itself a ScrollView.
     * Lookups run in a fixed order and the first missing id ends the labelled block, so when
     * several are missing only the earliest in this order is reported.
     */
    public static AccountsEditNewBinding bind(View rootView) {
        // id tracks the view being looked up so a missing one can be named in the exception.
        int id;
        // Every failed lookup breaks out of this block to the throw after it; only a full run
        // reaches the return inside, so the code after the block runs only on failure.
        missingId: {
            // id is set before each lookup, so after a break it still holds the failing one; for
            // example, if accountColor is found but accountIcon is not, id equals R.id.accountIcon
            // when the message is built.
            id = R.id.accountColor;
            // Searches the views under rootView for this id; a null result means the layout does
            // not contain it.
            ImageView accountColor = ViewBindings.findChildViewById(rootView, R.id.accountColor);
            if (accountColor == null) {
                break missingId;
            }

            id = R.id.accountIcon;
            ImageView accountIcon = ViewBindings.findChildViewById(rootView, R.id.accountIcon);
            if (accountIcon == null) {
                break missingId;
            }

            id = R.id.accountName;
            EditText accountName = ViewBindings.findChildViewById(rootView, R.id.accountName);
            if (accountName == null) {
                break missingId;
            }

            id = R.id.accountType;
            TextView accountType = ViewBindings.findChildViewById(rootView, R.id.accountType);
            if (accountType == null) {
                break missingId;
            }

            id = R.id.buttonArchive;
            ImageView buttonArchive = ViewBindings.findChildViewById(rootView, R.id.buttonArchive);
            if (buttonArchive == null) {
                break missingId;
            }

            id = R.id.buttonEditBalance;
            ImageView buttonEditBalance = ViewBindings.findChildViewById(rootView, R.id.buttonEditBalance);
            if (buttonEditBalance == null) {
                break missingId;
            }

            id = R.id.buttonEditBalanceView;
            View buttonEditBalanceView = ViewBindings.findChildViewById(rootView, R.id.buttonEditBalanceView);
            if (buttonEditBalanceView == null) {
                break missingId;
            }

            id = R.id.buttonSave;
            LinearLayout buttonSave = ViewBindings.findChildViewById(rootView, R.id.buttonSave);
            if (buttonSave == null) {
                break missingId;
            }

            id = R.id.changeColor;
            TextView changeColor = ViewBindings.findChildViewById(rootView, R.id.changeColor);
            if (changeColor == null) {
                break missingId;
            }

            id = R.id.description;
            EditText description = ViewBindings.findChildViewById(rootView, R.id.description);
            if (description == null) {
                break missingId;
            }

            id = R.id.imgDone;
            ImageView imgDone = ViewBindings.findChildViewById(rootView, R.id.imgDone);
            if (imgDone == null) {
                break missingId;
            }

            id = R.id.imgIcon;
            ImageView imgIcon = ViewBindings.findChildViewById(rootView, R.id.imgIcon);
            if (imgIcon == null) {
                break missingId;
            }

            id = R.id.imgType;
            ImageView imgType = ViewBindings.findChildViewById(rootView, R.id.imgType);
            if (imgType == null) {
                break missingId;
            }

            // findChildViewById is generic and the result is cast to the declared type on
            // assignment, so a view with this id that is not a CurrencyEditText throws
            // ClassCastException rather than the missing-view error.
            id = R.id.initialAmount;
            CurrencyEditText initialAmount = ViewBindings.findChildViewById(rootView, R.id.initialAmount);
            if (initialAmount == null) {
                break missingId;
            }

            id = R.id.institutionIcon;
            CircleImageView institutionIcon = ViewBindings.findChildViewById(rootView, R.id.institutionIcon);
            if (institutionIcon == null) {
                break missingId;
            }

            id = R.id.institutionName;
            TextView institutionName = ViewBindings.findChildViewById(rootView, R.id.institutionName);
            if (institutionName == null) {
                break missingId;
            }

            id = R.id.labelAccount;
            TextView labelAccount = ViewBindings.findChildViewById(rootView, R.id.labelAccount);
            if (labelAccount == null) {
                break missingId;
            }

            id = R.id.labelAmount;
            TextView labelAmount = ViewBindings.findChildViewById(rootView, R.id.labelAmount);
            if (labelAmount == null) {
                break missingId;
            }

            id = R.id.labelDescription;
            TextView labelDescription = ViewBindings.findChildViewById(rootView, R.id.labelDescription);
            if (labelDescription == null) {
                break missingId;
            }

            id = R.id.labelInstution;
            TextView labelInstution = ViewBindings.findChildViewById(rootView, R.id.labelInstution);
            if (labelInstution == null) {
                break missingId;
            }

            id = R.id.labelType;
            TextView labelType = ViewBindings.findChildViewById(rootView, R.id.labelType);
            if (labelType == null) {
                break missingId;
            }

            id = R.id.layoutCardName;
            ConstraintLayout layoutCardName = ViewBindings.findChildViewById(rootView, R.id.layoutCardName);
            if (layoutCardName == null) {
                break missingId;
            }

            id = R.id.layoutChangeColor;
            ConstraintLayout layoutChangeColor = ViewBindings.findChildViewById(rootView, R.id.layoutChangeColor);
            if (layoutChangeColor == null) {
                break missingId;
            }

            id = R.id.layoutDescription;
            ConstraintLayout layoutDescription = ViewBindings.findChildViewById(rootView, R.id.layoutDescription);
            if (layoutDescription == null) {
                break missingId;
            }

            id = R.id.layoutInstitution;
            ConstraintLayout layoutInstitution = ViewBindings.findChildViewById(rootView, R.id.layoutInstitution);
            if (layoutInstitution == null) {
                break missingId;
            }

            id = R.id.layoutInstitutionsAmount;
            ConstraintLayout layoutInstitutionsAmount = ViewBindings.findChildViewById(rootView, R.id.layoutInstitutionsAmount);
            if (layoutInstitutionsAmount == null) {
                break missingId;
            }

            // Reordering these lookups changes which id is reported when more than one is missing,
            // but not whether binding succeeds.
            id = R.id.layoutMenu;
            ConstraintLayout layoutMenu = ViewBindings.findChildViewById(rootView, R.id.layoutMenu);
            if (layoutMenu == null) {
                break missingId;
            }

            // The root is not looked up but cast directly, so id is not updated here and a root of
            // another type throws ClassCastException instead of reaching the missing-view message.
            ScrollView scrollView = (ScrollView) rootView;

            id = R.id.layoutType;
            ConstraintLayout layoutType = ViewBindings.findChildViewById(rootView, R.id.layoutType);
            if (layoutType == null) {
                break missingId;
            }

            id = R.id.listColor;
            RecyclerView listColor = ViewBindings.findChildViewById(rootView, R.id.listColor);
            if (listColor == null) {
                break missingId;
            }

            id = R.id.listSeparator;
            View listSeparator = ViewBindings.findChildViewById(rootView, R.id.listSeparator);
            if (listSeparator == null) {
                break missingId;
            }

            id = R.id.progress;
            CircleProgressBar progress = ViewBindings.findChildViewById(rootView, R.id.progress);
            if (progress == null) {
                break missingId;
            }

            id = R.id.toolbarBack;
            ImageView toolbarBack = ViewBindings.findChildViewById(rootView, R.id.toolbarBack);
            if (toolbarBack == null) {
                break missingId;
            }

            id = R.id.toolbarCustomTitle;
            TextView toolbarCustomTitle = ViewBindings.findChildViewById(rootView, R.id.toolbarCustomTitle);
            if (toolbarCustomTitle == null) {
                break missingId;
            }

            // The first argument casts the root again for rootView, while scrollView carries the
            // earlier cast of the same object.
            return new AccountsEditNewBinding((ScrollView) rootView, accountColor, accountIcon,
                accountName, accountType, buttonArchive, buttonEditBalance, buttonEditBalanceView,
                buttonSave, changeColor, description, imgDone, imgIcon, imgType, initialAmount,
                institutionIcon, institutionName, labelAccount, labelAmount, labelDescription,
                labelInstution, labelType, layoutCardName, layoutChangeColor, layoutDescription,
                layoutInstitution, layoutInstitutionsAmount, layoutMenu, scrollView, layoutType,
                listColor, listSeparator, progress, toolbarBack, toolbarCustomTitle);
        }
        // Converts the numeric id left by the failed lookup into its full resource name (package,
        // type and entry) for the message.
        String missingId = rootView.getResources().getResourceName(id);
        // Callers of inflate see this same exception, since inflate ends by calling bind.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
