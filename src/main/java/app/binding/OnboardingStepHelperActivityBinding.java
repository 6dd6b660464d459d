/*
 * Binds the onboarding_step_helper_activity layout, a FrameLayout root containing three step
 * sections, each exposed as its own binding object. inflate builds the tree and calls bind, which
 * finds each section's view by id and passes it to the matching step binding's bind before moving
 * on to the next. The first section id not found ends binding with a NullPointerException naming
 * it.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewbinding.ViewBindings;

import com.ixreren.android.R;

/**
 * Binding for the onboarding_step_helper_activity layout.
 */
public final class OnboardingStepHelperActivityBinding {
    private final FrameLayout rootView;

    /**
     * View R.id.layoutStepOne
     */
    public final TutorialStepOneBinding layoutStepOne;

    /**
     * View R.id.layoutStepThree
     */
    public final TutorialStepThreeBinding layoutStepThree;

    /**
     * View R.id.layoutStepTwo
     */
    public final TutorialStepTwoBinding layoutStepTwo;

    /**
     * Stores the three nested bindings; the Three-before-Two parameter order mirrors bind's lookup
     * order and its final call, so keep them matched when editing.
     */
    private OnboardingStepHelperActivityBinding(FrameLayout rootView,
        TutorialStepOneBinding layoutStepOne,
        TutorialStepThreeBinding layoutStepThree,
        TutorialStepTwoBinding layoutStepTwo) {
        this.rootView = rootView;
        this.layoutStepOne = layoutStepOne;
        this.layoutStepThree = layoutStepThree;
        this.layoutStepTwo = layoutStepTwo;
    }

    public FrameLayout getRoot() {
        return rootView;
    }

    public static OnboardingStepHelperActivityBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static OnboardingStepHelperActivityBinding inflate(LayoutInflater inflater,
        ViewGroup parent, boolean attachToRoot) {
        View root = inflater.inflate(R.layout.onboarding_step_helper_activity, parent, false);
        if (attachToRoot) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Sections are looked up in the order one, three, two, so if both three and two are absent the
     * message names layoutStepThree.
     */
    public static OnboardingStepHelperActivityBinding bind(View rootView) {
        // id tracks the view being looked up so a missing one can be named in the exception.
        int id;
        missingId: {
            id = R.id.layoutStepOne;
            View layoutStepOne = ViewBindings.findChildViewById(rootView, R.id.layoutStepOne);
            if (layoutStepOne == null) {
                break missingId;
            }
            // The nested bind runs before the next section is looked up, so anything it throws
            // surfaces before later ids are checked.
            TutorialStepOneBinding binding_layoutStepOne = TutorialStepOneBinding.bind(layoutStepOne);

            id = R.id.layoutStepThree;
            View layoutStepThree = ViewBindings.findChildViewById(rootView, R.id.layoutStepThree);
            if (layoutStepThree == null) {
                break missingId;
            }
            TutorialStepThreeBinding binding_layoutStepThree = TutorialStepThreeBinding.bind(layoutStepThree);

            id = R.id.layoutStepTwo;
            View layoutStepTwo = ViewBindings.findChildViewById(rootView, R.id.layoutStepTwo);
            if (layoutStepTwo == null) {
                break missingId;
            }
            TutorialStepTwoBinding binding_layoutStepTwo = TutorialStepTwoBinding.bind(layoutStepTwo);

            // The root is cast to FrameLayout only after all three sections are bound.
            return new OnboardingStepHelperActivityBinding((FrameLayout) rootView, binding_layoutStepOne, binding_layoutStepThree, binding_layoutStepTwo);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
