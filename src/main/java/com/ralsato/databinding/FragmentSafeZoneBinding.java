/*
 * Binds the fragment_safe_zone layout, whose root is a DrawerLayout, to typed views: an info
 * image, title and learn-more texts, an empty-state text, two RelativeLayouts, a NavigationView
 * with a logout item, an info text and a ListView. inflate builds the tree, and bind finds each
 * view by id below the root. It throws a NullPointerException that names the first absent one. The
 * root is kept both as rootView and as the public drawerLayout.
 */
package com.ralsato.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.navigation.NavigationView;
import com.ralsato.R;

public final class FragmentSafeZoneBinding implements ViewBinding {
  /**
   * Typed as DrawerLayout, so getRoot returns that type and bind requires the inflated root to be
   * one.
   */
  @NonNull
  private final DrawerLayout rootView;

  @NonNull
  public final ImageView ImageViewInfo;

  @NonNull
  public final TextView TextViewTitle;

  @NonNull
  public final TextView TextviewLearnMore;

  /**
   * The same object as rootView, exposed publicly; bind takes it from the root instead of
   * searching.
   */
  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final TextView empty;

  @NonNull
  public final RelativeLayout layoutSafezoneInfos;

  @NonNull
  public final TextView navigationItemLogout;

  @NonNull
  public final NavigationView navigationView;

  @NonNull
  public final RelativeLayout rlSafeZone;

  @NonNull
  public final TextView safeZoneInfos;

  @NonNull
  public final ListView safeZoneList;

  /**
   * Private; bind calls it only once all ten searched children are found.
   */
  private FragmentSafeZoneBinding(@NonNull DrawerLayout rootView, @NonNull ImageView ImageViewInfo,
      @NonNull TextView TextViewTitle, @NonNull TextView TextviewLearnMore,
      @NonNull DrawerLayout drawerLayout, @NonNull TextView empty,
      @NonNull RelativeLayout layoutSafezoneInfos, @NonNull TextView navigationItemLogout,
      @NonNull NavigationView navigationView, @NonNull RelativeLayout rlSafeZone,
      @NonNull TextView safeZoneInfos, @NonNull ListView safeZoneList) {
    this.rootView = rootView;
    this.ImageViewInfo = ImageViewInfo;
    this.TextViewTitle = TextViewTitle;
    this.TextviewLearnMore = TextviewLearnMore;
    this.drawerLayout = drawerLayout;
    this.empty = empty;
    this.layoutSafezoneInfos = layoutSafezoneInfos;
    this.navigationItemLogout = navigationItemLogout;
    this.navigationView = navigationView;
    this.rlSafeZone = rlSafeZone;
    this.safeZoneInfos = safeZoneInfos;
    this.safeZoneList = safeZoneList;
  }

  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSafeZoneBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, so the root gets no container layout params and is left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSafeZoneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches here. A given parent only supplies layout params, and the optional
    // add follows.
    View root = inflater.inflate(R.layout.fragment_safe_zone, parent, false);
    if (attachToParent) {
      // A true attachToParent with a null parent throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSafeZoneBinding bind(@NonNull View rootView) {
    // When a child view is missing, id holds the resource that was not found.
    int id;
    // The first null in this fixed order ends the block with id still set to it. If both empty and
    // safe_zone_list were absent, the error would name empty.
    missingId: {
      id = R.id.ImageViewInfo;
      ImageView ImageViewInfo = ViewBindings.findChildViewById(rootView, id);
      if (ImageViewInfo == null) {
        break missingId;
      }

      id = R.id.TextView_Title;
      TextView TextViewTitle = ViewBindings.findChildViewById(rootView, id);
      if (TextViewTitle == null) {
        break missingId;
      }

      id = R.id.TextviewLearnMore;
      TextView TextviewLearnMore = ViewBindings.findChildViewById(rootView, id);
      if (TextviewLearnMore == null) {
        break missingId;
      }

      // Cast before the remaining lookups, so a root of another type fails with ClassCastException
      // ahead of any missing-id error for empty and the rest.
      DrawerLayout drawerLayout = (DrawerLayout) rootView;

      id = R.id.empty;
      TextView empty = ViewBindings.findChildViewById(rootView, id);
      if (empty == null) {
        break missingId;
      }

      id = R.id.layout_safezone_infos;
      RelativeLayout layoutSafezoneInfos = ViewBindings.findChildViewById(rootView, id);
      if (layoutSafezoneInfos == null) {
        break missingId;
      }

      id = R.id.navigation_item_logout;
      TextView navigationItemLogout = ViewBindings.findChildViewById(rootView, id);
      if (navigationItemLogout == null) {
        break missingId;
      }

      id = R.id.navigation_view;
      // The match is cast to the Material NavigationView on assignment; a view of another class
      // under this id throws ClassCastException.
      NavigationView navigationView = ViewBindings.findChildViewById(rootView, id);
      if (navigationView == null) {
        break missingId;
      }

      id = R.id.rlSafeZone;
      RelativeLayout rlSafeZone = ViewBindings.findChildViewById(rootView, id);
      if (rlSafeZone == null) {
        break missingId;
      }

      id = R.id.safe_zone_infos;
      TextView safeZoneInfos = ViewBindings.findChildViewById(rootView, id);
      if (safeZoneInfos == null) {
        break missingId;
      }

      id = R.id.safe_zone_list;
      ListView safeZoneList = ViewBindings.findChildViewById(rootView, id);
      if (safeZoneList == null) {
        break missingId;
      }

      return new FragmentSafeZoneBinding((DrawerLayout) rootView, ImageViewInfo, TextViewTitle,
          TextviewLearnMore, drawerLayout, empty, layoutSafezoneInfos, navigationItemLogout,
          navigationView, rlSafeZone, safeZoneInfos, safeZoneList);
    }
    // Turns the failing id into its full package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
