/*
 * Binds the accounts_list_activity layout, whose root is a RelativeLayout, to typed fields. The
 * one-argument inflate delegates to the three-argument form with no parent, which inflates,
 * optionally attaches, and calls bind. bind looks up each required id in order and stops at the
 * first missing one with a NullPointerException naming it; the empty-cards view and the toolbar
 * view are each passed to their own binding class's bind before the constructor receives
 * everything.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBindings;

import com.ixreren.android.R;

/**
 * Binding for the accounts_list_activity layout.
 */
public final class AccountsListActivityBinding {
    /**
     * Root RelativeLayout, set once from bind's cast and returned by getRoot.
     */
    private final RelativeLayout rootView;

    /**
     * View R.id.layoutProgress
     */
    public final FrameLayout layoutProgress;

    /**
     * View R.id.layoutTop
     */
    public final ConstraintLayout layoutTop;

    /**
     * View R.id.listAccounts
     */
    public final RecyclerView listAccounts;

    /**
     * View R.id.listAccountsArchive
     */
    public final RecyclerView listAccountsArchive;

    /**
     * View R.id.swipeLayout
     */
    public final SwipeRefreshLayout swipeLayout;

    /**
     * View R.id.textAccountsArchive
     */
    public final TextView textAccountsArchive;

    /**
     * View R.id.textLabelHelper
     */
    public final TextView textLabelHelper;

    /**
     * Receives the two nested bindings alongside the plain views; parameter order must match the
     * call at the end of bind.
     */
    private AccountsListActivityBinding(RelativeLayout rootView,
        AddButtonBinding layoutEmptyCards, FrameLayout layoutProgress,
        ConstraintLayout layoutTop, RecyclerView listAccounts,
        RecyclerView listAccountsArchive, SwipeRefreshLayout swipeLayout,
        TextView textAccountsArchive, TextView textLabelHelper,
        ToolbarAccountsBinding toolBar, View viewVertical) {
        this.rootView = rootView;
        this.layoutProgress = layoutProgress;
        this.layoutTop = layoutTop;
        this.listAccounts = listAccounts;
        this.listAccountsArchive = listAccountsArchive;
        this.swipeLayout = swipeLayout;
        this.textAccountsArchive = textAccountsArchive;
        this.textLabelHelper = textLabelHelper;
    }

    public RelativeLayout getRoot() {
        return rootView;
    }

    /**
     * Uses a null parent and false, so the root is built without parent layout params and left
     * unattached.
     */
    public static AccountsListActivityBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static AccountsListActivityBinding inflate(LayoutInflater inflater,
        ViewGroup parent, boolean attachToRoot) {
        // The inflater's attach flag is always false; attaching happens through addView below only
        // when requested, and then parent must be non-null.
        View root = inflater.inflate(R.layout.accounts_list_activity, parent, false);
        if (attachToRoot) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * All ten ids must be present under rootView; when several are missing, the first in this
     * lookup order is the one named.
     */
    public static AccountsListActivityBinding bind(View rootView) {
        // id tracks the view being looked up so a missing one can be named in the exception.
        int id;
        missingId: {
            id = R.id.layoutEmptyCards;
            View layoutEmptyCards = ViewBindings.findChildViewById(rootView, R.id.layoutEmptyCards);
            if (layoutEmptyCards == null) {
                break missingId;
            }
            // The found view is handed to AddButtonBinding.bind before the next id is looked up,
            // so whatever that call throws surfaces before later ids are checked.
            AddButtonBinding binding_layoutEmptyCards = AddButtonBinding.bind(layoutEmptyCards);

            id = R.id.layoutProgress;
            FrameLayout layoutProgress = ViewBindings.findChildViewById(rootView, R.id.layoutProgress);
            if (layoutProgress == null) {
                break missingId;
            }

            id = R.id.layoutTop;
            ConstraintLayout layoutTop = ViewBindings.findChildViewById(rootView, R.id.layoutTop);
            if (layoutTop == null) {
                break missingId;
            }

            id = R.id.listAccounts;
            RecyclerView listAccounts = ViewBindings.findChildViewById(rootView, R.id.listAccounts);
            if (listAccounts == null) {
                break missingId;
            }

            id = R.id.listAccountsArchive;
            RecyclerView listAccountsArchive = ViewBindings.findChildViewById(rootView, R.id.listAccountsArchive);
            if (listAccountsArchive == null) {
                break missingId;
            }

            id = R.id.swipeLayout;
            SwipeRefreshLayout swipeLayout = ViewBindings.findChildViewById(rootView, R.id.swipeLayout);
            if (swipeLayout == null) {
                break missingId;
            }

            id = R.id.textAccountsArchive;
            TextView textAccountsArchive = ViewBindings.findChildViewById(rootView, R.id.textAccountsArchive);
            if (textAccountsArchive == null) {
                break missingId;
            }

            id = R.id.textLabelHelper;
            TextView textLabelHelper = ViewBindings.findChildViewById(rootView, R.id.textLabelHelper);
            if (textLabelHelper == null) {
                break missingId;
            }

            // The lookup uses the id tool_bar while the constructor parameter is named toolBar; it
            // is the id that must match the layout.
            id = R.id.tool_bar;
            View tool_bar = ViewBindings.findChildViewById(rootView, R.id.tool_bar);
            if (tool_bar == null) {
                break missingId;
            }
            ToolbarAccountsBinding binding_toolBar = ToolbarAccountsBinding.bind(tool_bar);

            id = R.id.viewVertical;
            View viewVertical = ViewBindings.findChildViewById(rootView, R.id.viewVertical);
            if (viewVertical == null) {
                break missingId;
            }

            // The root is cast to RelativeLayout only after every lookup succeeds, so a wrong root
            // type with all ids present throws ClassCastException here.
            return new AccountsListActivityBinding((RelativeLayout) rootView, binding_layoutEmptyCards, layoutProgress, layoutTop, listAccounts, listAccountsArchive, swipeLayout, textAccountsArchive, textLabelHelper, binding_toolBar, viewVertical);
        }
        // Turns the id left by the failed lookup into its resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
