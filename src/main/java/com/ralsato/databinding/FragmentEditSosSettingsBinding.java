/*
 * Binds the views of R.layout.fragment_edit_sos_settings, rooted in a LinearLayout, to final
 * fields. inflate loads the layout without attaching, adds it to the parent when asked, then calls
 * bind. bind finds sixteen required children by ID in a fixed order and returns an instance only
 * if all exist. The first absent ID ends the lookups and is reported by resource name in a
 * NullPointerException. Unlike the other bindings here, no public field holds the root, so callers
 * reach it only through getRoot.
 */
package com.ralsato.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralsato.R;

public final class FragmentEditSosSettingsBinding implements ViewBinding {
  /**
   * The only reference to the root. The cast in bind's final constructor call is the only check
   * that the root is a LinearLayout, and it runs after all lookups.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ImageViewSOS;

  /**
   * Sep1 and Sep2 are typed as plain View, so a view of any class with these IDs passes the
   * lookup.
   */
  @NonNull
  public final View Sep1;

  @NonNull
  public final View Sep2;

  @NonNull
  public final TextView TextViewTitle;

  @NonNull
  public final Button buttonSave;

  @NonNull
  public final TextView deviceBatteryLevel;

  @NonNull
  public final ImageView guestIndicator;

  @NonNull
  public final LinearLayout layoutDevice;

  /**
   * A RelativeLayout found somewhere under the LinearLayout root. The lookup searches the whole
   * tree, so how deeply it is nested does not matter.
   */
  @NonNull
  public final RelativeLayout layoutWatchInfos;

  @NonNull
  public final ImageView photo;

  @NonNull
  public final Spinner spinnerContactName;

  @NonNull
  public final TextView text;

  @NonNull
  public final TextView textLastLocationAddress;

  @NonNull
  public final TextView textLastLocationTime;

  @NonNull
  public final TextView textviewContactLabel;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Private; bind calls it only after all sixteen lookups have returned non-null views.
   */
  private FragmentEditSosSettingsBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ImageViewSOS, @NonNull View Sep1, @NonNull View Sep2,
      @NonNull TextView TextViewTitle, @NonNull Button buttonSave,
      @NonNull TextView deviceBatteryLevel, @NonNull ImageView guestIndicator,
      @NonNull LinearLayout layoutDevice, @NonNull RelativeLayout layoutWatchInfos,
      @NonNull ImageView photo, @NonNull Spinner spinnerContactName, @NonNull TextView text,
      @NonNull TextView textLastLocationAddress, @NonNull TextView textLastLocationTime,
      @NonNull TextView textviewContactLabel, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.ImageViewSOS = ImageViewSOS;
    this.Sep1 = Sep1;
    this.Sep2 = Sep2;
    this.TextViewTitle = TextViewTitle;
    this.buttonSave = buttonSave;
    this.deviceBatteryLevel = deviceBatteryLevel;
    this.guestIndicator = guestIndicator;
    this.layoutDevice = layoutDevice;
    this.layoutWatchInfos = layoutWatchInfos;
    this.photo = photo;
    this.spinnerContactName = spinnerContactName;
    this.text = text;
    this.textLastLocationAddress = textLastLocationAddress;
    this.textLastLocationTime = textLastLocationTime;
    this.textviewContactLabel = textviewContactLabel;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentEditSosSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, so the view gets no parent layout params and stays unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentEditSosSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attach false, so the returned view is the LinearLayout root that bind casts.
    // The parent argument only supplies layout params here.
    View root = inflater.inflate(R.layout.fragment_edit_sos_settings, parent, false);
    // Needs a non-null parent when true; addView on null throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentEditSosSettingsBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first missing view.
    int id;
    missingId: {
      // Sixteen lookups follow in this order, each setting id first. For example, if photo is
      // missing, the nine before it have passed and spinner_contact_name onward are never
      // searched.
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

      id = R.id.button_save;
      Button buttonSave = ViewBindings.findChildViewById(rootView, id);
      if (buttonSave == null) {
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

      id = R.id.layout_watch_infos;
      RelativeLayout layoutWatchInfos = ViewBindings.findChildViewById(rootView, id);
      if (layoutWatchInfos == null) {
        break missingId;
      }

      id = R.id.photo;
      ImageView photo = ViewBindings.findChildViewById(rootView, id);
      if (photo == null) {
        break missingId;
      }

      id = R.id.spinner_contact_name;
      Spinner spinnerContactName = ViewBindings.findChildViewById(rootView, id);
      if (spinnerContactName == null) {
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

      // The toolbar ID is taken from com.cosmo.missioncontrol.R rather than com.ralsato.R. The
      // layout's toolbar must carry that ID.
      id = com.cosmo.missioncontrol.R.id.toolbar;
      // Last lookup; its failure still reports by ID because id was set just before.
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The root cast happens only here, after every lookup. A root that is not a LinearLayout
      // therefore throws ClassCastException only when all views were found.
      return new FragmentEditSosSettingsBinding((LinearLayout) rootView, ImageViewSOS, Sep1, Sep2,
          TextViewTitle, buttonSave, deviceBatteryLevel, guestIndicator, layoutDevice,
          layoutWatchInfos, photo, spinnerContactName, text, textLastLocationAddress,
          textLastLocationTime, textviewContactLabel, toolbar);
    }
    // Example: without button_save, the message is "Missing required view with ID: " plus the full
    // resource name ending in id/button_save.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
