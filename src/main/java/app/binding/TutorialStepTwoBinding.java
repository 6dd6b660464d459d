/*
 * Wraps an already inflated layout in typed fields, leaving inflation to the caller, who passes
 * the root to bind. bind resolves ten child ids one by one and throws for the first that is
 * absent. Eight of those ids match the other step bindings in this package; only buttonJumpTwo and
 * buttonStepTwo are its own. Only the root and buttonStepTwo are kept.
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

public final class TutorialStepTwoBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed as LinearLayout, so the view with this id must be one, or bind fails with
   * ClassCastException.
   */
  @NonNull
  public final LinearLayout buttonStepTwo;

  /**
   * Parameter order follows the lookups in bind and must stay matched with its call there, since
   * several arguments share a type and a swap would compile.
   */
  private TutorialStepTwoBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView buttonJumpTwo, @NonNull LinearLayout buttonStepTwo,
      @NonNull GifImageView gitImageStep, @NonNull Guideline guideline,
      @NonNull LinearLayout layoutIndicator, @NonNull TextView progressOne,
      @NonNull TextView progressThree, @NonNull TextView progressTwo,
      @NonNull TextView stepOneText, @NonNull TextView stepOneTitle) {
    this.rootView = rootView;
    this.buttonStepTwo = buttonStepTwo;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * rootView must be the inflated layout's root and a ConstraintLayout.
   */
  @NonNull
  public static TutorialStepTwoBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its id.
    int id;
    missingId: {
      id = R.id.buttonJumpTwo;
      // Checked first, so a root whose layout lacks this id fails at once, even if every shared id
      // below is present.
      TextView buttonJumpTwo = ViewBindings.findChildViewById(rootView, R.id.buttonJumpTwo);
      if (buttonJumpTwo == null) {
        break missingId;
      }

      id = R.id.buttonStepTwo;
      LinearLayout buttonStepTwo = ViewBindings.findChildViewById(rootView, R.id.buttonStepTwo);
      if (buttonStepTwo == null) {
        break missingId;
      }

      id = R.id.gitImageStep;
      GifImageView gitImageStep = ViewBindings.findChildViewById(rootView, R.id.gitImageStep);
      if (gitImageStep == null) {
        break missingId;
      }

      // A Guideline is a view in the hierarchy, so it is looked up and required like the rest.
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

      // Reached only after all ten lookups succeed; the cast throws ClassCastException if the root
      // is not a ConstraintLayout.
      return new TutorialStepTwoBinding((ConstraintLayout) rootView, buttonJumpTwo, buttonStepTwo,
          gitImageStep, guideline, layoutIndicator, progressOne, progressThree, progressTwo,
          stepOneText, stepOneTitle);
    }
    // Example: if layoutIndicator is missing, id is left at R.id.layoutIndicator, so the message
    // ends with id/layoutIndicator and the progress and step ids are never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
