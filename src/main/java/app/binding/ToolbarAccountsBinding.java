/*
 * Checks that a toolbar view tree holds its title text and its accounts spinner. bind looks both
 * up by id and, if either is absent, throws naming it. The constructor stores neither the root nor
 * the children.
 */
package app.binding;

import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import com.ixreren.android.R;

import views.ViewLookup;

public final class ToolbarAccountsBinding {
  /**
   * Keeps no fields, so a built binding exposes none of the views it checked.
   */
  private ToolbarAccountsBinding(@NonNull Toolbar rootView, @NonNull TextView customTitle,
      @NonNull Spinner spinnerAccounts) {
  }

  @NonNull
  public static ToolbarAccountsBinding bind(@NonNull View rootView) {
    int id;
    // A missing view breaks out of the block so that its id is reported.
    missingId: {
      id = R.id.customTitle;
      TextView customTitle = (TextView) ViewLookup.findChildById(rootView, id);
      if (customTitle == null) {
        break missingId;
      }

      id = R.id.spinnerAccounts;
      Spinner spinnerAccounts = (Spinner) ViewLookup.findChildById(rootView, id);
      if (spinnerAccounts == null) {
        break missingId;
      }

      // The Toolbar cast comes after both lookups, so a missing child is reported first.
      return new ToolbarAccountsBinding((Toolbar) rootView, customTitle, spinnerAccounts);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
