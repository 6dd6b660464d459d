/*
 * Binds the account dialog's inflated layout so callers can reach its close control as a typed
 * field. inflate builds the view tree and passes it to bind, which looks up the close text view by
 * id and throws a NullPointerException naming that id if it is absent.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixreren.android.R;

import views.ViewFinder;

public final class AccountInfoDialogBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView buttonClose;

  private AccountInfoDialogBinding(@NonNull LinearLayout rootView,
      @NonNull TextView buttonClose) {
    this.rootView = rootView;
    this.buttonClose = buttonClose;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AccountInfoDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false lets the inflater take layout params from parent, while the
    // addView below does any attaching; parent must be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.account_info_botton_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AccountInfoDialogBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.buttonClose;
      TextView buttonClose = (TextView) ViewFinder.findChildViewById(rootView, id);
      if (buttonClose == null) {
        break missingId;
      }

      return new AccountInfoDialogBinding((LinearLayout) rootView, buttonClose);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
