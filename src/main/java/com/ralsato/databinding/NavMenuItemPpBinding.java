/*
 * Binds the nav-menu-item layout: inflate produces a LinearLayout root, and bind looks up an icon
 * ImageView and a title TextView beneath it, throwing with the first missing id's name if either
 * is absent.
 */
package com.ralsato.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralsato.R;

public final class NavMenuItemPpBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView navMenuItemIcon;

  @NonNull
  public final TextView navMenuItemTitle;

  private NavMenuItemPpBinding(@NonNull LinearLayout rootView, @NonNull ImageView navMenuItemIcon,
      @NonNull TextView navMenuItemTitle) {
    this.rootView = rootView;
    this.navMenuItemIcon = navMenuItemIcon;
    this.navMenuItemTitle = navMenuItemTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NavMenuItemPpBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates without attaching, then adds the root to parent only when attachToParent is true,
   * which needs a non-null parent.
   */
  @NonNull
  public static NavMenuItemPpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.nav_menu_item_pp, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NavMenuItemPpBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // A null lookup breaks past the return, and id then holds the id that failed, e.g.
    // R.id.nav_menu_item_title when the icon was found but the title was not.
    missingId: {
      id = R.id.nav_menu_item_icon;
      ImageView navMenuItemIcon = ViewBindings.findChildViewById(rootView, id);
      if (navMenuItemIcon == null) {
        break missingId;
      }

      id = R.id.nav_menu_item_title;
      TextView navMenuItemTitle = ViewBindings.findChildViewById(rootView, id);
      if (navMenuItemTitle == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new NavMenuItemPpBinding((LinearLayout) rootView, navMenuItemIcon, navMenuItemTitle);
    }
    // Turns the failed id into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
