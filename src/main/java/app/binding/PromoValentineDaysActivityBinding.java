/*
 * Wraps the promo_valentine_days_activity layout in typed fields, including two included
 * sub-layouts that are each held as their own binding object. inflate builds the tree and passes
 * its root to bind. bind finds each required id under the root in order, then either returns a
 * holder whose fields never change or throws naming the first missing id. The one-argument inflate
 * builds the tree without any parent.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.ixreren.android.R;

/**
 * Built only by bind. Each field is final and fixed to the one tree that was bound.
 */
public final class PromoValentineDaysActivityBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageView back;

    @NonNull
    public final ConstraintLayout cardSubscription;

    /**
     * Binding for the layout included under R.id.layoutContainerError. Reach the views of that
     * sub-layout through this object.
     */
    @NonNull
    public final ErrorContainerBinding layoutContainerError;

    /**
     * layoutContainerProgress is an included layout wrapped in ProgressLayoutBinding. It is
     * distinct from layoutProgress, which is a plain LinearLayout under its own id.
     */
    @NonNull
    public final ProgressLayoutBinding layoutContainerProgress;

    @NonNull
    public final LinearLayout layoutProgress;

    @NonNull
    public final LinearLayout managerSubscription;

    @NonNull
    public final TextView price;

    @NonNull
    public final TextView textDay;

    @NonNull
    public final TextView textHours;

    @NonNull
    public final TextView textMinutes;

    @NonNull
    public final TextView textSeconds;

    /**
     * Arguments are matched by position with the call at the end of bind. Runs of same-typed
     * parameters, such as the ConstraintLayout group around layoutDay and the TextViews textDay,
     * textDetails and textHours, mean a swapped argument compiles silently. Change this list and
     * that call together.
     */
    private PromoValentineDaysActivityBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView back,
                                              @NonNull ConstraintLayout cardSubscription,
                                              @NonNull ImageView imageDetails, @NonNull ImageView imageTop,
                                              @NonNull ImageView imgPromo,
                                              @NonNull ErrorContainerBinding layoutContainerError,
                                              @NonNull ProgressLayoutBinding layoutContainerProgress,
                                              @NonNull ConstraintLayout layoutCounter,
                                              @NonNull ConstraintLayout layoutDay,
                                              @NonNull ConstraintLayout layoutHours,
                                              @NonNull ConstraintLayout layoutMinutes,
                                              @NonNull LinearLayout layoutProgress,
                                              @NonNull ConstraintLayout layoutSeconds,
                                              @NonNull LinearLayout managerSubscription,
                                              @NonNull TextView messageDetails, @NonNull TextView period,
                                              @NonNull TextView plan, @NonNull TextView price,
                                              @NonNull TextView textDay, @NonNull TextView textDetails,
                                              @NonNull TextView textHours, @NonNull TextView textMinutes,
                                              @NonNull TextView textOnce, @NonNull TextView textSeconds,
                                              @NonNull TextView textSignature, @NonNull TextView textStart,
                                              @NonNull TextView titleMsg) {
        this.rootView = rootView;
        this.back = back;
        this.cardSubscription = cardSubscription;
        this.layoutContainerError = layoutContainerError;
        this.layoutContainerProgress = layoutContainerProgress;
        this.layoutProgress = layoutProgress;
        this.managerSubscription = managerSubscription;
        this.price = price;
        this.textDay = textDay;
        this.textHours = textHours;
        this.textMinutes = textMinutes;
        this.textSeconds = textSeconds;
    }

    /**
     * Returns the ConstraintLayout given to bind, never null.
     */
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Same as inflate(inflater, null, false). With no parent, layout attributes on the root
     * element are not turned into layout params, and the addView branch is never taken, so the
     * null-parent failure cannot occur here.
     */
    @NonNull
    public static PromoValentineDaysActivityBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The parent, if given, supplies layout params for the root. The root is added to it only when
     * attachToParent is true.
     */
    @NonNull
    public static PromoValentineDaysActivityBinding inflate(@NonNull LayoutInflater inflater,
                                                            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.promo_valentine_days_activity, parent, false);
        if (attachToParent) {
            // A true attachToParent with a null parent throws a NullPointerException at this call,
            // before binding starts.
            parent.addView(root);
        }
        // Binding happens after the root is attached, so a missing id throws with the tree already
        // inside parent.
        return bind(root);
    }

    /**
     * Looks up every required id below rootView and stops at the first one missing. A view of the
     * wrong class under an expected id throws a ClassCastException at its lookup. The method never
     * returns null.
     */
    @NonNull
    public static PromoValentineDaysActivityBinding bind(@NonNull View rootView) {
        // Breaks out with the id of the first required view that is missing.
        int id;
        // The block's only normal exit is its return. Any break falls through to the throw below,
        // with id still holding the failing id.
        missingId: {
            // id is set before each lookup so a break names that view. For example, if back,
            // cardSubscription and imageDetails are found but imageTop is not, the message names
            // imageTop and no later id is checked.
            id = R.id.back;
            ImageView back = ViewBindings.findChildViewById(rootView, id);
            if (back == null) {
                break missingId;
            }

            id = R.id.cardSubscription;
            ConstraintLayout cardSubscription = ViewBindings.findChildViewById(rootView, id);
            if (cardSubscription == null) {
                break missingId;
            }

            // imageDetails, imageTop, imgPromo, layoutCounter, layoutDay, layoutHours,
            // layoutMinutes, layoutSeconds, messageDetails, period, plan, textDetails, textOnce,
            // textSignature, textStart and titleMsg have no public field. They are required all
            // the same.
            id = R.id.imageDetails;
            ImageView imageDetails = ViewBindings.findChildViewById(rootView, id);
            if (imageDetails == null) {
                break missingId;
            }

            id = R.id.imageTop;
            ImageView imageTop = ViewBindings.findChildViewById(rootView, id);
            if (imageTop == null) {
                break missingId;
            }

            id = R.id.imgPromo;
            ImageView imgPromo = ViewBindings.findChildViewById(rootView, id);
            if (imgPromo == null) {
                break missingId;
            }

            id = R.id.layoutContainerError;
            // The included layout is looked up as a plain View and wrapped immediately. Only the
            // binding is kept.
            View layoutContainerError = ViewBindings.findChildViewById(rootView, id);
            if (layoutContainerError == null) {
                break missingId;
            }
            ErrorContainerBinding binding_layoutContainerError = ErrorContainerBinding.bind(layoutContainerError);

            id = R.id.layoutContainerProgress;
            View layoutContainerProgress = ViewBindings.findChildViewById(rootView, id);
            if (layoutContainerProgress == null) {
                break missingId;
            }
            // Same pattern as the error container. Any failure inside ProgressLayoutBinding.bind
            // surfaces before the counter ids are checked.
            ProgressLayoutBinding binding_layoutContainerProgress = ProgressLayoutBinding.bind(layoutContainerProgress);

            id = R.id.layoutCounter;
            ConstraintLayout layoutCounter = ViewBindings.findChildViewById(rootView, id);
            if (layoutCounter == null) {
                break missingId;
            }

            id = R.id.layoutDay;
            ConstraintLayout layoutDay = ViewBindings.findChildViewById(rootView, id);
            if (layoutDay == null) {
                break missingId;
            }

            id = R.id.layoutHours;
            ConstraintLayout layoutHours = ViewBindings.findChildViewById(rootView, id);
            if (layoutHours == null) {
                break missingId;
            }

            id = R.id.layoutMinutes;
            ConstraintLayout layoutMinutes = ViewBindings.findChildViewById(rootView, id);
            if (layoutMinutes == null) {
                break missingId;
            }

            // This is the plain LinearLayout field, separate from the included
            // layoutContainerProgress above.
            id = R.id.layoutProgress;
            LinearLayout layoutProgress = ViewBindings.findChildViewById(rootView, id);
            if (layoutProgress == null) {
                break missingId;
            }

            id = R.id.layoutSeconds;
            ConstraintLayout layoutSeconds = ViewBindings.findChildViewById(rootView, id);
            if (layoutSeconds == null) {
                break missingId;
            }

            id = R.id.managerSubscription;
            LinearLayout managerSubscription = ViewBindings.findChildViewById(rootView, id);
            if (managerSubscription == null) {
                break missingId;
            }

            id = R.id.messageDetails;
            TextView messageDetails = ViewBindings.findChildViewById(rootView, id);
            if (messageDetails == null) {
                break missingId;
            }

            id = R.id.period;
            TextView period = ViewBindings.findChildViewById(rootView, id);
            if (period == null) {
                break missingId;
            }

            id = R.id.plan;
            TextView plan = ViewBindings.findChildViewById(rootView, id);
            if (plan == null) {
                break missingId;
            }

            id = R.id.price;
            TextView price = ViewBindings.findChildViewById(rootView, id);
            if (price == null) {
                break missingId;
            }

            id = R.id.textDay;
            TextView textDay = ViewBindings.findChildViewById(rootView, id);
            if (textDay == null) {
                break missingId;
            }

            id = R.id.textDetails;
            TextView textDetails = ViewBindings.findChildViewById(rootView, id);
            if (textDetails == null) {
                break missingId;
            }

            id = R.id.textHours;
            TextView textHours = ViewBindings.findChildViewById(rootView, id);
            if (textHours == null) {
                break missingId;
            }

            id = R.id.textMinutes;
            TextView textMinutes = ViewBindings.findChildViewById(rootView, id);
            if (textMinutes == null) {
                break missingId;
            }

            id = R.id.textOnce;
            TextView textOnce = ViewBindings.findChildViewById(rootView, id);
            if (textOnce == null) {
                break missingId;
            }

            id = R.id.textSeconds;
            TextView textSeconds = ViewBindings.findChildViewById(rootView, id);
            if (textSeconds == null) {
                break missingId;
            }

            id = R.id.textSignature;
            TextView textSignature = ViewBindings.findChildViewById(rootView, id);
            if (textSignature == null) {
                break missingId;
            }

            id = R.id.textStart;
            TextView textStart = ViewBindings.findChildViewById(rootView, id);
            if (textStart == null) {
                break missingId;
            }

            // titleMsg is the last required view. Reaching the return below means every lookup
            // succeeded.
            id = R.id.titleMsg;
            TextView titleMsg = ViewBindings.findChildViewById(rootView, id);
            if (titleMsg == null) {
                break missingId;
            }

            // The cast of rootView happens only here, after all lookups. A root that is not a
            // ConstraintLayout therefore fails with a ClassCastException only when every id was
            // found, while a missing id is reported first.
            return new PromoValentineDaysActivityBinding((ConstraintLayout) rootView, back,
                    cardSubscription, imageDetails, imageTop, imgPromo, binding_layoutContainerError,
                    binding_layoutContainerProgress, layoutCounter, layoutDay, layoutHours,
                    layoutMinutes, layoutProgress, layoutSeconds, managerSubscription,
                    messageDetails, period, plan, price, textDay, textDetails, textHours,
                    textMinutes, textOnce, textSeconds, textSignature, textStart, titleMsg);
        }
        // Reached only by a break. getResourceName gives the full package:type/entry name of the
        // failing id.
        String missingId = rootView.getResources().getResourceName(id);
        // Callers that want to recover from a mismatched layout must catch NullPointerException.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
