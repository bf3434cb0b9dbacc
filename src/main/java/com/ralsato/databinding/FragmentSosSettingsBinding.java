/*
 * Gives typed access to the views of the SOS settings layout: a toolbar, a title, two separators,
 * several images and texts, and a device container, all under a LinearLayout root. The inflate
 * methods build the tree and hand the root to bind. bind looks up fifteen ids in a fixed order and
 * constructs the instance only if every one is present. The root is reachable only through
 * getRoot, and the toolbar id is taken from another module's R class rather than com.ralsato.R.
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
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralsato.R;

public final class FragmentSosSettingsBinding implements ViewBinding {
  /**
   * No public field names the root in this binding, so getRoot is the only way to reach it.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ImageViewEditSos;

  @NonNull
  public final ImageView ImageViewSOS;

  /**
   * Typed as plain View, so a widget of any type carrying this id satisfies the lookup. The same
   * applies to Sep2.
   */
  @NonNull
  public final View Sep1;

  @NonNull
  public final View Sep2;

  @NonNull
  public final TextView TextViewTitle;

  @NonNull
  public final TextView deviceBatteryLevel;

  @NonNull
  public final ImageView guestIndicator;

  @NonNull
  public final LinearLayout layoutDevice;

  @NonNull
  public final ImageView photo;

  @NonNull
  public final TextView text;

  @NonNull
  public final TextView textLastLocationAddress;

  @NonNull
  public final TextView textLastLocationTime;

  @NonNull
  public final TextView textviewContactLabel;

  @NonNull
  public final TextView textviewContactName;

  /**
   * The layout element with the toolbar id must be an appcompat Toolbar or a subclass. Otherwise
   * assigning the lookup result throws a ClassCastException.
   */
  @NonNull
  public final Toolbar toolbar;

  /**
   * Called only from bind, once all fifteen lookups have succeeded.
   */
  private FragmentSosSettingsBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ImageViewEditSos, @NonNull ImageView ImageViewSOS, @NonNull View Sep1,
      @NonNull View Sep2, @NonNull TextView TextViewTitle, @NonNull TextView deviceBatteryLevel,
      @NonNull ImageView guestIndicator, @NonNull LinearLayout layoutDevice,
      @NonNull ImageView photo, @NonNull TextView text, @NonNull TextView textLastLocationAddress,
      @NonNull TextView textLastLocationTime, @NonNull TextView textviewContactLabel,
      @NonNull TextView textviewContactName, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.ImageViewEditSos = ImageViewEditSos;
    this.ImageViewSOS = ImageViewSOS;
    this.Sep1 = Sep1;
    this.Sep2 = Sep2;
    this.TextViewTitle = TextViewTitle;
    this.deviceBatteryLevel = deviceBatteryLevel;
    this.guestIndicator = guestIndicator;
    this.layoutDevice = layoutDevice;
    this.photo = photo;
    this.text = text;
    this.textLastLocationAddress = textLastLocationAddress;
    this.textLastLocationTime = textLastLocationTime;
    this.textviewContactLabel = textviewContactLabel;
    this.textviewContactName = textviewContactName;
    this.toolbar = toolbar;
  }

  /**
   * Returns the LinearLayout this instance was bound to.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, layout params declared on the layout's root are not applied until the caller
   * adds the view to a container.
   */
  @NonNull
  public static FragmentSosSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSosSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is forced to false so that the layout root, not the parent, is passed to bind. The
    // add below reproduces attaching when it is requested.
    View root = inflater.inflate(R.layout.fragment_sos_settings, parent, false);
    if (attachToParent) {
      // A null parent combined with attachToParent set to true throws a NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The cast to LinearLayout happens only at construction, after all lookups. A root of another
   * type that holds every id therefore fails with a ClassCastException, not with the missing-view
   * error.
   */
  @NonNull
  public static FragmentSosSettingsBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block and is reported below.
    int id;
    // Lookups follow field order, so when several ids are absent only the first is named. For
    // example, ImageView_Edit_Sos is checked before ImageView_SOS.
    missingId: {
      id = R.id.ImageView_Edit_Sos;
      ImageView ImageViewEditSos = ViewBindings.findChildViewById(rootView, id);
      if (ImageViewEditSos == null) {
        break missingId;
      }

      id = R.id.ImageView_SOS;
      ImageView ImageViewSOS = ViewBindings.findChildViewById(rootView, id);
      if (ImageViewSOS == null) {
        break missingId;
      }

      id = R.id.Sep1;
      View Sep1 = ViewBindings.findChildViewById(rootView, id);
      if (Sep1 == null) {
        break missingId;
      }

      id = R.id.Sep2;
      View Sep2 = ViewBindings.findChildViewById(rootView, id);
      if (Sep2 == null) {
        break missingId;
      }

      id = R.id.TextView_Title;
      TextView TextViewTitle = ViewBindings.findChildViewById(rootView, id);
      if (TextViewTitle == null) {
        break missingId;
      }

      id = R.id.device_battery_level;
      TextView deviceBatteryLevel = ViewBindings.findChildViewById(rootView, id);
      if (deviceBatteryLevel == null) {
        break missingId;
      }

      id = R.id.guest_indicator;
      ImageView guestIndicator = ViewBindings.findChildViewById(rootView, id);
      if (guestIndicator == null) {
        break missingId;
      }

      id = R.id.layout_device;
      LinearLayout layoutDevice = ViewBindings.findChildViewById(rootView, id);
      if (layoutDevice == null) {
        break missingId;
      }

      id = R.id.photo;
      ImageView photo = ViewBindings.findChildViewById(rootView, id);
      if (photo == null) {
        break missingId;
      }

      id = R.id.text;
      TextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      id = R.id.textLastLocationAddress;
      TextView textLastLocationAddress = ViewBindings.findChildViewById(rootView, id);
      if (textLastLocationAddress == null) {
        break missingId;
      }

      id = R.id.textLastLocationTime;
      TextView textLastLocationTime = ViewBindings.findChildViewById(rootView, id);
      if (textLastLocationTime == null) {
        break missingId;
      }

      id = R.id.textview_contact_label;
      TextView textviewContactLabel = ViewBindings.findChildViewById(rootView, id);
      if (textviewContactLabel == null) {
        break missingId;
      }

      id = R.id.textview_contact_name;
      TextView textviewContactName = ViewBindings.findChildViewById(rootView, id);
      if (textviewContactName == null) {
        break missingId;
      }

      // This id comes from another module's R class, not com.ralsato.R. The toolbar in the
      // inflated layout must carry that id. Renaming or moving it in that module changes what this
      // lookup finds.
      id = com.cosmo.missioncontrol.R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Reached only after all fifteen lookups have found their views.
      return new FragmentSosSettingsBinding((LinearLayout) rootView, ImageViewEditSos, ImageViewSOS,
          Sep1, Sep2, TextViewTitle, deviceBatteryLevel, guestIndicator, layoutDevice, photo, text,
          textLastLocationAddress, textLastLocationTime, textviewContactLabel, textviewContactName,
          toolbar);
    }
    // If the toolbar lookup failed, id is the other module's toolbar id, and its name is resolved
    // through the same Resources object as the local ids.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view reaches callers as a NullPointerException whose message carries the resource
    // name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
