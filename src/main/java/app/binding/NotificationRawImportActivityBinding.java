/*
 * Binds the notification_raw_import_activity layout, a FrameLayout root with a list, a refresh
 * wrapper, an empty-state panel and toolbar controls. inflate builds the tree from the resource
 * and delegates to bind, which walks ten required ids in order and throws a NullPointerException
 * naming the first one absent. Only after every lookup succeeds does bind cast the root and build
 * the binding, whose public fields give callers typed access while getRoot returns the root.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBindings;

import com.ixreren.android.R;

/**
 * Binding for the notification_raw_import_activity layout.
 */
public final class NotificationRawImportActivityBinding {
    /**
     * Root FrameLayout, set once in the constructor and returned by getRoot.
     */
    private final FrameLayout rootView;

    /**
     * View R.id.emptyStateLayout
     */
    public final LinearLayout emptyStateLayout;

    /**
     * View R.id.recyclerView
     */
    public final RecyclerView recyclerView;

    /**
     * View R.id.swipeLayout
     */
    public final SwipeRefreshLayout swipeLayout;

    /**
     * View R.id.toolbarBack
     */
    public final ImageView toolbarBack;

    /**
     * View R.id.toolbarCustomTitle
     */
    public final TextView toolbarCustomTitle;

    /**
     * View R.id.toolbarItemAll
     */
    public final TextView toolbarItemAll;

    /**
     * View R.id.toolbarItemDelete
     */
    public final ImageView toolbarItemDelete;

    /**
     * View R.id.toolbarItemOptions
     */
    public final ImageView toolbarItemOptions;

    /**
     * Argument order must match the call in bind; adjacent parameters share types
     * (toolbarCustomTitle and toolbarItemAll are TextViews, toolbarItemDelete and
     * toolbarItemOptions are ImageViews), so a swap would compile and mix up the views.
     */
    private NotificationRawImportActivityBinding(
        FrameLayout rootView, LinearLayout emptyStateLayout,
        RelativeLayout mainLayout, RecyclerView recyclerView,
        View separatorToolbar, SwipeRefreshLayout swipeLayout,
        ImageView toolbarBack, TextView toolbarCustomTitle,
        TextView toolbarItemAll, ImageView toolbarItemDelete,
        ImageView toolbarItemOptions) {
        this.rootView = rootView;
        this.emptyStateLayout = emptyStateLayout;
        this.recyclerView = recyclerView;
        this.swipeLayout = swipeLayout;
        this.toolbarBack = toolbarBack;
        this.toolbarCustomTitle = toolbarCustomTitle;
        this.toolbarItemAll = toolbarItemAll;
        this.toolbarItemDelete = toolbarItemDelete;
        this.toolbarItemOptions = toolbarItemOptions;
    }

    public FrameLayout getRoot() {
        return rootView;
    }

    /**
     * Shortcut with no parent and no attaching, so the root gets no layout params from a parent.
     */
    public static NotificationRawImportActivityBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static NotificationRawImportActivityBinding inflate(LayoutInflater inflater,
        ViewGroup parent, boolean attachToRoot) {
        // The inflater's attach flag is always false; if attachToRoot is true, addView does the
        // attaching and needs a non-null parent.
        View root = inflater.inflate(R.layout.notification_raw_import_activity, parent, false);
        if (attachToRoot) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * rootView need not come from inflate: any view that is itself a FrameLayout and holds the ten
     * ids beneath it can be bound.
     */
    public static NotificationRawImportActivityBinding bind(View rootView) {
        // id tracks the view being looked up so a missing one can be named in the exception.
        int id;
        missingId: {
            id = R.id.emptyStateLayout;
            LinearLayout emptyStateLayout = ViewBindings.findChildViewById(rootView, R.id.emptyStateLayout);
            if (emptyStateLayout == null) {
                break missingId;
            }

            id = R.id.mainLayout;
            // The generic lookup casts to the declared RelativeLayout on assignment, so a view of
            // another class under this id throws ClassCastException instead of the missing-view
            // error.
            RelativeLayout mainLayout = ViewBindings.findChildViewById(rootView, R.id.mainLayout);
            if (mainLayout == null) {
                break missingId;
            }

            id = R.id.recyclerView;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, R.id.recyclerView);
            if (recyclerView == null) {
                break missingId;
            }

            id = R.id.separatorToolbar;
            View separatorToolbar = ViewBindings.findChildViewById(rootView, R.id.separatorToolbar);
            if (separatorToolbar == null) {
                break missingId;
            }

            id = R.id.swipeLayout;
            SwipeRefreshLayout swipeLayout = ViewBindings.findChildViewById(rootView, R.id.swipeLayout);
            if (swipeLayout == null) {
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

            id = R.id.toolbarItemAll;
            TextView toolbarItemAll = ViewBindings.findChildViewById(rootView, R.id.toolbarItemAll);
            if (toolbarItemAll == null) {
                break missingId;
            }

            id = R.id.toolbarItemDelete;
            ImageView toolbarItemDelete = ViewBindings.findChildViewById(rootView, R.id.toolbarItemDelete);
            if (toolbarItemDelete == null) {
                break missingId;
            }

            id = R.id.toolbarItemOptions;
            ImageView toolbarItemOptions = ViewBindings.findChildViewById(rootView, R.id.toolbarItemOptions);
            if (toolbarItemOptions == null) {
                break missingId;
            }

            // The root is cast to FrameLayout only after all ten lookups succeed.
            return new NotificationRawImportActivityBinding((FrameLayout) rootView, emptyStateLayout,
                mainLayout, recyclerView, separatorToolbar, swipeLayout, toolbarBack,
                toolbarCustomTitle, toolbarItemAll, toolbarItemDelete, toolbarItemOptions);
        }
        // id was set just before the lookup that failed; for example, if toolbarItemAll is absent,
        // id equals R.id.toolbarItemAll here and its resource name goes into the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
