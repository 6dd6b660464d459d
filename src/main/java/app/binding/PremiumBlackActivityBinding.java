/*
 * Binds the premium_black_activity layout to typed references. inflate builds the view tree and
 * passes its root to bind. bind looks up twenty-eight required children beneath the
 * ConstraintLayout root in a fixed order and stops at the first one absent. Two of those children
 * are included layouts, each wrapped in its own binding as soon as it is found. Only twelve views
 * become public fields; the rest must exist for binding to succeed but are dropped by the
 * constructor.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.ixreren.android.R;

public final class PremiumBlackActivityBinding {
  /**
   * The exact view bind was given, cast to ConstraintLayout. Every looked-up child lies beneath
   * it.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView Oldprice;

  @NonNull
  public final ConstraintLayout cardSubscription;

  @NonNull
  public final ImageView imageClose;

  /**
   * Holds the result of LayoutErrorBinding.bind applied to the child with id layoutError, not the
   * raw view.
   */
  @NonNull
  public final LayoutErrorBinding layoutError;

  /**
   * Holds the result of LayoutProgressWindowBinding.bind applied to the child with id
   * layoutPremiumProgress.
   */
  @NonNull
  public final LayoutProgressWindowBinding layoutPremiumProgress;

  /**
   * A plain LinearLayout found under id layoutProgress, separate from the layoutPremiumProgress
   * binding above.
   */
  @NonNull
  public final LinearLayout layoutProgress;

  @NonNull
  public final LinearLayout managerSubscription;

  @NonNull
  public final TextView price;

  @NonNull
  public final TextView textDay;

  @NonNull
  public final TextView textHours;

  @NonNull
  public final TextView textMinutes;

  @NonNull
  public final TextView textSeconds;

  /**
   * Parameters arrive in bind's lookup order. Sixteen of them have no matching field, so they are
   * not reachable once construction ends.
   */
  private PremiumBlackActivityBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView Oldprice, @NonNull ConstraintLayout cardSubscription,
      @NonNull TextView detailsTitle, @NonNull ImageView icon, @NonNull ImageView imageClose,
      @NonNull ImageView imageDetails, @NonNull ImageView imageLifeTime,
      @NonNull ConstraintLayout layoutCounter,
      @NonNull ConstraintLayout layoutDay, @NonNull LayoutErrorBinding layoutError,
      @NonNull ConstraintLayout layoutHours, @NonNull ConstraintLayout layoutMinutes,
      @NonNull LayoutProgressWindowBinding layoutPremiumProgress,
      @NonNull LinearLayout layoutProgress, @NonNull ConstraintLayout layoutSeconds,
      @NonNull LinearLayout managerSubscription, @NonNull TextView messageDetails,
      @NonNull TextView messagePag2, @NonNull TextView period, @NonNull TextView plan,
      @NonNull TextView price, @NonNull ScrollView scrollView, @NonNull TextView textDay,
      @NonNull TextView textHours, @NonNull TextView textMinutes, @NonNull TextView textSeconds,
      @NonNull TextView textStart, @NonNull TextView titleMsg) {
    this.rootView = rootView;
    this.Oldprice = Oldprice;
    this.cardSubscription = cardSubscription;
    this.imageClose = imageClose;
    this.layoutError = layoutError;
    this.layoutPremiumProgress = layoutPremiumProgress;
    this.layoutProgress = layoutProgress;
    this.managerSubscription = managerSubscription;
    this.price = price;
    this.textDay = textDay;
    this.textHours = textHours;
    this.textMinutes = textMinutes;
    this.textSeconds = textSeconds;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PremiumBlackActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root is neither attached nor given layout params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PremiumBlackActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes the inflater return the layout's own root instead of the parent, so bind
    // always receives the ConstraintLayout it expects.
    View root = inflater.inflate(R.layout.premium_black_activity, parent, false);
    if (attachToParent) {
      // Reached only when attachToParent is true; parent must then be non-null, or addView throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PremiumBlackActivityBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first view that is missing.
    int id;
    // Each step assigns id before its lookup, so a null result breaks out with id naming that
    // view. For example, if Oldprice and cardSubscription are found but detailsTitle is not, the
    // exception reports detailsTitle's resource name.
    missingId: {
      id = R.id.Oldprice;
      // findChildViewById searches the subtrees of the root's children, not the root itself. It
      // returns null when the root is not a ViewGroup, which makes a non-ViewGroup root fail on
      // this first id.
      TextView OldpriceView = ViewBindings.findChildViewById(rootView, id);
      if (OldpriceView == null) {
        break missingId;
      }

      id = R.id.cardSubscription;
      ConstraintLayout cardSubscription = ViewBindings.findChildViewById(rootView, id);
      if (cardSubscription == null) {
        break missingId;
      }

      id = R.id.detailsTitle;
      TextView detailsTitle = ViewBindings.findChildViewById(rootView, id);
      if (detailsTitle == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView iconView = ViewBindings.findChildViewById(rootView, id);
      if (iconView == null) {
        break missingId;
      }

      id = R.id.imageClose;
      ImageView imageCloseView = ViewBindings.findChildViewById(rootView, id);
      if (imageCloseView == null) {
        break missingId;
      }

      id = R.id.imageDetails;
      ImageView imageDetailsView = ViewBindings.findChildViewById(rootView, id);
      if (imageDetailsView == null) {
        break missingId;
      }

      id = R.id.imageLifeTime;
      ImageView imageLifeTimeView = ViewBindings.findChildViewById(rootView, id);
      if (imageLifeTimeView == null) {
        break missingId;
      }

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

      id = R.id.layoutError;
      // Held as a plain View and wrapped only once found, so a missing include exits through the
      // same break as any other view.
      View layoutError = ViewBindings.findChildViewById(rootView, id);
      if (layoutError == null) {
        break missingId;
      }
      // The wrapping runs before the remaining lookups. An exception thrown inside
      // LayoutErrorBinding.bind propagates from here instead of taking the missingId path.
      LayoutErrorBinding binding_layoutError = LayoutErrorBinding.bind(layoutError);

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

      id = R.id.layoutPremiumProgress;
      View layoutPremiumProgress = ViewBindings.findChildViewById(rootView, id);
      if (layoutPremiumProgress == null) {
        break missingId;
      }
      // Same pattern as layoutError: the include is wrapped before the later lookups continue.
      LayoutProgressWindowBinding binding_layoutPremiumProgress = LayoutProgressWindowBinding.bind(layoutPremiumProgress);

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

      id = R.id.managerSubscription;
      LinearLayout managerSubscription = ViewBindings.findChildViewById(rootView, id);
      if (managerSubscription == null) {
        break missingId;
      }

      id = R.id.messageDetails;
      TextView messageDetailsView = ViewBindings.findChildViewById(rootView, id);
      if (messageDetailsView == null) {
        break missingId;
      }

      id = R.id.messagePag2;
      TextView messagePag2View = ViewBindings.findChildViewById(rootView, id);
      if (messagePag2View == null) {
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

      id = R.id.scrollView;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.textDay;
      TextView textDayView = ViewBindings.findChildViewById(rootView, id);
      if (textDayView == null) {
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

      id = R.id.textSeconds;
      TextView textSecondsView = ViewBindings.findChildViewById(rootView, id);
      if (textSecondsView == null) {
        break missingId;
      }

      id = R.id.textStart;
      TextView textStartView = ViewBindings.findChildViewById(rootView, id);
      if (textStartView == null) {
        break missingId;
      }

      id = R.id.titleMsg;
      TextView titleMsgView = ViewBindings.findChildViewById(rootView, id);
      if (titleMsgView == null) {
        break missingId;
      }

      // The root cast happens only after all twenty-eight lookups succeed. A root that is not a
      // ConstraintLayout throws ClassCastException here.
      return new PremiumBlackActivityBinding((ConstraintLayout) rootView, OldpriceView,
          cardSubscription, detailsTitle, iconView, imageCloseView, imageDetailsView,
          imageLifeTimeView, layoutCounterView, layoutDayView, binding_layoutError, layoutHoursView,
          layoutMinutesView, binding_layoutPremiumProgress, layoutProgress, layoutSecondsView,
          managerSubscription, messageDetailsView, messagePag2View, periodView, planView,
          priceView, scrollView, textDayView, textHoursView, textMinutesView, textSecondsView,
          textStartView, titleMsgView);
    }
    // Reached only by a break. getResourceName turns the numeric id into package:type/entry form
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing required view is reported as a NullPointerException whose message carries that
    // view's resource name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
