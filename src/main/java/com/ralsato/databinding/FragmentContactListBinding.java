/*
 * Binds the views of the fragment_contact_list layout, whose root is a DrawerLayout, to typed
 * public fields. inflate inflates the layout and passes its root to bind. bind looks up ten
 * children by id, takes the root itself as drawerLayout, and calls the private constructor only
 * when every lookup has succeeded. The first missing child ends the lookups with a
 * NullPointerException naming its id.
 */
package com.ralsato.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.ralsato.R;

public final class FragmentContactListBinding implements ViewBinding {
  /**
   * The same object as the public drawerLayout field; both come from the one view passed to bind.
   */
  @NonNull
  private final DrawerLayout rootView;

  @NonNull
  public final RelativeLayout LayoutTitle;

  @NonNull
  public final TextView TextViewNoDevice;

  @NonNull
  public final FloatingActionButton buttonAdd;

  @NonNull
  public final ListView contactList;

  /**
   * Not found by id: bind casts the root to fill it.
   */
  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final TextView empty;

  @NonNull
  public final TextView navigationItemLogout;

  @NonNull
  public final NavigationView navigationView;

  @NonNull
  public final RelativeLayout rlContactList;

  @NonNull
  public final TextView titleActivityContactList;

  @NonNull
  public final TextView tvSubListTitle;

  private FragmentContactListBinding(@NonNull DrawerLayout rootView,
      @NonNull RelativeLayout LayoutTitle, @NonNull TextView TextViewNoDevice,
      @NonNull FloatingActionButton buttonAdd, @NonNull ListView contactList,
      @NonNull DrawerLayout drawerLayout, @NonNull TextView empty,
      @NonNull TextView navigationItemLogout, @NonNull NavigationView navigationView,
      @NonNull RelativeLayout rlContactList, @NonNull TextView titleActivityContactList,
      @NonNull TextView tvSubListTitle) {
    this.rootView = rootView;
    this.LayoutTitle = LayoutTitle;
    this.TextViewNoDevice = TextViewNoDevice;
    this.buttonAdd = buttonAdd;
    this.contactList = contactList;
    this.drawerLayout = drawerLayout;
    this.empty = empty;
    this.navigationItemLogout = navigationItemLogout;
    this.navigationView = navigationView;
    this.rlContactList = rlContactList;
    this.titleActivityContactList = titleActivityContactList;
    this.tvSubListTitle = tvSubListTitle;
  }

  /**
   * Narrows the ViewBinding return type to DrawerLayout, so drawer methods need no cast.
   */
  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentContactListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentContactListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters for the root here; attaching happens separately
    // below.
    View root = inflater.inflate(R.layout.fragment_contact_list, parent, false);
    // Precondition: if attachToParent is true, parent must not be null, or addView throws before
    // bind is reached.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentContactListBinding bind(@NonNull View rootView) {
    // Each missing view leaves the block with its id set for the error message.
    int id;
    // As in the other bindings, only the first missing id in this order is reported, because id is
    // overwritten before each lookup.
    missingId: {
      id = R.id.Layout_Title;
      RelativeLayout LayoutTitle = ViewBindings.findChildViewById(rootView, id);
      if (LayoutTitle == null) {
        break missingId;
      }

      id = R.id.TextView_No_Device;
      TextView TextViewNoDevice = ViewBindings.findChildViewById(rootView, id);
      if (TextViewNoDevice == null) {
        break missingId;
      }

      id = R.id.button_add;
      FloatingActionButton buttonAdd = ViewBindings.findChildViewById(rootView, id);
      if (buttonAdd == null) {
        break missingId;
      }

      id = R.id.contact_list;
      ListView contactList = ViewBindings.findChildViewById(rootView, id);
      if (contactList == null) {
        break missingId;
      }

      // The cast sits between lookups. If the root is not a DrawerLayout, a ClassCastException is
      // raised only once Layout_Title, TextView_No_Device, button_add and contact_list have all
      // been found. If one of those four is missing, the NullPointerException for it comes first.
      DrawerLayout drawerLayout = (DrawerLayout) rootView;

      id = R.id.empty;
      TextView empty = ViewBindings.findChildViewById(rootView, id);
      if (empty == null) {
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

      id = R.id.rlContactList;
      RelativeLayout rlContactList = ViewBindings.findChildViewById(rootView, id);
      if (rlContactList == null) {
        break missingId;
      }

      id = R.id.title_activity_contact_list;
      TextView titleActivityContactList = ViewBindings.findChildViewById(rootView, id);
      if (titleActivityContactList == null) {
        break missingId;
      }

      id = R.id.tvSubListTitle;
      TextView tvSubListTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSubListTitle == null) {
        break missingId;
      }

      // Seven parameters share the TextView or RelativeLayout types, so the argument order must
      // match the constructor exactly. rootView and drawerLayout are the same reference.
      return new FragmentContactListBinding((DrawerLayout) rootView, LayoutTitle, TextViewNoDevice,
          buttonAdd, contactList, drawerLayout, empty, navigationItemLogout, navigationView,
          rlContactList, titleActivityContactList, tvSubListTitle);
    }
    // For a missing empty view, the message reads "Missing required view with ID:
    // com.ralsato:id/empty".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
