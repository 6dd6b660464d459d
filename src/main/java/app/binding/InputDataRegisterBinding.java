/*
 * Binds the registration input screen: the name, email and password fields, their clear icons, the
 * password toggle, the progress markers, the back button and the continue button. inflate builds
 * the tree and calls bind. bind checks 24 required children in alphabetical order of id and binds
 * one nested layout through LoginAndRegisterActivityBinding. It either returns a binding holding
 * those views or throws with the resource name of the first one it could not find.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.ixreren.android.R;

import views.ViewLookup;

public final class InputDataRegisterBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final ImageView clearTextEmail;

  @NonNull
  public final ImageView clearTextName;

  @NonNull
  public final ImageView clearTextPassword;

  @NonNull
  public final EditText editTextEmail;

  @NonNull
  public final EditText editTextName;

  @NonNull
  public final EditText editTextPassword;

  @NonNull
  public final ImageView imgFwd;

  @NonNull
  public final ConstraintLayout layoutButton;

  @NonNull
  public final ConstraintLayout layoutEmail;

  @NonNull
  public final ConstraintLayout layoutName;

  @NonNull
  public final ConstraintLayout layoutPassword;

  /**
   * Set from the root view itself, so it is the same object that getRoot() returns.
   */
  @NonNull
  public final ConstraintLayout layoutRoot;

  @NonNull
  public final TextView progressOne;

  @NonNull
  public final TextView progressThree;

  @NonNull
  public final TextView progressTwo;

  @NonNull
  public final TextView textContinue;

  @NonNull
  public final TextView viewPassword;

  /**
   * Receives every view that bind checked. progressEmail, textLabel, textLabelPassword, textName
   * and textPass are passed in but are not stored.
   */
  private InputDataRegisterBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView backButton, @NonNull ImageView clearTextEmail,
      @NonNull ImageView clearTextName, @NonNull ImageView clearTextPassword,
      @NonNull EditText editTextEmail, @NonNull EditText editTextName,
      @NonNull EditText editTextPassword, @NonNull ImageView imgFwd,
      @NonNull ConstraintLayout layoutButton, @NonNull ConstraintLayout layoutEmail,
      @NonNull ConstraintLayout layoutName, @NonNull ConstraintLayout layoutPassword,
      @NonNull LoginAndRegisterActivityBinding progressEmail,
      @NonNull ConstraintLayout layoutMain, @NonNull TextView progressOne,
      @NonNull TextView progressThree, @NonNull TextView progressTwo, @NonNull TextView textLabel,
      @NonNull TextView textContinue, @NonNull TextView textLabelPassword,
      @NonNull TextView textName, @NonNull TextView textPass, @NonNull TextView viewPassword) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.clearTextEmail = clearTextEmail;
    this.clearTextName = clearTextName;
    this.clearTextPassword = clearTextPassword;
    this.editTextEmail = editTextEmail;
    this.editTextName = editTextName;
    this.editTextPassword = editTextPassword;
    this.imgFwd = imgFwd;
    this.layoutButton = layoutButton;
    this.layoutEmail = layoutEmail;
    this.layoutName = layoutName;
    this.layoutPassword = layoutPassword;
    // layoutMain is the root view cast in bind, so layoutRoot and rootView refer to one object.
    this.layoutRoot = layoutMain;
    this.progressOne = progressOne;
    this.progressThree = progressThree;
    this.progressTwo = progressTwo;
    this.textContinue = textContinue;
    this.viewPassword = viewPassword;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static InputDataRegisterBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, no container LayoutParams are generated for the root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static InputDataRegisterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false makes inflate return the layout's root rather than parent. Attaching then happens by
    // hand, and parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.input_data_register_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after the optional attach and searches the same tree either way.
    return bind(root);
  }

  @NonNull
  public static InputDataRegisterBinding bind(@NonNull View rootView) {
    // Reassigned before each lookup. If backButton and clearTextEmail are found but clearTextName
    // is null, it holds R.id.clearTextName when the block is left.
    int id;
    // A missing view breaks out of the block so that its id is reported.
    missingId: {
      // Order matters: the first null skips every later lookup, so only the earliest missing id is
      // reported.
      id = R.id.backButton;
      // A view that exists but is not of the cast type throws ClassCastException here, not the
      // missing-view error.
      ImageView backButton = (ImageView) ViewLookup.findChildById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.clearTextEmail;
      ImageView clearTextEmail = (ImageView) ViewLookup.findChildById(rootView, id);
      if (clearTextEmail == null) {
        break missingId;
      }

      id = R.id.clearTextName;
      ImageView clearTextName = (ImageView) ViewLookup.findChildById(rootView, id);
      if (clearTextName == null) {
        break missingId;
      }

      id = R.id.clearTextPassword;
      ImageView clearTextPassword = (ImageView) ViewLookup.findChildById(rootView, id);
      if (clearTextPassword == null) {
        break missingId;
      }

      id = R.id.editTextEmail;
      EditText editTextEmail = (EditText) ViewLookup.findChildById(rootView, id);
      if (editTextEmail == null) {
        break missingId;
      }

      id = R.id.editTextName;
      EditText editTextName = (EditText) ViewLookup.findChildById(rootView, id);
      if (editTextName == null) {
        break missingId;
      }

      id = R.id.editTextPassword;
      EditText editTextPassword = (EditText) ViewLookup.findChildById(rootView, id);
      if (editTextPassword == null) {
        break missingId;
      }

      id = R.id.imgFwd;
      ImageView imgFwd = (ImageView) ViewLookup.findChildById(rootView, id);
      if (imgFwd == null) {
        break missingId;
      }

      id = R.id.layoutButton;
      ConstraintLayout layoutButton = (ConstraintLayout) ViewLookup.findChildById(rootView, id);
      if (layoutButton == null) {
        break missingId;
      }

      id = R.id.layoutEmail;
      ConstraintLayout layoutEmail = (ConstraintLayout) ViewLookup.findChildById(rootView, id);
      if (layoutEmail == null) {
        break missingId;
      }

      id = R.id.layoutName;
      ConstraintLayout layoutName = (ConstraintLayout) ViewLookup.findChildById(rootView, id);
      if (layoutName == null) {
        break missingId;
      }

      id = R.id.layoutPassword;
      ConstraintLayout layoutPassword = (ConstraintLayout) ViewLookup.findChildById(rootView, id);
      if (layoutPassword == null) {
        break missingId;
      }

      id = R.id.layoutProgressEmail;
      // Looked up as a plain View because a nested binding, not this class, gives it its typed
      // children.
      View layoutProgressEmail = ViewLookup.findChildById(rootView, id);
      if (layoutProgressEmail == null) {
        break missingId;
      }
      // Reached only after the null check, so the nested bind gets a real view. An exception from
      // it propagates as is.
      LoginAndRegisterActivityBinding progressEmail = LoginAndRegisterActivityBinding.bind(layoutProgressEmail);

      // The root cast sits midway, after 13 lookups. A missing view among those 13 is reported
      // before a root of the wrong type would fail here with ClassCastException.
      ConstraintLayout layoutMain = (ConstraintLayout) rootView;

      id = R.id.progressOne;
      TextView progressOne = (TextView) ViewLookup.findChildById(rootView, id);
      if (progressOne == null) {
        break missingId;
      }

      id = R.id.progressThree;
      TextView progressThree = (TextView) ViewLookup.findChildById(rootView, id);
      if (progressThree == null) {
        break missingId;
      }

      id = R.id.progressTwo;
      TextView progressTwo = (TextView) ViewLookup.findChildById(rootView, id);
      if (progressTwo == null) {
        break missingId;
      }

      // The id is R.id.text; the local name textLabel is only how this class refers to it.
      id = R.id.text;
      TextView textLabel = (TextView) ViewLookup.findChildById(rootView, id);
      if (textLabel == null) {
        break missingId;
      }

      id = R.id.textContinue;
      TextView textContinue = (TextView) ViewLookup.findChildById(rootView, id);
      if (textContinue == null) {
        break missingId;
      }

      id = R.id.textLabelPassword;
      TextView textLabelPassword = (TextView) ViewLookup.findChildById(rootView, id);
      if (textLabelPassword == null) {
        break missingId;
      }

      id = R.id.textName;
      TextView textName = (TextView) ViewLookup.findChildById(rootView, id);
      if (textName == null) {
        break missingId;
      }

      id = R.id.textPass;
      TextView textPass = (TextView) ViewLookup.findChildById(rootView, id);
      if (textPass == null) {
        break missingId;
      }

      id = R.id.viewPassword;
      TextView viewPassword = (TextView) ViewLookup.findChildById(rootView, id);
      if (viewPassword == null) {
        break missingId;
      }

      // Passes the root twice: once as rootView and once as layoutMain, which the constructor
      // stores as layoutRoot.
      return new InputDataRegisterBinding((ConstraintLayout) rootView, backButton, clearTextEmail,
          clearTextName, clearTextPassword, editTextEmail, editTextName, editTextPassword, imgFwd,
          layoutButton, layoutEmail, layoutName, layoutPassword, progressEmail, layoutMain,
          progressOne, progressThree, progressTwo, textLabel, textContinue, textLabelPassword,
          textName, textPass, viewPassword);
    }
    // Reached only by a break. getResourceName returns the package:type/entry form, so the message
    // names the exact missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
