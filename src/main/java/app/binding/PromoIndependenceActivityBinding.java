/*
 * Wraps the promo_independence_activity layout in a holder of typed view references. inflate
 * builds the tree without attaching it, adds it to a parent only if asked, and passes the root to
 * bind. bind checks each required descendant by ID in a fixed order and wraps the two included
 * containers in their own binding types. It then either builds the holder or throws, naming the
 * first absent ID. The root and the public fields are kept; the other looked-up views are checked
 * and then dropped.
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

public final class PromoIndependenceActivityBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * This view is found under R.id.back, not R.id.backButton, so a layout must keep the ID back for
   * bind to succeed.
   */
  @NonNull
  public final ImageView backButton;

  @NonNull
  public final ConstraintLayout cardSubscription;

  /**
   * Holds the nested binding built from the included error container, not the container view; its
   * inner views are reached through this object.
   */
  @NonNull
  public final ErrorContainerBinding layoutContainerError;

  /**
   * Like layoutContainerError, this holds the wrapper from ProgressLayoutBinding.bind rather than
   * the raw view found under R.id.layoutContainerProgress.
   */
  @NonNull
  public final ProgressLayoutBinding layoutContainerProgress;

  @NonNull
  public final LinearLayout layoutProgress;

  @NonNull
  public final LinearLayout managerSubscription;

  @NonNull
  public final TextView period;

  @NonNull
  public final TextView price;

  /**
   * The four time text fields are exposed, but layoutDay, layoutHours, layoutMinutes and
   * layoutSeconds are only checked for presence, so this binding gives no way to change those
   * containers.
   */
  @NonNull
  public final TextView textDay;

  @NonNull
  public final TextView textHours;

  @NonNull
  public final TextView textMinutes;

  @NonNull
  public final TextView textOnce;

  @NonNull
  public final TextView textSeconds;

  /**
   * Takes every looked-up view in bind's lookup order but keeps only the public fields and the
   * root. imageDetails, imageTop, imgPromo, layoutCounter, the day to seconds layouts,
   * messageDetails, plan, textDetails, textInformation, textStart and titleMsg are dropped.
   */
  private PromoIndependenceActivityBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView backButton, @NonNull ConstraintLayout cardSubscription,
      @NonNull ImageView imageDetails, @NonNull ImageView imageTop, @NonNull ImageView imgPromo,
      @NonNull ErrorContainerBinding layoutContainerError,
      @NonNull ProgressLayoutBinding layoutContainerProgress,
      @NonNull ConstraintLayout layoutCounter, @NonNull ConstraintLayout layoutDay,
      @NonNull ConstraintLayout layoutHours, @NonNull ConstraintLayout layoutMinutes,
      @NonNull LinearLayout layoutProgress, @NonNull ConstraintLayout layoutSeconds,
      @NonNull LinearLayout managerSubscription, @NonNull TextView messageDetails,
      @NonNull TextView period, @NonNull TextView plan, @NonNull TextView price,
      @NonNull TextView textDay, @NonNull TextView textDetails, @NonNull TextView textHours,
      @NonNull TextView textInformation, @NonNull TextView textMinutes, @NonNull TextView textOnce,
      @NonNull TextView textSeconds, @NonNull TextView textStart, @NonNull TextView titleMsg) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.cardSubscription = cardSubscription;
    this.layoutContainerError = layoutContainerError;
    this.layoutContainerProgress = layoutContainerProgress;
    this.layoutProgress = layoutProgress;
    this.managerSubscription = managerSubscription;
    this.period = period;
    this.price = price;
    this.textDay = textDay;
    this.textHours = textHours;
    this.textMinutes = textMinutes;
    this.textOnce = textOnce;
    this.textSeconds = textSeconds;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent, so the root gets no layout params from a container and nothing is
   * attached.
   */
  @NonNull
  public static PromoIndependenceActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToRoot is always false here; a given parent only shapes the root's layout params.
   * attachToParent true needs a non-null parent, since addView is called on it directly.
   */
  @NonNull
  public static PromoIndependenceActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.promo_independence_activity, parent, false);
    if (attachToParent) {
      // The view is attached before bind runs, so if bind throws, the root stays in the parent.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Unlike the lookups, the root's type is checked only by the cast in the final return, so a root
   * that is not a ConstraintLayout fails after every lookup has passed.
   */
  @NonNull
  public static PromoIndependenceActivityBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its resource name.
    int id;
    // id is reassigned before each lookup, so when a break leaves the block it still holds the ID
    // that failed. For example, if textInformation is missing, every earlier lookup passes, id is
    // R.id.textInformation at the break, and the message ends with id/textInformation.
    missingId: {
      id = R.id.back;
      ImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.cardSubscription;
      ConstraintLayout cardSubscription = ViewBindings.findChildViewById(rootView, id);
      if (cardSubscription == null) {
        break missingId;
      }

      id = R.id.imageDetails;
      ImageView imageDetails = ViewBindings.findChildViewById(rootView, id);
      if (imageDetails == null) {
        break missingId;
      }

      id = R.id.imageTop;
      ImageView imageTop = ViewBindings.findChildViewById(rootView, id);
      if (imageTop == null) {
        break missingId;
      }

      id = R.id.imgPromo;
      ImageView imgPromo = ViewBindings.findChildViewById(rootView, id);
      if (imgPromo == null) {
        break missingId;
      }

      id = R.id.layoutContainerError;
      // Looked up as a plain View because only the nested binding needs its concrete contents.
      View layoutContainerError = ViewBindings.findChildViewById(rootView, id);
      if (layoutContainerError == null) {
        break missingId;
      }
      // The wrapper is built as soon as the container is found. If ErrorContainerBinding.bind
      // throws, that exception escapes here, before the later lookups and without this method's
      // message.
      ErrorContainerBinding binding_layoutContainerError = ErrorContainerBinding.bind(layoutContainerError);

      id = R.id.layoutContainerProgress;
      View layoutContainerProgress = ViewBindings.findChildViewById(rootView, id);
      if (layoutContainerProgress == null) {
        break missingId;
      }
      // Same pattern as the error container: the progress container is wrapped at once, and only
      // the wrapper reaches the constructor.
      ProgressLayoutBinding binding_layoutContainerProgress = ProgressLayoutBinding.bind(layoutContainerProgress);

      id = R.id.layoutCounter;
      ConstraintLayout layoutCounter = ViewBindings.findChildViewById(rootView, id);
      if (layoutCounter == null) {
        break missingId;
      }

      id = R.id.layoutDay;
      ConstraintLayout layoutDay = ViewBindings.findChildViewById(rootView, id);
      if (layoutDay == null) {
        break missingId;
      }

      id = R.id.layoutHours;
      ConstraintLayout layoutHours = ViewBindings.findChildViewById(rootView, id);
      if (layoutHours == null) {
        break missingId;
      }

      id = R.id.layoutMinutes;
      ConstraintLayout layoutMinutes = ViewBindings.findChildViewById(rootView, id);
      if (layoutMinutes == null) {
        break missingId;
      }

      id = R.id.layoutProgress;
      LinearLayout layoutProgress = ViewBindings.findChildViewById(rootView, id);
      if (layoutProgress == null) {
        break missingId;
      }

      id = R.id.layoutSeconds;
      ConstraintLayout layoutSeconds = ViewBindings.findChildViewById(rootView, id);
      if (layoutSeconds == null) {
        break missingId;
      }

      id = R.id.managerSubscription;
      LinearLayout managerSubscription = ViewBindings.findChildViewById(rootView, id);
      if (managerSubscription == null) {
        break missingId;
      }

      id = R.id.messageDetails;
      TextView messageDetails = ViewBindings.findChildViewById(rootView, id);
      if (messageDetails == null) {
        break missingId;
      }

      id = R.id.period;
      TextView period = ViewBindings.findChildViewById(rootView, id);
      if (period == null) {
        break missingId;
      }

      id = R.id.plan;
      TextView plan = ViewBindings.findChildViewById(rootView, id);
      if (plan == null) {
        break missingId;
      }

      id = R.id.price;
      TextView price = ViewBindings.findChildViewById(rootView, id);
      if (price == null) {
        break missingId;
      }

      id = R.id.textDay;
      TextView textDay = ViewBindings.findChildViewById(rootView, id);
      if (textDay == null) {
        break missingId;
      }

      id = R.id.textDetails;
      TextView textDetails = ViewBindings.findChildViewById(rootView, id);
      if (textDetails == null) {
        break missingId;
      }

      id = R.id.textHours;
      TextView textHours = ViewBindings.findChildViewById(rootView, id);
      if (textHours == null) {
        break missingId;
      }

      id = R.id.textInformation;
      TextView textInformation = ViewBindings.findChildViewById(rootView, id);
      if (textInformation == null) {
        break missingId;
      }

      id = R.id.textMinutes;
      TextView textMinutes = ViewBindings.findChildViewById(rootView, id);
      if (textMinutes == null) {
        break missingId;
      }

      id = R.id.textOnce;
      TextView textOnce = ViewBindings.findChildViewById(rootView, id);
      if (textOnce == null) {
        break missingId;
      }

      id = R.id.textSeconds;
      TextView textSeconds = ViewBindings.findChildViewById(rootView, id);
      if (textSeconds == null) {
        break missingId;
      }

      id = R.id.textStart;
      TextView textStart = ViewBindings.findChildViewById(rootView, id);
      if (textStart == null) {
        break missingId;
      }

      id = R.id.titleMsg;
      TextView titleMsg = ViewBindings.findChildViewById(rootView, id);
      if (titleMsg == null) {
        break missingId;
      }

      // Reached only when every lookup and both nested bind calls succeeded; the cast here fails
      // if the root is not a ConstraintLayout.
      return new PromoIndependenceActivityBinding((ConstraintLayout) rootView, backButton,
          cardSubscription, imageDetails, imageTop, imgPromo, binding_layoutContainerError,
          binding_layoutContainerProgress, layoutCounter, layoutDay, layoutHours, layoutMinutes,
          layoutProgress, layoutSeconds, managerSubscription, messageDetails, period, plan, price,
          textDay, textDetails, textHours, textInformation, textMinutes, textOnce, textSeconds,
          textStart, titleMsg);
    }
    // getResourceName turns the failing integer ID into a name of the form package:id/entry for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    // bind throws rather than returning null, so a returned binding always holds every required
    // view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
