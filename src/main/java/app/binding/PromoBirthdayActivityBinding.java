/*
 * Binds the promo_bithday_activity layout. inflate builds the tree, and bind requires thirty-one
 * children beneath the ConstraintLayout root, checked in a fixed order that ends at the first
 * absent one. Two of them are included layouts, wrapped as ErrorContainerBinding and
 * ProgressLayoutBinding; the latter casts its own root and requires five more children. Field
 * names differ from lookup ids in three places: errorContainer holds layoutContainerError,
 * progressContainer holds layoutContainerProgress, and progressLayout holds layoutProgress.
 * Fourteen views become public fields; the rest must exist but are not kept.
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

public final class PromoBirthdayActivityBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView back;

  @NonNull
  public final ConstraintLayout cardSubscription;

  /**
   * Wraps the child with id layoutContainerError; the field name does not match that id.
   */
  @NonNull
  public final ErrorContainerBinding errorContainer;

  /**
   * Wraps the child with id layoutContainerProgress through ProgressLayoutBinding.bind. That
   * include's root must therefore be a ConstraintLayout holding its own five required children.
   */
  @NonNull
  public final ProgressLayoutBinding progressContainer;

  /**
   * The LinearLayout found under id layoutProgress, not the progress include held by
   * progressContainer.
   */
  @NonNull
  public final LinearLayout progressLayout;

  @NonNull
  public final TextView messageDetails;

  @NonNull
  public final TextView price;

  @NonNull
  public final TextView textDay;

  @NonNull
  public final TextView textHours;

  @NonNull
  public final TextView textMinutes;

  @NonNull
  public final TextView textPolicy;

  @NonNull
  public final TextView textSeconds;

  @NonNull
  public final TextView textTerms;

  @NonNull
  public final TextView textValueOld;

  /**
   * Parameters arrive in bind's lookup order. Seventeen have no field and are not stored by the
   * assignments below.
   */
  private PromoBirthdayActivityBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView back,
      @NonNull ConstraintLayout cardSubscription, @NonNull ImageView imageDetails,
      @NonNull ImageView imageTop, @NonNull ImageView imgPromo,
      @NonNull ConstraintLayout layoutCenter, @NonNull ErrorContainerBinding errorContainer,
      @NonNull ProgressLayoutBinding progressContainer, @NonNull ConstraintLayout layoutCounter,
      @NonNull ConstraintLayout layoutDay, @NonNull ConstraintLayout layoutHours,
      @NonNull ConstraintLayout layoutMinutes, @NonNull LinearLayout progressLayout,
      @NonNull ConstraintLayout layoutSeconds, @NonNull TextView messageDetails,
      @NonNull TextView messageTop, @NonNull TextView period, @NonNull TextView plan,
      @NonNull TextView price, @NonNull TextView textDay, @NonNull TextView textDetails,
      @NonNull TextView textHours, @NonNull TextView textMinutes, @NonNull TextView textPolicy,
      @NonNull TextView textPromo, @NonNull TextView textSeconds, @NonNull TextView textSignature,
      @NonNull TextView textStart, @NonNull TextView textTerms, @NonNull TextView textValueOld,
      @NonNull TextView titleMsg) {
    this.rootView = rootView;
    this.back = back;
    this.cardSubscription = cardSubscription;
    this.errorContainer = errorContainer;
    this.progressContainer = progressContainer;
    this.progressLayout = progressLayout;
    this.messageDetails = messageDetails;
    this.price = price;
    this.textDay = textDay;
    this.textHours = textHours;
    this.textMinutes = textMinutes;
    this.textPolicy = textPolicy;
    this.textSeconds = textSeconds;
    this.textTerms = textTerms;
    this.textValueOld = textValueOld;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PromoBirthdayActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent, so the root is neither attached nor given parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PromoBirthdayActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes the inflater return the layout's own root rather than the parent, so
    // bind receives the ConstraintLayout it casts.
    View root = inflater.inflate(R.layout.promo_bithday_activity, parent, false);
    if (attachToParent) {
      // Only taken when attachToParent is true; a null parent then throws NullPointerException
      // from addView.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PromoBirthdayActivityBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first view that is missing.
    int id;
    // Each step sets id before its lookup. For example, if back, cardSubscription and imageDetails
    // are found but imageTop is not, the break leaves id as R.id.imageTop and the message names
    // it.
    missingId: {
      id = R.id.back;
      ImageView back = ViewBindings.findChildViewById(rootView, id);
      if (back == null) {
        break missingId;
      }

      id = R.id.cardSubscription;
      ConstraintLayout cardSubscription = ViewBindings.findChildViewById(rootView, id);
      if (cardSubscription == null) {
        break missingId;
      }

      id = R.id.imageDetails;
      ImageView imageDetailsView = ViewBindings.findChildViewById(rootView, id);
      if (imageDetailsView == null) {
        break missingId;
      }

      id = R.id.imageTop;
      ImageView imageTopView = ViewBindings.findChildViewById(rootView, id);
      if (imageTopView == null) {
        break missingId;
      }

      id = R.id.imgPromo;
      ImageView imgPromoView = ViewBindings.findChildViewById(rootView, id);
      if (imgPromoView == null) {
        break missingId;
      }

      id = R.id.layoutCenter;
      ConstraintLayout layoutCenterView = ViewBindings.findChildViewById(rootView, id);
      if (layoutCenterView == null) {
        break missingId;
      }

      id = R.id.layoutContainerError;
      // Kept as a plain View until found, then wrapped. The wrapping runs before the next lookup.
      View layoutContainerError = ViewBindings.findChildViewById(rootView, id);
      if (layoutContainerError == null) {
        break missingId;
      }
      ErrorContainerBinding binding_layoutContainerError = ErrorContainerBinding.bind(layoutContainerError);

      id = R.id.layoutContainerProgress;
      View layoutContainerProgress = ViewBindings.findChildViewById(rootView, id);
      if (layoutContainerProgress == null) {
        break missingId;
      }
      // If ProgressLayoutBinding.bind finds one of its own children missing, its
      // NullPointerException propagates from here. The message then names that inner id, not
      // layoutContainerProgress.
      ProgressLayoutBinding binding_layoutContainerProgress = ProgressLayoutBinding.bind(layoutContainerProgress);

      id = R.id.layoutCounter;
      ConstraintLayout layoutCounterView = ViewBindings.findChildViewById(rootView, id);
      if (layoutCounterView == null) {
        break missingId;
      }

      id = R.id.layoutDay;
      ConstraintLayout layoutDayView = ViewBindings.findChildViewById(rootView, id);
      if (layoutDayView == null) {
        break missingId;
      }

      id = R.id.layoutHours;
      ConstraintLayout layoutHoursView = ViewBindings.findChildViewById(rootView, id);
      if (layoutHoursView == null) {
        break missingId;
      }

      id = R.id.layoutMinutes;
      ConstraintLayout layoutMinutesView = ViewBindings.findChildViewById(rootView, id);
      if (layoutMinutesView == null) {
        break missingId;
      }

      // Searched from the outer root. findChildViewById returns the first match while walking each
      // top-level child's subtree in child order, and the progress include also looks up a view
      // under id layoutProgress.
      id = R.id.layoutProgress;
      LinearLayout layoutProgress = ViewBindings.findChildViewById(rootView, id);
      if (layoutProgress == null) {
        break missingId;
      }

      id = R.id.layoutSeconds;
      ConstraintLayout layoutSecondsView = ViewBindings.findChildViewById(rootView, id);
      if (layoutSecondsView == null) {
        break missingId;
      }

      id = R.id.messageDetails;
      TextView messageDetailsView = ViewBindings.findChildViewById(rootView, id);
      if (messageDetailsView == null) {
        break missingId;
      }

      id = R.id.messageTop;
      TextView messageTopView = ViewBindings.findChildViewById(rootView, id);
      if (messageTopView == null) {
        break missingId;
      }

      id = R.id.period;
      TextView periodView = ViewBindings.findChildViewById(rootView, id);
      if (periodView == null) {
        break missingId;
      }

      id = R.id.plan;
      TextView planView = ViewBindings.findChildViewById(rootView, id);
      if (planView == null) {
        break missingId;
      }

      id = R.id.price;
      TextView priceView = ViewBindings.findChildViewById(rootView, id);
      if (priceView == null) {
        break missingId;
      }

      id = R.id.textDay;
      TextView textDayView = ViewBindings.findChildViewById(rootView, id);
      if (textDayView == null) {
        break missingId;
      }

      id = R.id.textDetails;
      TextView textDetailsView = ViewBindings.findChildViewById(rootView, id);
      if (textDetailsView == null) {
        break missingId;
      }

      id = R.id.textHours;
      TextView textHoursView = ViewBindings.findChildViewById(rootView, id);
      if (textHoursView == null) {
        break missingId;
      }

      id = R.id.textMinutes;
      TextView textMinutesView = ViewBindings.findChildViewById(rootView, id);
      if (textMinutesView == null) {
        break missingId;
      }

      // Stored as the public textPolicy field. textTerms and textValueOld further down are also
      // kept, while textPromo and textSignature are only required.
      id = R.id.textPolicy;
      TextView textPolicy = ViewBindings.findChildViewById(rootView, id);
      if (textPolicy == null) {
        break missingId;
      }

      id = R.id.textPromo;
      TextView textPromoView = ViewBindings.findChildViewById(rootView, id);
      if (textPromoView == null) {
        break missingId;
      }

      id = R.id.textSeconds;
      TextView textSecondsView = ViewBindings.findChildViewById(rootView, id);
      if (textSecondsView == null) {
        break missingId;
      }

      id = R.id.textSignature;
      TextView textSignatureView = ViewBindings.findChildViewById(rootView, id);
      if (textSignatureView == null) {
        break missingId;
      }

      id = R.id.textStart;
      TextView textStartView = ViewBindings.findChildViewById(rootView, id);
      if (textStartView == null) {
        break missingId;
      }

      id = R.id.textTerms;
      TextView textTermsView = ViewBindings.findChildViewById(rootView, id);
      if (textTermsView == null) {
        break missingId;
      }

      id = R.id.textValueOld;
      TextView textValueOldView = ViewBindings.findChildViewById(rootView, id);
      if (textValueOldView == null) {
        break missingId;
      }

      id = R.id.titleMsg;
      TextView titleMsgView = ViewBindings.findChildViewById(rootView, id);
      if (titleMsgView == null) {
        break missingId;
      }

      // The root cast happens only after all thirty-one lookups succeed. A root that is not a
      // ConstraintLayout throws ClassCastException here.
      return new PromoBirthdayActivityBinding((ConstraintLayout) rootView, back, cardSubscription,
          imageDetailsView, imageTopView, imgPromoView, layoutCenterView,
          binding_layoutContainerError, binding_layoutContainerProgress, layoutCounterView,
          layoutDayView, layoutHoursView, layoutMinutesView, layoutProgress, layoutSecondsView,
          messageDetailsView, messageTopView, periodView, planView, priceView, textDayView,
          textDetailsView, textHoursView, textMinutesView, textPolicy, textPromoView,
          textSecondsView, textSignatureView, textStartView, textTermsView, textValueOldView,
          titleMsgView);
    }
    // Reached only by a break, so id names the first view in lookup order that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
