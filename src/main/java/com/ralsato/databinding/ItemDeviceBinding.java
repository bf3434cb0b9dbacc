/*
 * Binds the item_device layout's views (a Button, five TextViews, two ImageViews and a
 * LinearLayout) to typed fields under a RelativeLayout root. Both inflate overloads inflate the
 * layout and hand the root to bind, which looks up each id in turn and builds the object only once
 * all of them are found. A missing view stops the sequence and throws a NullPointerException
 * naming that id, so no partly bound instance can exist.
 */
package com.ralsato.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralsato.R;

/**
 * Created only by bind through the private constructor, with final references that stay fixed for
 * the binding's life.
 */
public final class ItemDeviceBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button addToContactButton;

  @NonNull
  public final TextView deviceBatteryLevel;

  @NonNull
  public final TextView deviceLastAddress;

  @NonNull
  public final TextView deviceLastUpdate;

  @NonNull
  public final TextView deviceName;

  @NonNull
  public final TextView devicePhoneNumber;

  /**
   * devicePhoto and guestIndicator are both ImageView, so a view of any other class under their
   * ids fails the assignment in bind.
   */
  @NonNull
  public final ImageView devicePhoto;

  @NonNull
  public final ImageView guestIndicator;

  @NonNull
  public final LinearLayout layoutPhoneContact;

  private ItemDeviceBinding(@NonNull RelativeLayout rootView, @NonNull Button addToContactButton,
      @NonNull TextView deviceBatteryLevel, @NonNull TextView deviceLastAddress,
      @NonNull TextView deviceLastUpdate, @NonNull TextView deviceName,
      @NonNull TextView devicePhoneNumber, @NonNull ImageView devicePhoto,
      @NonNull ImageView guestIndicator, @NonNull LinearLayout layoutPhoneContact) {
    this.rootView = rootView;
    this.addToContactButton = addToContactButton;
    this.deviceBatteryLevel = deviceBatteryLevel;
    this.deviceLastAddress = deviceLastAddress;
    this.deviceLastUpdate = deviceLastUpdate;
    this.deviceName = deviceName;
    this.devicePhoneNumber = devicePhoneNumber;
    this.devicePhoto = devicePhoto;
    this.guestIndicator = guestIndicator;
    this.layoutPhoneContact = layoutPhoneContact;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDeviceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the returned view the item's own root while a non-null parent still supplies its
    // LayoutParams; attaching, if wanted, is done by addView below and needs a non-null parent.
    View root = inflater.inflate(R.layout.item_device, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDeviceBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first view that is missing.
    int id;
    // The block is left early only by a failed lookup, and then id holds the id that was last
    // tried.
    missingId: {
      // Lookups run in this order, so if addToContactButton and device_name are both absent, the
      // exception names addToContactButton.
      id = R.id.addToContactButton;
      Button addToContactButton = ViewBindings.findChildViewById(rootView, id);
      if (addToContactButton == null) {
        break missingId;
      }

      id = R.id.device_battery_level;
      TextView deviceBatteryLevel = ViewBindings.findChildViewById(rootView, id);
      if (deviceBatteryLevel == null) {
        break missingId;
      }

      id = R.id.device_last_address;
      TextView deviceLastAddress = ViewBindings.findChildViewById(rootView, id);
      if (deviceLastAddress == null) {
        break missingId;
      }

      id = R.id.device_last_update;
      TextView deviceLastUpdate = ViewBindings.findChildViewById(rootView, id);
      if (deviceLastUpdate == null) {
        break missingId;
      }

      id = R.id.device_name;
      TextView deviceName = ViewBindings.findChildViewById(rootView, id);
      if (deviceName == null) {
        break missingId;
      }

      id = R.id.device_phone_number;
      TextView devicePhoneNumber = ViewBindings.findChildViewById(rootView, id);
      if (devicePhoneNumber == null) {
        break missingId;
      }

      id = R.id.device_photo;
      ImageView devicePhoto = ViewBindings.findChildViewById(rootView, id);
      if (devicePhoto == null) {
        break missingId;
      }

      id = R.id.guest_indicator;
      ImageView guestIndicator = ViewBindings.findChildViewById(rootView, id);
      if (guestIndicator == null) {
        break missingId;
      }

      id = R.id.layout_phone_contact;
      LinearLayout layoutPhoneContact = ViewBindings.findChildViewById(rootView, id);
      if (layoutPhoneContact == null) {
        break missingId;
      }

      // A root that is not a RelativeLayout throws ClassCastException here, even when every child
      // view was found.
      return new ItemDeviceBinding((RelativeLayout) rootView, addToContactButton, deviceBatteryLevel,
          deviceLastAddress, deviceLastUpdate, deviceName, devicePhoneNumber, devicePhoto,
          guestIndicator, layoutPhoneContact);
    }
    // The resource name, in package:type/entry form, makes the message identify the missing view
    // by name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
