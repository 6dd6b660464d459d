/*
 * Finds the children of a small layout with a LinearLayout root and keeps typed references to
 * them. inflate turns the layout resource into views and hands the root to bind. bind looks up six
 * children by id in order and throws on the first one absent. Callers reach two ConstraintLayout
 * containers through public fields and the root through getRoot.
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

public final class DialogAccountUnarchiveDeleteBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ConstraintLayout layoutErase;

  @NonNull
  public final ConstraintLayout layoutUnarchive;

  private DialogAccountUnarchiveDeleteBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView imgCC, @NonNull ImageView imgCP, @NonNull ConstraintLayout layoutErase,
      @NonNull ConstraintLayout layoutUnarchive, @NonNull TextView textCC,
      @NonNull TextView textCP) {
    this.rootView = rootView;
    this.layoutErase = layoutErase;
    this.layoutUnarchive = layoutUnarchive;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Only this three-argument form exists here. parent must be non-null when attachToParent is
   * true. Inflation passes false, so the layout's own root, not parent, reaches bind.
   */
  @NonNull
  public static DialogAccountUnarchiveDeleteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.account_unarchive_delete_botton_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogAccountUnarchiveDeleteBinding bind(@NonNull View rootView) {
    // Every child view is required; the first missing one is reported by its resource name.
    int id;
    // Success returns inside the labeled block. Leaving the block means id holds the first id that
    // was not found.
    missingId: {
      id = R.id.imgCC;
      ImageView imgCC = ViewBindings.findChildViewById(rootView, id);
      if (imgCC == null) {
        break missingId;
      }

      id = R.id.imgCP;
      ImageView imgCP = ViewBindings.findChildViewById(rootView, id);
      if (imgCP == null) {
        break missingId;
      }

      id = R.id.layoutErase;
      ConstraintLayout layoutErase = ViewBindings.findChildViewById(rootView, id);
      if (layoutErase == null) {
        break missingId;
      }

      id = R.id.layoutUnarchive;
      ConstraintLayout layoutUnarchive = ViewBindings.findChildViewById(rootView, id);
      if (layoutUnarchive == null) {
        break missingId;
      }

      id = R.id.textCC;
      TextView textCC = ViewBindings.findChildViewById(rootView, id);
      if (textCC == null) {
        break missingId;
      }

      id = R.id.textCP;
      TextView textCP = ViewBindings.findChildViewById(rootView, id);
      if (textCP == null) {
        break missingId;
      }

      // The cast requires the layout's top element to be a LinearLayout.
      return new DialogAccountUnarchiveDeleteBinding((LinearLayout) rootView, imgCC, imgCP,
          layoutErase, layoutUnarchive, textCC, textCP);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
