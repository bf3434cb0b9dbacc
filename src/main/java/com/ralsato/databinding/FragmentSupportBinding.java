/*
 * Binds the support screen layout. Its root is a DrawerLayout, with a NavigationView, a support
 * container and log, server, version and link views among its descendants. The inflate methods
 * build the tree and pass its root to bind. bind resolves sixteen child ids in a fixed order and
 * constructs the instance only when all are found; otherwise it throws naming the first missing
 * one. The drawer is the root itself, so drawerLayout and getRoot return the same object.
 */
package com.ralsato.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.navigation.NavigationView;
import com.ralsato.R;

public final class FragmentSupportBinding implements ViewBinding {
  /**
   * Same object as drawerLayout, because bind casts the root and stores it in both places.
   */
  @NonNull
  private final DrawerLayout rootView;

  @NonNull
  public final TextView ClearLog;

  @NonNull
  public final TextView EnableDisableLog;

  @NonNull
  public final LinearLayout LinearLayoutLog;

  @NonNull
  public final LinearLayout LinearServer;

  @NonNull
  public final TextView RemoveDevice;

  @NonNull
  public final TextView SendLog;

  @NonNull
  public final TextView TextViewTitle;

  /**
   * Taken from the root by a cast, so opening or closing the drawer through this field acts on the
   * view returned by getRoot.
   */
  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final TextView filipTosLink;

  @NonNull
  public final TextView inTouch;

  @NonNull
  public final TextView navigationItemLogout;

  @NonNull
  public final NavigationView navigationView;

  /**
   * Unlike in the school mode bindings, this RelativeLayout is a descendant found by id, not the
   * root.
   */
  @NonNull
  public final RelativeLayout rlSupportContainer;

  @NonNull
  public final LinearLayout supportVisitUsLayout;

  @NonNull
  public final TextView supportWebsite;

  @NonNull
  public final TextView versionInfo;

  @NonNull
  public final TextView versionMode;

  /**
   * Only bind calls this, after all sixteen lookups have returned views.
   */
  private FragmentSupportBinding(@NonNull DrawerLayout rootView, @NonNull TextView ClearLog,
      @NonNull TextView EnableDisableLog, @NonNull LinearLayout LinearLayoutLog,
      @NonNull LinearLayout LinearServer, @NonNull TextView RemoveDevice,
      @NonNull TextView SendLog, @NonNull TextView TextViewTitle,
      @NonNull DrawerLayout drawerLayout, @NonNull TextView filipTosLink,
      @NonNull TextView inTouch, @NonNull TextView navigationItemLogout,
      @NonNull NavigationView navigationView, @NonNull RelativeLayout rlSupportContainer,
      @NonNull LinearLayout supportVisitUsLayout, @NonNull TextView supportWebsite,
      @NonNull TextView versionInfo, @NonNull TextView versionMode) {
    this.rootView = rootView;
    this.ClearLog = ClearLog;
    this.EnableDisableLog = EnableDisableLog;
    this.LinearLayoutLog = LinearLayoutLog;
    this.LinearServer = LinearServer;
    this.RemoveDevice = RemoveDevice;
    this.SendLog = SendLog;
    this.TextViewTitle = TextViewTitle;
    this.drawerLayout = drawerLayout;
    this.filipTosLink = filipTosLink;
    this.inTouch = inTouch;
    this.navigationItemLogout = navigationItemLogout;
    this.navigationView = navigationView;
    this.rlSupportContainer = rlSupportContainer;
    this.supportVisitUsLayout = supportVisitUsLayout;
    this.supportWebsite = supportWebsite;
    this.versionInfo = versionInfo;
    this.versionMode = versionMode;
  }

  /**
   * Returns the DrawerLayout passed to bind.
   */
  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  /**
   * Without a parent, the caller must add the returned root to a container itself.
   */
  @NonNull
  public static FragmentSupportBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSupportBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here so that bind receives the layout's own root. When attaching is
    // requested, the following lines add the root to the parent.
    View root = inflater.inflate(R.layout.fragment_support, parent, false);
    if (attachToParent) {
      // A true flag with a null parent throws a NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Requires a DrawerLayout root. The cast to drawerLayout runs after seven lookups, so a root of
   * another type that also lacks ClearLog reports the missing ClearLog instead of a
   * ClassCastException.
   */
  @NonNull
  public static FragmentSupportBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block and is reported below.
    int id;
    // id is set before each lookup but never for the cast, so after a break it always names the
    // view that was absent.
    missingId: {
      id = R.id.ClearLog;
      TextView ClearLog = ViewBindings.findChildViewById(rootView, id);
      if (ClearLog == null) {
        break missingId;
      }

      id = R.id.EnableDisableLog;
      TextView EnableDisableLog = ViewBindings.findChildViewById(rootView, id);
      if (EnableDisableLog == null) {
        break missingId;
      }

      id = R.id.LinearLayoutLog;
      LinearLayout LinearLayoutLog = ViewBindings.findChildViewById(rootView, id);
      if (LinearLayoutLog == null) {
        break missingId;
      }

      id = R.id.LinearServer;
      LinearLayout LinearServer = ViewBindings.findChildViewById(rootView, id);
      if (LinearServer == null) {
        break missingId;
      }

      id = R.id.RemoveDevice;
      TextView RemoveDevice = ViewBindings.findChildViewById(rootView, id);
      if (RemoveDevice == null) {
        break missingId;
      }

      id = R.id.SendLog;
      TextView SendLog = ViewBindings.findChildViewById(rootView, id);
      if (SendLog == null) {
        break missingId;
      }

      // The SOS settings binding looks up an id with the same name. Each lookup searches only
      // under its own root, so both layouts can use it without clashing.
      id = R.id.TextView_Title;
      TextView TextViewTitle = ViewBindings.findChildViewById(rootView, id);
      if (TextViewTitle == null) {
        break missingId;
      }

      DrawerLayout drawerLayout = (DrawerLayout) rootView;

      id = R.id.filip_tos_link;
      TextView filipTosLink = ViewBindings.findChildViewById(rootView, id);
      if (filipTosLink == null) {
        break missingId;
      }

      id = R.id.in_touch;
      TextView inTouch = ViewBindings.findChildViewById(rootView, id);
      if (inTouch == null) {
        break missingId;
      }

      id = R.id.navigation_item_logout;
      TextView navigationItemLogout = ViewBindings.findChildViewById(rootView, id);
      if (navigationItemLogout == null) {
        break missingId;
      }

      id = R.id.navigation_view;
      // NavigationView comes from the Material library. The layout element must be of that type or
      // a subclass for this assignment to succeed.
      NavigationView navigationView = ViewBindings.findChildViewById(rootView, id);
      if (navigationView == null) {
        break missingId;
      }

      // Found by id under the drawer, so the support layout must give this container that id, or
      // binding fails.
      id = R.id.rlSupportContainer;
      RelativeLayout rlSupportContainer = ViewBindings.findChildViewById(rootView, id);
      if (rlSupportContainer == null) {
        break missingId;
      }

      id = R.id.support_visit_us_layout;
      LinearLayout supportVisitUsLayout = ViewBindings.findChildViewById(rootView, id);
      if (supportVisitUsLayout == null) {
        break missingId;
      }

      id = R.id.support_website;
      TextView supportWebsite = ViewBindings.findChildViewById(rootView, id);
      if (supportWebsite == null) {
        break missingId;
      }

      id = R.id.version_info;
      TextView versionInfo = ViewBindings.findChildViewById(rootView, id);
      if (versionInfo == null) {
        break missingId;
      }

      id = R.id.version_mode;
      TextView versionMode = ViewBindings.findChildViewById(rootView, id);
      if (versionMode == null) {
        break missingId;
      }

      // Reached only once every lookup has succeeded. The cast here repeats the earlier one and
      // cannot fail at this point.
      return new FragmentSupportBinding((DrawerLayout) rootView, ClearLog, EnableDisableLog,
          LinearLayoutLog, LinearServer, RemoveDevice, SendLog, TextViewTitle, drawerLayout,
          filipTosLink, inTouch, navigationItemLogout, navigationView, rlSupportContainer,
          supportVisitUsLayout, supportWebsite, versionInfo, versionMode);
    }
    // Converts the failed id to its resource name for the message. An id unknown to these
    // resources makes this call throw Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    // Callers see a missing view as a NullPointerException that names the first id not found.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
