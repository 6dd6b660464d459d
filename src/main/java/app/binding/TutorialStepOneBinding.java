/*
 * Wraps an already inflated layout in typed fields. There is no inflate method, so callers must
 * inflate the layout themselves and pass its root to bind. bind resolves ten child ids in order
 * and throws for the first one that is absent. The result keeps only the root and buttonStep.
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

public final class TutorialStepOneBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed as LinearLayout, so the view with this id must be one, or the lookup in bind throws
   * ClassCastException.
   */
  @NonNull
  public final LinearLayout buttonStep;

  /**
   * Arguments follow bind's lookup order. Several share the TextView type, so the order must stay
   * matched with the call in bind.
   */
  private TutorialStepOneBinding(@NonNull ConstraintLayout rootView, @NonNull TextView buttonJump,
      @NonNull LinearLayout buttonStep, @NonNull GifImageView gitImageStep,
      @NonNull Guideline guideline, @NonNull LinearLayout layoutIndicator,
      @NonNull TextView progressOne, @NonNull TextView progressThree, @NonNull TextView progressTwo,
      @NonNull TextView stepOneText, @NonNull TextView stepOneTitle) {
    this.rootView = rootView;
    this.buttonStep = buttonStep;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * rootView must be the root of the inflated layout and must be a ConstraintLayout, or the final
   * cast throws after every child has been found.
   */
  @NonNull
  public static TutorialStepOneBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its id.
    int id;
    missingId: {
      id = R.id.buttonJump;
      TextView buttonJump = ViewBindings.findChildViewById(rootView, R.id.buttonJump);
      if (buttonJump == null) {
        break missingId;
      }

      id = R.id.buttonStep;
      LinearLayout buttonStep = ViewBindings.findChildViewById(rootView, R.id.buttonStep);
      if (buttonStep == null) {
        break missingId;
      }

      id = R.id.gitImageStep;
      GifImageView gitImageStep = ViewBindings.findChildViewById(rootView, R.id.gitImageStep);
      if (gitImageStep == null) {
        break missingId;
      }

      // A Guideline sits in the view hierarchy like any other child, so it is looked up and
      // required here too.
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

      // The root is cast only after all ten lookups succeed, so a missing child is always reported
      // before a root of the wrong type.
      return new TutorialStepOneBinding((ConstraintLayout) rootView, buttonJump, buttonStep,
          gitImageStep, guideline, layoutIndicator, progressOne, progressThree, progressTwo,
          stepOneText, stepOneTitle);
    }
    // Example: if progressThree is missing, the earlier lookups succeed and id is left at
    // R.id.progressThree, so the message names it; progressTwo and the later ids are never
    // checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
