/*
 * Gives typed access to the views of the promotion_activity layout, including two nested bindings
 * for included sub-layouts. inflate() builds the tree from the layout resource, optionally
 * attaches it to a parent, and passes the root to bind(). bind() looks up every required child in
 * a fixed order. For the two include containers it wraps the found view by calling
 * ErrorContainerBinding.bind and ProgressLayoutBinding.bind. Once all are found it builds the
 * binding; at the first missing id it throws an exception naming that id. Only part of the
 * looked-up views are kept as public fields, and the rest act as presence checks.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.ixreren.android.R;

/**
 * Built only by bind(), which passes the private constructor only non-null views, so every public
 * field of a returned instance is non-null.
 */
public final class PromotionBinding {
    /**
     * The view given to bind(), cast to ConstraintLayout; getRoot() returns this same object.
     */
    private final ConstraintLayout rootView;

    /**
     * Holds the view found under R.id.back, not under an id named backButton.
     */
    public final ImageView backButton;

    public final ConstraintLayout cardSubscription;

    public final ImageView imgPromo;

    /**
     * Nested binding over the view found at R.id.layoutContainerError, created by passing that
     * view to ErrorContainerBinding.bind.
     */
    public final ErrorContainerBinding layoutContainerError;

    /**
     * Nested binding over the view found at R.id.layoutContainerProgress, created by passing that
     * view to ProgressLayoutBinding.bind.
     */
    public final ProgressLayoutBinding layoutContainerProgress;

    /**
     * Assigned from the lay-prefixed constructor parameter, which bind() fills from
     * R.id.layoutProgress.
     */
    public final LinearLayout layoutProgress;

    public final LinearLayout managerSubscription;

    public final TextView messageDetails;

    public final TextView period;

    public final TextView price;

    public final TextView textDay;

    public final TextView textHours;

    public final TextView textInformation;

    public final TextView textMinutes;

    public final TextView textOnce;

    public final TextView textSeconds;

    public final TextView titleMsg;

    /**
     * Of the 27 views passed after rootView, 17 are stored. imageDetails, imageTop, layoutCounter,
     * layoutDay, layoutHours, layoutMinutes, layoutSeconds, plan, textDetails and textStart get no
     * field, so the binding gives no access to them after construction.
     */
    private PromotionBinding(ConstraintLayout rootView, ImageView backButton, ConstraintLayout cardSubscription,
            ImageView imageDetails, ImageView imageTop, ImageView imgPromo,
            ErrorContainerBinding layContainerError, ProgressLayoutBinding layContainerProgress,
            ConstraintLayout layoutCounter, ConstraintLayout layoutDay,
            ConstraintLayout layoutHours, ConstraintLayout layoutMinutes, LinearLayout layProgress,
            ConstraintLayout layoutSeconds, LinearLayout managerSubscription,
            TextView messageDetails, TextView period, TextView plan, TextView price,
            TextView textDay, TextView textDetails, TextView textHours, TextView textInformation,
            TextView textMinutes, TextView textOnce, TextView textSeconds, TextView textStart,
            TextView titleMsg) {
        this.rootView = rootView;
        this.backButton = backButton;
        this.cardSubscription = cardSubscription;
        this.imgPromo = imgPromo;
        // The lay-prefixed parameters land in layout-prefixed fields; the ids looked up in bind()
        // use the layout- spelling.
        this.layoutContainerError = layContainerError;
        this.layoutContainerProgress = layContainerProgress;
        this.layoutProgress = layProgress;
        this.managerSubscription = managerSubscription;
        this.messageDetails = messageDetails;
        this.period = period;
        this.price = price;
        this.textDay = textDay;
        this.textHours = textHours;
        this.textInformation = textInformation;
        this.textMinutes = textMinutes;
        this.textOnce = textOnce;
        this.textSeconds = textSeconds;
        this.titleMsg = titleMsg;
    }

    /**
     * Returns the same root that was inflated or passed to bind(), never a copy.
     */
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * No parent is given, so the root's XML layout attributes are not resolved against a container
     * and the tree is not attached anywhere.
     */
    public static PromotionBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * When attachToParent is true, parent must be non-null because addView is called on it
     * directly.
     */
    public static PromotionBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // attachToRoot is always passed as false; a non-null parent only supplies layout params
        // here, and any attaching is done explicitly afterwards.
        View root = inflater.inflate(R.layout.promotion_activity, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // Binding happens after the optional addView, so a missing view still leaves the root
        // attached to parent when bind() throws.
        return bind(root);
    }

    /**
     * The lookups run in a fixed order, and each depends on every earlier one succeeding.
     * Reordering them changes which id is reported when several views are missing at once.
     */
    public static PromotionBinding bind(View rootView) {
        // id always holds the most recently requested id, so after a failed null check it names
        // the first view that could not be found.
        int id;
        id = R.id.back;
        ImageView backButton = ViewBindings.findChildViewById(rootView, id);
        if (backButton != null) {
            id = R.id.cardSubscription;
            ConstraintLayout cardSubscription = ViewBindings.findChildViewById(rootView, id);
            if (cardSubscription != null) {
                id = R.id.imageDetails;
                ImageView imageDetails = ViewBindings.findChildViewById(rootView, id);
                if (imageDetails != null) {
                    id = R.id.imageTop;
                    ImageView imageTop = ViewBindings.findChildViewById(rootView, id);
                    if (imageTop != null) {
                        id = R.id.imgPromo;
                        ImageView imgPromo = ViewBindings.findChildViewById(rootView, id);
                        if (imgPromo != null) {
                            id = R.id.layoutContainerError;
                            // Looked up as a plain View because it is not stored directly; it only
                            // serves as the root handed to the nested binding on the next line.
                            View layContainerError = ViewBindings.findChildViewById(rootView, id);
                            if (layContainerError != null) {
                                // The nested binding is created as soon as its container is found,
                                // before the later lookups, so it is built even when a later view
                                // turns out to be missing and bind() then throws.
                                ErrorContainerBinding binding_layContainerError = ErrorContainerBinding.bind(layContainerError);
                                id = R.id.layoutContainerProgress;
                                View layContainerProgress = ViewBindings.findChildViewById(rootView, id);
                                if (layContainerProgress != null) {
                                    // Same pattern as the error container: the found view is
                                    // wrapped by ProgressLayoutBinding.bind before lookups
                                    // continue with R.id.layoutCounter.
                                    ProgressLayoutBinding binding_layContainerProgress = ProgressLayoutBinding.bind(layContainerProgress);
                                    id = R.id.layoutCounter;
                                    // layoutCounter and the day, hours, minutes and seconds
                                    // containers are required to exist, but none of them is kept
                                    // in a field.
                                    ConstraintLayout layoutCounter = ViewBindings.findChildViewById(rootView, id);
                                    if (layoutCounter != null) {
                                        id = R.id.layoutDay;
                                        ConstraintLayout layoutDay = ViewBindings.findChildViewById(rootView, id);
                                        if (layoutDay != null) {
                                            id = R.id.layoutHours;
                                            ConstraintLayout layoutHours = ViewBindings.findChildViewById(rootView, id);
                                            if (layoutHours != null) {
                                                id = R.id.layoutMinutes;
                                                ConstraintLayout layoutMinutes = ViewBindings.findChildViewById(rootView, id);
                                                if (layoutMinutes != null) {
                                                    id = R.id.layoutProgress;
                                                    LinearLayout layProgress = ViewBindings.findChildViewById(rootView, id);
                                                    if (layProgress != null) {
                                                        id = R.id.layoutSeconds;
                                                        ConstraintLayout layoutSeconds = ViewBindings.findChildViewById(rootView, id);
                                                        if (layoutSeconds != null) {
                                                            id = R.id.managerSubscription;
                                                            LinearLayout managerSubscription = ViewBindings.findChildViewById(rootView, id);
                                                            if (managerSubscription != null) {
                                                                id = R.id.messageDetails;
                                                                TextView messageDetails = ViewBindings.findChildViewById(rootView, id);
                                                                if (messageDetails != null) {
                                                                    id = R.id.period;
                                                                    TextView period = ViewBindings.findChildViewById(rootView, id);
                                                                    if (period != null) {
                                                                        id = R.id.plan;
                                                                        // plan is checked for presence only; its view is
                                                                        // passed to the constructor but stored nowhere.
                                                                        TextView plan = ViewBindings.findChildViewById(rootView, id);
                                                                        if (plan != null) {
                                                                            id = R.id.price;
                                                                            TextView price = ViewBindings.findChildViewById(rootView, id);
                                                                            if (price != null) {
                                                                                id = R.id.textDay;
                                                                                TextView textDay = ViewBindings.findChildViewById(rootView, id);
                                                                                if (textDay != null) {
                                                                                    id = R.id.textDetails;
                                                                                    TextView textDetails = ViewBindings.findChildViewById(rootView, id);
                                                                                    if (textDetails != null) {
                                                                                        id = R.id.textHours;
                                                                                        TextView textHours = ViewBindings.findChildViewById(rootView, id);
                                                                                        if (textHours != null) {
                                                                                            id = R.id.textInformation;
                                                                                            TextView textInformation = ViewBindings.findChildViewById(rootView, id);
                                                                                            if (textInformation != null) {
                                                                                                id = R.id.textMinutes;
                                                                                                TextView textMinutes = ViewBindings.findChildViewById(rootView, id);
                                                                                                if (textMinutes != null) {
                                                                                                    id = R.id.textOnce;
                                                                                                    TextView textOnce = ViewBindings.findChildViewById(rootView, id);
                                                                                                    if (textOnce != null) {
                                                                                                        id = R.id.textSeconds;
                                                                                                        TextView textSeconds = ViewBindings.findChildViewById(rootView, id);
                                                                                                        if (textSeconds != null) {
                                                                                                            id = R.id.textStart;
                                                                                                            // textStart is the last of the views that are
                                                                                                            // required but not kept, along with plan,
                                                                                                            // textDetails and the counter containers above.
                                                                                                            TextView textStart = ViewBindings.findChildViewById(rootView, id);
                                                                                                            if (textStart != null) {
                                                                                                                id = R.id.titleMsg;
                                                                                                                TextView titleMsg = ViewBindings.findChildViewById(rootView, id);
                                                                                                                if (titleMsg != null) {
                                                                                                                    // Reached only when all 27 lookups found a view. The
                                                                                                                    // root cast throws ClassCastException if the
                                                                                                                    // layout's root is not a ConstraintLayout.
                                                                                                                    return new PromotionBinding((ConstraintLayout) rootView, backButton, cardSubscription, imageDetails, imageTop, imgPromo, binding_layContainerError, binding_layContainerProgress, layoutCounter, layoutDay, layoutHours, layoutMinutes, layProgress, layoutSeconds, managerSubscription, messageDetails, period, plan, price, textDay, textDetails, textHours, textInformation, textMinutes, textOnce, textSeconds, textStart, titleMsg);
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
        // Example: if every view up to R.id.period is found but R.id.plan is not, id is R.id.plan
        // here, getResourceName returns its package-qualified name ending in id/plan, and the
        // thrown message ends with that name.
        String missingId = rootView.getResources().getResourceName(id);
        // A NullPointerException is thrown instead of returning a partial binding, so callers
        // never receive a binding with null fields.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
