/*
 * Wraps an already inflated layout in typed fields; the caller inflates it and passes the root to
 * bind. bind checks ten child ids in a fixed order and throws for the first one absent. Eight of
 * those ids are also looked up by the other step bindings in this package; only buttonJumpThree
 * and buttonStepThree differ. The result keeps the root and buttonStepThree.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBindings;

import com.ixreren.android.R;

import pl.droidsonroids.gif.GifImageView;

public final class TutorialStepThreeBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed as LinearLayout, so the view with this id must be one, or the lookup in bind fails with
   * ClassCastException.
   */
  @NonNull
  public final LinearLayout buttonStepThree;

  /**
   * Parameter order mirrors the lookups in bind and must stay matched with its single call,
   * because several arguments share a type.
   */
  private TutorialStepThreeBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView buttonJumpThree, @NonNull LinearLayout buttonStepThree,
      @NonNull GifImageView gitImageStep, @NonNull Guideline guideline,
      @NonNull LinearLayout layoutIndicator, @NonNull TextView progressOne,
      @NonNull TextView progressThree, @NonNull TextView progressTwo,
      @NonNull TextView stepOneText, @NonNull TextView stepOneTitle) {
    this.rootView = rootView;
    this.buttonStepThree = buttonStepThree;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * rootView must be the inflated layout's root and a ConstraintLayout.
   */
  @NonNull
  public static TutorialStepThreeBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its id.
    int id;
    missingId: {
      // Checked first, so a root inflated from a layout without this id fails here even if every
      // shared id below is present.
      id = R.id.buttonJumpThree;
      TextView buttonJumpThree = ViewBindings.findChildViewById(rootView, R.id.buttonJumpThree);
      if (buttonJumpThree == null) {
        break missingId;
      }

      id = R.id.buttonStepThree;
      LinearLayout buttonStepThree = ViewBindings.findChildViewById(rootView, R.id.buttonStepThree);
      if (buttonStepThree == null) {
        break missingId;
      }

      id = R.id.gitImageStep;
      GifImageView gitImageStep = ViewBindings.findChildViewById(rootView, R.id.gitImageStep);
      if (gitImageStep == null) {
        break missingId;
      }

      // A Guideline is a view in the hierarchy, so it is required like any other child.
      id = R.id.guideline;
      Guideline guideline = ViewBindings.findChildViewById(rootView, R.id.guideline);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.layoutIndicator;
      LinearLayout layoutIndicator = ViewBindings.findChildViewById(rootView, R.id.layoutIndicator);
      if (layoutIndicator == null) {
        break missingId;
      }

      id = R.id.progressOne;
      TextView progressOne = ViewBindings.findChildViewById(rootView, R.id.progressOne);
      if (progressOne == null) {
        break missingId;
      }

      id = R.id.progressThree;
      TextView progressThree = ViewBindings.findChildViewById(rootView, R.id.progressThree);
      if (progressThree == null) {
        break missingId;
      }

      id = R.id.progressTwo;
      TextView progressTwo = ViewBindings.findChildViewById(rootView, R.id.progressTwo);
      if (progressTwo == null) {
        break missingId;
      }

      id = R.id.stepOneText;
      TextView stepOneText = ViewBindings.findChildViewById(rootView, R.id.stepOneText);
      if (stepOneText == null) {
        break missingId;
      }

      id = R.id.stepOneTitle;
      TextView stepOneTitle = ViewBindings.findChildViewById(rootView, R.id.stepOneTitle);
      if (stepOneTitle == null) {
        break missingId;
      }

      // The cast happens only after all ten lookups succeed, so a non-ConstraintLayout root
      // surfaces as ClassCastException only when no child is missing.
      return new TutorialStepThreeBinding((ConstraintLayout) rootView, buttonJumpThree,
          buttonStepThree, gitImageStep, guideline, layoutIndicator, progressOne, progressThree,
          progressTwo, stepOneText, stepOneTitle);
    }
    // Example: if stepOneText is absent, every earlier lookup succeeds and id is left at
    // R.id.stepOneText, so the message ends with id/stepOneText and stepOneTitle is never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
