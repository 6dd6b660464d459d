/*
 * Holds typed references to the views of one inflated layout, so callers reach them through fields
 * instead of repeated id lookups. Either inflate overload builds the view tree from a layout
 * resource and hands its root to bind. bind resolves eighteen child ids one after another and
 * throws on the first one it cannot find. On success the root, cast to ConstraintLayout, and six
 * of the resolved children are kept in final fields, and getRoot returns that root.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.ixreren.android.R;

public final class CardPreviewBinding {
  /**
   * The view passed to bind, stored after the cast; getRoot returns this same object.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout cardEvolve;

  @NonNull
  public final ConstraintLayout cardExitRed;

  @NonNull
  public final ConstraintLayout cardPreview;

  @NonNull
  public final ImageView imgFwd;

  @NonNull
  public final ConstraintLayout layoutButton;

  @NonNull
  public final TextView textLayoutButton;

  /**
   * Arguments arrive in the order bind resolves them. Several parameters share a type, so a
   * reordering here must be matched at the single call in bind, because a swap would still
   * compile.
   */
  private CardPreviewBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout cardEvolve, @NonNull ConstraintLayout cardExitRed,
      @NonNull ConstraintLayout cardPreview, @NonNull ImageView imgFwd, @NonNull ImageView imgTop,
      @NonNull ConstraintLayout layoutButton, @NonNull FrameLayout selectedEvolve,
      @NonNull FrameLayout selectedItemRed, @NonNull FrameLayout selectedPreview,
      @NonNull TextView textEvolveText, @NonNull TextView textEvolveTitle,
      @NonNull TextView textLayoutButton, @NonNull TextView textPreviewText,
      @NonNull TextView textPreviewTitle, @NonNull TextView textRedText,
      @NonNull TextView textRedTitle, @NonNull TextView textText, @NonNull TextView textTitle) {
    this.rootView = rootView;
    this.cardEvolve = cardEvolve;
    this.cardExitRed = cardExitRed;
    this.cardPreview = cardPreview;
    this.imgFwd = imgFwd;
    this.layoutButton = layoutButton;
    this.textLayoutButton = textLayoutButton;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a container and is not
   * attached anywhere.
   */
  @NonNull
  public static CardPreviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CardPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so the inflater returns the inflated root itself rather than
    // the parent; parent, when given, only supplies layout params.
    View root = inflater.inflate(2131558516, parent, false);
    // Attaching is done by hand after inflation. parent must be non-null whenever attachToParent
    // is true, or addView throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // A child missing from the inflated layout surfaces here as the exception thrown by bind.
    return bind(root);
  }

  @NonNull
  public static CardPreviewBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its id.
    int id;
    // Any break from this labelled block skips the constructor and falls through to the throw
    // below, with id still holding the last id tried.
    missingId: {
      id = R.id.cardEvolve;
      // The generic lookup returns whatever type the assignment asks for, so a view with this id
      // but another class fails with a ClassCastException instead of giving null.
      ConstraintLayout cardEvolve = ViewBindings.findChildViewById(rootView, R.id.cardEvolve);
      if (cardEvolve == null) {
        break missingId;
      }

      // Example: if cardEvolve resolves but cardExitRed does not, id is left at R.id.cardExitRed
      // when the break fires, and that is the name reported.
      id = R.id.cardExitRed;
      ConstraintLayout cardExitRed = ViewBindings.findChildViewById(rootView, R.id.cardExitRed);
      if (cardExitRed == null) {
        break missingId;
      }

      id = R.id.cardPreview;
      ConstraintLayout cardPreview = ViewBindings.findChildViewById(rootView, R.id.cardPreview);
      if (cardPreview == null) {
        break missingId;
      }

      id = R.id.imgFwd;
      ImageView imgFwd = ViewBindings.findChildViewById(rootView, R.id.imgFwd);
      if (imgFwd == null) {
        break missingId;
      }

      id = R.id.imgTop;
      ImageView imgTop = ViewBindings.findChildViewById(rootView, R.id.imgTop);
      if (imgTop == null) {
        break missingId;
      }

      id = R.id.layoutButton;
      ConstraintLayout layoutButton = ViewBindings.findChildViewById(rootView, R.id.layoutButton);
      if (layoutButton == null) {
        break missingId;
      }

      id = R.id.selectedEvolve;
      FrameLayout selectedEvolve = ViewBindings.findChildViewById(rootView, R.id.selectedEvolve);
      if (selectedEvolve == null) {
        break missingId;
      }

      id = R.id.selectedItemRed;
      FrameLayout selectedItemRed = ViewBindings.findChildViewById(rootView, R.id.selectedItemRed);
      if (selectedItemRed == null) {
        break missingId;
      }

      id = R.id.selectedPreview;
      FrameLayout selectedPreview = ViewBindings.findChildViewById(rootView, R.id.selectedPreview);
      if (selectedPreview == null) {
        break missingId;
      }

      id = R.id.textEvolveText;
      TextView textEvolveText = ViewBindings.findChildViewById(rootView, R.id.textEvolveText);
      if (textEvolveText == null) {
        break missingId;
      }

      id = R.id.textEvolveTitle;
      TextView textEvolveTitle = ViewBindings.findChildViewById(rootView, R.id.textEvolveTitle);
      if (textEvolveTitle == null) {
        break missingId;
      }

      id = R.id.textLayoutButton;
      TextView textLayoutButton = ViewBindings.findChildViewById(rootView, R.id.textLayoutButton);
      if (textLayoutButton == null) {
        break missingId;
      }

      id = R.id.textPreviewText;
      TextView textPreviewText = ViewBindings.findChildViewById(rootView, R.id.textPreviewText);
      if (textPreviewText == null) {
        break missingId;
      }

      id = R.id.textPreviewTitle;
      TextView textPreviewTitle = ViewBindings.findChildViewById(rootView, R.id.textPreviewTitle);
      if (textPreviewTitle == null) {
        break missingId;
      }

      id = R.id.textRedText;
      TextView textRedText = ViewBindings.findChildViewById(rootView, R.id.textRedText);
      if (textRedText == null) {
        break missingId;
      }

      id = R.id.textRedTitle;
      TextView textRedTitle = ViewBindings.findChildViewById(rootView, R.id.textRedTitle);
      if (textRedTitle == null) {
        break missingId;
      }

      id = R.id.textText;
      TextView textText = ViewBindings.findChildViewById(rootView, R.id.textText);
      if (textText == null) {
        break missingId;
      }

      id = R.id.textTitle;
      TextView textTitle = ViewBindings.findChildViewById(rootView, R.id.textTitle);
      if (textTitle == null) {
        break missingId;
      }

      // Reached only after all eighteen lookups succeed. The cast throws ClassCastException if the
      // root view is not a ConstraintLayout.
      return new CardPreviewBinding((ConstraintLayout) rootView, cardEvolve, cardExitRed,
          cardPreview, imgFwd, imgTop, layoutButton, selectedEvolve, selectedItemRed,
          selectedPreview, textEvolveText, textEvolveTitle, textLayoutButton, textPreviewText,
          textPreviewTitle, textRedText, textRedTitle, textText, textTitle);
    }
    // getResourceName turns the numeric id into its package:type/entry form, ending in
    // id/cardExitRed in the example above, so the message names the view rather than a number. It
    // throws Resources.NotFoundException if these resources do not know the id.
    String missingId = rootView.getResources().getResourceName(id);
    // The missing view is signalled as a NullPointerException at inflate or bind time, not later
    // on first use of a field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
