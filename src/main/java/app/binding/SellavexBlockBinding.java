/*
 * Binds the sellavex_block_activity layout to typed references. inflate() builds the tree from the
 * layout resource and optionally attaches it to a parent before calling bind(). bind() looks up
 * each required child in a fixed order. It returns a binding only when all of them exist, and
 * otherwise throws with the name of the first missing id.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;
import com.ixreren.android.R;

/**
 * Typed handles to the sellavex_block_activity layout. Only the two buttons and progressView are
 * exposed, but bind() requires all thirteen looked-up views.
 */
public final class SellavexBlockBinding {
    /**
     * The object passed to bind(), cast to ConstraintLayout and returned unchanged by getRoot().
     */
    private final ConstraintLayout rootView;

    public final MaterialCardView buttonClear;

    public final MaterialCardView buttonContinue;

    public final ConstraintLayout progressView;

    /**
     * circleProgressBar, img, imgClear, logo and the five text views are received here but not
     * assigned, so they cannot be reached through the binding later.
     */
    private SellavexBlockBinding(ConstraintLayout rootView, MaterialCardView buttonClear,
            MaterialCardView buttonContinue, CircleProgressBar circleProgressBar, ImageView img,
            ImageView imgClear, ImageView logo, ConstraintLayout progressView, TextView textClear,
            TextView textContinue, TextView textMenu, TextView textObjective,
            TextView textSubObjective) {
        this.rootView = rootView;
        this.buttonClear = buttonClear;
        this.buttonContinue = buttonContinue;
        this.progressView = progressView;
    }

    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * A null parent means the root's XML layout attributes are not applied against any container
     * and the tree stays unattached.
     */
    public static SellavexBlockBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * If attachToParent is true, parent must be non-null since addView is called on it without a
     * check.
     */
    public static SellavexBlockBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // attachToRoot is always false here; parent only informs the root's layout params, and the
        // explicit addView below does any attaching.
        View root = inflater.inflate(R.layout.sellavex_block_activity, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // Runs after any addView, so a missing required view leaves the root already attached to
        // parent when bind() throws.
        return bind(root);
    }

    public static SellavexBlockBinding bind(View rootView) {
        // Each lookup overwrites id first, so when a null check fails, id names the first missing
        // view in lookup order.
        int id;
        id = R.id.buttonClear;
        MaterialCardView buttonClear = ViewBindings.findChildViewById(rootView, id);
        if (buttonClear != null) {
            id = R.id.buttonContinue;
            MaterialCardView buttonContinue = ViewBindings.findChildViewById(rootView, id);
            if (buttonContinue != null) {
                id = R.id.circleProgressBar;
                // From here on the views are checked for presence but none is stored, except
                // progressView.
                CircleProgressBar circleProgressBar = ViewBindings.findChildViewById(rootView, id);
                if (circleProgressBar != null) {
                    id = R.id.img;
                    ImageView img = ViewBindings.findChildViewById(rootView, id);
                    if (img != null) {
                        id = R.id.imgClear;
                        ImageView imgClear = ViewBindings.findChildViewById(rootView, id);
                        if (imgClear != null) {
                            id = R.id.logo;
                            ImageView logo = ViewBindings.findChildViewById(rootView, id);
                            if (logo != null) {
                                id = R.id.progressView;
                                ConstraintLayout progressView = ViewBindings.findChildViewById(rootView, id);
                                if (progressView != null) {
                                    id = R.id.textClear;
                                    TextView textClear = ViewBindings.findChildViewById(rootView, id);
                                    if (textClear != null) {
                                        id = R.id.textContinue;
                                        TextView textContinue = ViewBindings.findChildViewById(rootView, id);
                                        if (textContinue != null) {
                                            id = R.id.textMenu;
                                            TextView textMenu = ViewBindings.findChildViewById(rootView, id);
                                            if (textMenu != null) {
                                                id = R.id.textObjective;
                                                TextView textObjective = ViewBindings.findChildViewById(rootView, id);
                                                if (textObjective != null) {
                                                    id = R.id.textSubObjective;
                                                    TextView textSubObjective = ViewBindings.findChildViewById(rootView, id);
                                                    if (textSubObjective != null) {
                                                        // Reached only after every lookup succeeds. The cast
                                                        // throws ClassCastException if the layout root is
                                                        // not a ConstraintLayout.
                                                        return new SellavexBlockBinding((ConstraintLayout) rootView, buttonClear, buttonContinue, circleProgressBar, img, imgClear, logo, progressView, textClear, textContinue, textMenu, textObjective, textSubObjective);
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
        // Example: if buttonClear is found but buttonContinue is missing, id is still
        // R.id.buttonContinue and the thrown message ends with its package-qualified name ending
        // in id/buttonContinue.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
