/*
 * Binds the main screen: a RelativeLayout root with a fragment container, a bottom navigation
 * layout, and home, transactions, budgets, report and new-transaction controls. bind requires
 * eight child ids, including blockWindow and layoutBottomNavigation, and throws naming the first
 * absent one. inflate builds main_activity and then binds it.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.ixreren.android.R;

import views.ViewFinder;

public final class MainActivityBinding {
    private final RelativeLayout rootLayout;

    public final ImageView budgetsButton;

    public final ImageView homeButton;

    /**
     * Typed as ConstraintLayout, not ImageView like the other four buttons, so its layout entry
     * must be a ConstraintLayout.
     */
    public final ConstraintLayout newTransactionButton;

    public final ImageView reportButton;

    public final ImageView transactionsButton;

    public final FrameLayout layoutContainerFragment;

    private MainActivityBinding(RelativeLayout rootLayout, View blockWindow,
            ImageView budgetsButton, ImageView homeButton,
            ConstraintLayout newTransactionButton, ImageView reportButton,
            ImageView transactionsButton,
            ConstraintLayout bottomNavigationLayout,
            FrameLayout fragmentContainer) {
        this.rootLayout = rootLayout;
        this.budgetsButton = budgetsButton;
        this.homeButton = homeButton;
        this.newTransactionButton = newTransactionButton;
        this.reportButton = reportButton;
        this.transactionsButton = transactionsButton;
        this.layoutContainerFragment = fragmentContainer;
    }

    /**
     * blockWindow is looked up as a plain View, so any view type satisfies it. The seven other
     * lookups cast to specific classes and throw ClassCastException on a different type.
     */
    public static MainActivityBinding bind(View rootView) {
        int id;
        missingId:
        {
            id = R.id.blockWindow;
            View blockWindow = ViewFinder.findChildById(rootView, id);
            if (blockWindow != null) {
                id = R.id.buttonBudgets;
                ImageView budgetsButton = (ImageView) ViewFinder.findChildById(rootView, id);
                if (budgetsButton != null) {
                    id = R.id.buttonHome;
                    ImageView homeButton = (ImageView) ViewFinder.findChildById(rootView, id);
                    if (homeButton != null) {
                        id = R.id.buttonNewTransaction;
                        // Cast to ConstraintLayout, unlike the four ImageView buttons around it.
                        ConstraintLayout newTransactionButton = (ConstraintLayout) ViewFinder.findChildById(rootView, id);
                        if (newTransactionButton != null) {
                            id = R.id.buttonReport;
                            ImageView reportButton = (ImageView) ViewFinder.findChildById(rootView, id);
                            if (reportButton != null) {
                                id = R.id.buttonTransactions;
                                ImageView transactionsButton = (ImageView) ViewFinder.findChildById(rootView, id);
                                if (transactionsButton != null) {
                                    id = R.id.layoutBottomNavigation;
                                    ConstraintLayout bottomNavigationLayout = (ConstraintLayout) ViewFinder.findChildById(rootView, id);
                                    if (bottomNavigationLayout != null) {
                                        id = R.id.layoutContainerFragment;
                                        FrameLayout fragmentContainer = (FrameLayout) ViewFinder.findChildById(rootView, id);
                                        if (fragmentContainer != null) {
                                            // The cast of the root to RelativeLayout happens only
                                            // after all eight ids resolved, so a wrong root type
                                            // shows up after the id checks as a
                                            // ClassCastException.
                                            return new MainActivityBinding((RelativeLayout) rootView, blockWindow,
                                                    budgetsButton, homeButton, newTransactionButton, reportButton, transactionsButton,
                                                    bottomNavigationLayout, fragmentContainer);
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
        // For example, if the first four lookups succeed and buttonReport is missing, id equals
        // R.id.buttonReport and the NullPointerException message ends with its resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public static MainActivityBinding inflate(LayoutInflater inflater) {
        // No parent is used, so the root is neither attached nor given container layout
        // parameters.
        return inflate(inflater, null, false);
    }

    public static MainActivityBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // attachToParent is applied after inflation by addView, which keeps bind's argument the
        // RelativeLayout root.
        View root = inflater.inflate(R.layout.main_activity, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public RelativeLayout getRoot() {
        // Returns the RelativeLayout that bind received as rootView.
        return rootLayout;
    }
}
