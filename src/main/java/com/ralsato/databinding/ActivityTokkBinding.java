/*
 * Gives typed access to the activity_tokk layout, whose root is a DrawerLayout with, below it, a
 * navigation view, three RecyclerViews with their labels, a create button and a message area.
 * inflate builds the tree from the layout resource and hands the root to bind, and bind can also
 * be called on an existing tree. bind resolves thirteen children in a fixed order and stops at the
 * first one not found. The private constructor runs only when all lookups succeed, so a returned
 * binding never has a null field.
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
import androidx.core.widget.NestedScrollView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.ralsato.R;

public final class ActivityTokkBinding implements ViewBinding {
  @NonNull
  private final DrawerLayout rootView;

  @NonNull
  public final LinearLayout LayoutInfoMessage;

  @NonNull
  public final TextView TextViewTitle;

  @NonNull
  public final RecyclerView deviceChatRv;

  /**
   * This is the same object as the root view; bind fills it by casting the root rather than by an
   * id lookup.
   */
  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final RecyclerView groupChatRv;

  @NonNull
  public final TextView navigationItemLogout;

  @NonNull
  public final NavigationView navigationView;

  @NonNull
  public final RelativeLayout rlMsgContainer;

  @NonNull
  public final NestedScrollView threadsLayout;

  @NonNull
  public final FloatingActionButton tokkCreateFab;

  @NonNull
  public final TextView tokkDeviceLabel;

  @NonNull
  public final TextView tokkGroupLabel;

  @NonNull
  public final TextView tokkUserLabel;

  @NonNull
  public final RecyclerView userChatRv;

  /**
   * Called only from bind after every lookup succeeds. The parameter order must match the argument
   * list there, because several parameters share a type and a swap would still compile.
   */
  private ActivityTokkBinding(@NonNull DrawerLayout rootView,
      @NonNull LinearLayout LayoutInfoMessage, @NonNull TextView TextViewTitle,
      @NonNull RecyclerView deviceChatRv, @NonNull DrawerLayout drawerLayout,
      @NonNull RecyclerView groupChatRv, @NonNull TextView navigationItemLogout,
      @NonNull NavigationView navigationView, @NonNull RelativeLayout rlMsgContainer,
      @NonNull NestedScrollView threadsLayout, @NonNull FloatingActionButton tokkCreateFab,
      @NonNull TextView tokkDeviceLabel, @NonNull TextView tokkGroupLabel,
      @NonNull TextView tokkUserLabel, @NonNull RecyclerView userChatRv) {
    this.rootView = rootView;
    this.LayoutInfoMessage = LayoutInfoMessage;
    this.TextViewTitle = TextViewTitle;
    this.deviceChatRv = deviceChatRv;
    this.drawerLayout = drawerLayout;
    this.groupChatRv = groupChatRv;
    this.navigationItemLogout = navigationItemLogout;
    this.navigationView = navigationView;
    this.rlMsgContainer = rlMsgContainer;
    this.threadsLayout = threadsLayout;
    this.tokkCreateFab = tokkCreateFab;
    this.tokkDeviceLabel = tokkDeviceLabel;
    this.tokkGroupLabel = tokkGroupLabel;
    this.tokkUserLabel = tokkUserLabel;
    this.userChatRv = userChatRv;
  }

  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTokkBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the view is inflated without layout params from a container and left
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTokkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the parent, when given, only supplies layout params. The manual
    // addView then attaches the view, and requesting attachment with a null parent throws
    // NullPointerException there.
    View root = inflater.inflate(R.layout.activity_tokk, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTokkBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.Layout_Info_Message;
      // findChildViewById searches only beneath rootView, and its generic result is cast to the
      // declared type here. A view of another class under this id therefore throws
      // ClassCastException instead of the missing-view error.
      LinearLayout LayoutInfoMessage = ViewBindings.findChildViewById(rootView, id);
      if (LayoutInfoMessage == null) {
        break missingId;
      }

      id = R.id.TextView_Title;
      TextView TextViewTitle = ViewBindings.findChildViewById(rootView, id);
      if (TextViewTitle == null) {
        break missingId;
      }

      id = R.id.device_chat_rv;
      RecyclerView deviceChatRv = ViewBindings.findChildViewById(rootView, id);
      if (deviceChatRv == null) {
        break missingId;
      }

      // The DrawerLayout cast sits after the device_chat_rv lookup. If the root is not a
      // DrawerLayout, a missing Layout_Info_Message, TextView_Title or device_chat_rv is still
      // reported first.
      DrawerLayout drawerLayout = (DrawerLayout) rootView;

      id = R.id.group_chat_rv;
      RecyclerView groupChatRv = ViewBindings.findChildViewById(rootView, id);
      if (groupChatRv == null) {
        break missingId;
      }

      id = R.id.navigation_item_logout;
      TextView navigationItemLogout = ViewBindings.findChildViewById(rootView, id);
      if (navigationItemLogout == null) {
        break missingId;
      }

      id = R.id.navigation_view;
      NavigationView navigationView = ViewBindings.findChildViewById(rootView, id);
      if (navigationView == null) {
        break missingId;
      }

      id = R.id.rlMsgContainer;
      RelativeLayout rlMsgContainer = ViewBindings.findChildViewById(rootView, id);
      if (rlMsgContainer == null) {
        break missingId;
      }

      id = R.id.threads_layout;
      NestedScrollView threadsLayout = ViewBindings.findChildViewById(rootView, id);
      if (threadsLayout == null) {
        break missingId;
      }

      id = R.id.tokk_create_fab;
      FloatingActionButton tokkCreateFab = ViewBindings.findChildViewById(rootView, id);
      if (tokkCreateFab == null) {
        break missingId;
      }

      id = R.id.tokk_device_label;
      TextView tokkDeviceLabel = ViewBindings.findChildViewById(rootView, id);
      if (tokkDeviceLabel == null) {
        break missingId;
      }

      id = R.id.tokk_group_label;
      TextView tokkGroupLabel = ViewBindings.findChildViewById(rootView, id);
      if (tokkGroupLabel == null) {
        break missingId;
      }

      id = R.id.tokk_user_label;
      TextView tokkUserLabel = ViewBindings.findChildViewById(rootView, id);
      if (tokkUserLabel == null) {
        break missingId;
      }

      id = R.id.user_chat_rv;
      RecyclerView userChatRv = ViewBindings.findChildViewById(rootView, id);
      if (userChatRv == null) {
        break missingId;
      }

      // The root is passed twice, once as rootView for getRoot and once as drawerLayout, so both
      // refer to the same DrawerLayout.
      return new ActivityTokkBinding((DrawerLayout) rootView, LayoutInfoMessage, TextViewTitle,
          deviceChatRv, drawerLayout, groupChatRv, navigationItemLogout, navigationView,
          rlMsgContainer, threadsLayout, tokkCreateFab, tokkDeviceLabel, tokkGroupLabel,
          tokkUserLabel, userChatRv);
    }
    // Only the first missing id is named. If both group_chat_rv and user_chat_rv are absent, the
    // message names group_chat_rv, in the form package:id/group_chat_rv.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
