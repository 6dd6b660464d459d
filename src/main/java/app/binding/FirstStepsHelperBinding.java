/*
 * Gives typed access to the views of the first_steps_helper layout. Both inflate() overloads build
 * the view tree from that layout resource, optionally attach it to a parent, and hand its root to
 * bind(). bind() looks up each required child by id in a fixed order and either builds a binding
 * holding them or throws an exception naming the first id it could not find. Callers then reach
 * the tree through getRoot() and the public fields.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBindings;

import com.ixreren.android.R;

import pl.droidsonroids.gif.GifImageView;

/**
 * The constructor is private and is called only from bind(), which passes it only non-null views,
 * so every public field of a returned binding is non-null.
 */
public final class FirstStepsHelperBinding {
    /**
     * The exact view passed to bind(), cast to ConstraintLayout, and returned as-is by getRoot().
     */
    private final ConstraintLayout rootView;

    public final TextView buttonNext;

    public final TextView buttonNotImport;

    public final TextView buttonOk;

    /**
     * Holds the view found under R.id.gitImageStep; the field is named gifImage while the id and
     * the constructor parameter keep the gitImageStep spelling.
     */
    public final GifImageView gifImage;

    public final LinearLayout layoutIndicator;

    public final TextView progressOne;

    public final TextView progressThree;

    public final TextView progressTwo;

    public final TextView stepOneText;

    public final TextView stepOneTitle;

    public final ImageView toolbarBack;

    /**
     * guideline is accepted but stored in no field, so for that view bind() only checks that it
     * exists.
     */
    private FirstStepsHelperBinding(ConstraintLayout rootView, TextView buttonNext,
            TextView buttonNotImport, TextView buttonOk, GifImageView gitImageStep,
            Guideline guideline, LinearLayout layoutIndicator, TextView progressOne,
            TextView progressThree, TextView progressTwo, TextView stepOneText,
            TextView stepOneTitle, ImageView toolbarBack) {
        this.rootView = rootView;
        this.buttonNext = buttonNext;
        this.buttonNotImport = buttonNotImport;
        this.buttonOk = buttonOk;
        this.gifImage = gitImageStep;
        this.layoutIndicator = layoutIndicator;
        this.progressOne = progressOne;
        this.progressThree = progressThree;
        this.progressTwo = progressTwo;
        this.stepOneText = stepOneText;
        this.stepOneTitle = stepOneTitle;
        this.toolbarBack = toolbarBack;
    }

    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * With a null parent the inflater has no container to resolve the root's XML layout attributes
     * against, and nothing is attached.
     */
    public static FirstStepsHelperBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static FirstStepsHelperBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // attachToRoot is always false here: parent, when given, is used only to build the root's
        // layout params, and attaching is left to the next step. If attachToParent is true, parent
        // must not be null or addView throws.
        View root = inflater.inflate(R.layout.first_steps_helper, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // bind() runs after any attach, so if a required view is missing the root stays attached
        // to parent when the exception is thrown.
        return bind(root);
    }

    public static FirstStepsHelperBinding bind(View rootView) {
        // id is overwritten just before each lookup, so when a null check fails it still holds the
        // id of the first missing view, and the error at the end reports that one.
        int id;
        id = R.id.buttonNext;
        TextView buttonNext = ViewBindings.findChildViewById(rootView, id);
        if (buttonNext != null) {
            id = R.id.buttonNotImport;
            TextView buttonNotImport = ViewBindings.findChildViewById(rootView, id);
            if (buttonNotImport != null) {
                id = R.id.buttonOk;
                TextView buttonOk = ViewBindings.findChildViewById(rootView, id);
                if (buttonOk != null) {
                    id = R.id.gitImageStep;
                    GifImageView gitImageStep = ViewBindings.findChildViewById(rootView, id);
                    if (gitImageStep != null) {
                        id = R.id.guideline;
                        // Looked up and null-checked like the others, so a layout without this
                        // guideline fails to bind even though the binding keeps no reference to
                        // it.
                        Guideline guideline = ViewBindings.findChildViewById(rootView, id);
                        if (guideline != null) {
                            id = R.id.layoutIndicator;
                            LinearLayout layoutIndicator = ViewBindings.findChildViewById(rootView, id);
                            if (layoutIndicator != null) {
                                id = R.id.progressOne;
                                TextView progressOne = ViewBindings.findChildViewById(rootView, id);
                                if (progressOne != null) {
                                    id = R.id.progressThree;
                                    TextView progressThree = ViewBindings.findChildViewById(rootView, id);
                                    if (progressThree != null) {
                                        id = R.id.progressTwo;
                                        TextView progressTwo = ViewBindings.findChildViewById(rootView, id);
                                        if (progressTwo != null) {
                                            id = R.id.stepOneText;
                                            TextView stepOneText = ViewBindings.findChildViewById(rootView, id);
                                            if (stepOneText != null) {
                                                id = R.id.stepOneTitle;
                                                TextView stepOneTitle = ViewBindings.findChildViewById(rootView, id);
                                                if (stepOneTitle != null) {
                                                    id = R.id.toolbarBack;
                                                    ImageView toolbarBack = ViewBindings.findChildViewById(rootView, id);
                                                    if (toolbarBack != null) {
                                                        // Reached only when all twelve lookups found a view.
                                                        // The cast throws ClassCastException if the layout's
                                                        // root is not a ConstraintLayout.
                                                        return new FirstStepsHelperBinding((ConstraintLayout) rootView, buttonNext, buttonNotImport, buttonOk, gitImageStep, guideline, layoutIndicator, progressOne, progressThree, progressTwo, stepOneText, stepOneTitle, toolbarBack);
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
        // Example: if buttonNext and buttonNotImport are found but buttonOk is not, id is still
        // R.id.buttonOk here and getResourceName returns its package-qualified name ending in
        // id/buttonOk. That name is appended to the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
