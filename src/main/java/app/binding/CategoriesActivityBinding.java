/*
 * Binds the views of one activity layout into typed final fields. inflate builds the view tree
 * from R.layout.categories_fixed_activity and passes its root to bind. bind checks six child ids
 * in order and throws for the first one that is absent. It also casts the root itself to
 * ConstraintLayout as contentRoot, so getRoot and contentRoot return the same view.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.ixreren.android.R;

public final class CategoriesActivityBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Same object as rootView, exposed under a second name.
   */
  @NonNull
  public final ConstraintLayout contentRoot;

  @NonNull
  public final ConstraintLayout layoutMenu;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final ImageView toolbarBack;

  @NonNull
  public final TextView toolbarCustomTitle;

  @NonNull
  public final ImageView toolbarItemDelete;

  @NonNull
  public final ViewPager viewPager;

  /**
   * The parameters put layoutMenu before contentRoot, unlike the field order. The call in bind
   * follows the parameter order, and because both are ConstraintLayout a swap would still compile.
   */
  private CategoriesActivityBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout layoutMenu, @NonNull ConstraintLayout contentRoot,
      @NonNull TabLayout tabLayout, @NonNull ImageView toolbarBack,
      @NonNull TextView toolbarCustomTitle, @NonNull ImageView toolbarItemDelete,
      @NonNull ViewPager viewPager) {
    this.rootView = rootView;
    this.contentRoot = contentRoot;
    this.layoutMenu = layoutMenu;
    this.tabLayout = tabLayout;
    this.toolbarBack = toolbarBack;
    this.toolbarCustomTitle = toolbarCustomTitle;
    this.toolbarItemDelete = toolbarItemDelete;
    this.viewPager = viewPager;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CategoriesActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CategoriesActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the inflated root comes back directly and parent only provides
    // layout params.
    View root = inflater.inflate(R.layout.categories_fixed_activity, parent, false);
    // parent must not be null when attachToParent is true, or addView throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CategoriesActivityBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its id.
    int id;
    missingId: {
      id = R.id.layoutMenu;
      ConstraintLayout layoutMenu = ViewBindings.findChildViewById(rootView, R.id.layoutMenu);
      if (layoutMenu == null) {
        break missingId;
      }

      // The root is cast here, between lookups. A root that is not a ConstraintLayout therefore
      // throws ClassCastException once layoutMenu has been found but before tabLayout is checked.
      ConstraintLayout contentRoot = (ConstraintLayout) rootView;

      id = R.id.tabLayout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, R.id.tabLayout);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.toolbarBack;
      ImageView toolbarBack = ViewBindings.findChildViewById(rootView, R.id.toolbarBack);
      if (toolbarBack == null) {
        break missingId;
      }

      id = R.id.toolbarCustomTitle;
      TextView toolbarCustomTitle = ViewBindings.findChildViewById(rootView, R.id.toolbarCustomTitle);
      if (toolbarCustomTitle == null) {
        break missingId;
      }

      id = R.id.toolbarItemDelete;
      ImageView toolbarItemDelete = ViewBindings.findChildViewById(rootView, R.id.toolbarItemDelete);
      if (toolbarItemDelete == null) {
        break missingId;
      }

      // Example: if every id up to toolbarItemDelete resolves and viewPager does not, id holds
      // R.id.viewPager when the break fires, and the message names viewPager.
      id = R.id.viewPager;
      ViewPager viewPager = ViewBindings.findChildViewById(rootView, R.id.viewPager);
      if (viewPager == null) {
        break missingId;
      }

      return new CategoriesActivityBinding((ConstraintLayout) rootView, layoutMenu, contentRoot,
          tabLayout, toolbarBack, toolbarCustomTitle, toolbarItemDelete, viewPager);
    }
    // The labelled block exits only by return or by break, so reaching here means id holds the id
    // whose lookup gave null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
