/*
 * Binds the add-safe-zone layout, whose root is a LinearLayout, and exposes its widgets as final
 * fields, among them a MapView, an AutoCompleteTextView, a SeekBar, a SwitchCompat and a custom
 * FormEditText. The inflate overloads inflate the layout without attaching it and pass the root to
 * bind. bind looks up fourteen of the fifteen public views by ID in alphabetical ID order and
 * takes the fifteenth, rlNewSafeZone, from the root itself. The fields never change after
 * construction, so a binding stays tied to the view tree it was built from.
 */
package com.ralsato.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.gms.maps.MapView;
import com.ralsato.R;
import com.ralsato.ui.formedittext.FormEditText;

public final class FragmentAddSafeZoneBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView TextviewApplyTo;

  @NonNull
  public final AutoCompleteTextView autoCompleteTextview;

  @NonNull
  public final ImageButton buttonSatelliteView;

  @NonNull
  public final MapView mapview;

  @NonNull
  public final RelativeLayout quicktip;

  @NonNull
  public final ImageView quicktipCancel;

  /**
   * This is the same object as rootView, because bind fills it by casting the root rather than
   * searching for a child. Both references therefore point at the layout's outermost LinearLayout.
   */
  @NonNull
  public final LinearLayout rlNewSafeZone;

  @NonNull
  public final SwitchCompat safeZoneActive;

  @NonNull
  public final LinearLayout safeZoneContainer;

  @NonNull
  public final Button safeZoneDelete;

  @NonNull
  public final TextView safeZoneGuestInfo;

  @NonNull
  public final FormEditText safeZoneName;

  @NonNull
  public final TextView safeZoneQuicktip;

  @NonNull
  public final SeekBar safeZoneRadius;

  @NonNull
  public final TextView safeZoneRadiusLabel;

  /**
   * The constructor is private, so bind is the only way to create an instance. It only stores the
   * references and checks nothing, relying on bind to have rejected any null.
   */
  private FragmentAddSafeZoneBinding(@NonNull LinearLayout rootView,
      @NonNull TextView TextviewApplyTo, @NonNull AutoCompleteTextView autoCompleteTextview,
      @NonNull ImageButton buttonSatelliteView, @NonNull MapView mapview,
      @NonNull RelativeLayout quicktip, @NonNull ImageView quicktipCancel,
      @NonNull LinearLayout rlNewSafeZone, @NonNull SwitchCompat safeZoneActive,
      @NonNull LinearLayout safeZoneContainer, @NonNull Button safeZoneDelete,
      @NonNull TextView safeZoneGuestInfo, @NonNull FormEditText safeZoneName,
      @NonNull TextView safeZoneQuicktip, @NonNull SeekBar safeZoneRadius,
      @NonNull TextView safeZoneRadiusLabel) {
    this.rootView = rootView;
    this.TextviewApplyTo = TextviewApplyTo;
    this.autoCompleteTextview = autoCompleteTextview;
    this.buttonSatelliteView = buttonSatelliteView;
    this.mapview = mapview;
    this.quicktip = quicktip;
    this.quicktipCancel = quicktipCancel;
    this.rlNewSafeZone = rlNewSafeZone;
    this.safeZoneActive = safeZoneActive;
    this.safeZoneContainer = safeZoneContainer;
    this.safeZoneDelete = safeZoneDelete;
    this.safeZoneGuestInfo = safeZoneGuestInfo;
    this.safeZoneName = safeZoneName;
    this.safeZoneQuicktip = safeZoneQuicktip;
    this.safeZoneRadius = safeZoneRadius;
    this.safeZoneRadiusLabel = safeZoneRadiusLabel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * This overload is for a standalone root: with no parent, the root gets no layout parameters
   * from a container.
   */
  @NonNull
  public static FragmentAddSafeZoneBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAddSafeZoneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false lets parent supply layout parameters without adding the
    // view twice. A true flag therefore requires a non-null parent, or addView throws.
    View root = inflater.inflate(R.layout.fragment_add_safe_zone, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAddSafeZoneBinding bind(@NonNull View rootView) {
    // Look up each required child view; a missing one breaks out to the error below.
    int id;
    // The labeled block lets any failed lookup jump past the constructor call with a single break.
    // The block can only be left normally through its return, so falling out of it always means a
    // view was missing.
    missingId: {
      id = R.id.Textview_ApplyTo;
      TextView TextviewApplyTo = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (TextviewApplyTo == null) {
        break missingId;
      }

      id = R.id.auto_complete_textview;
      AutoCompleteTextView autoCompleteTextview = (AutoCompleteTextView) ViewBindings.findChildViewById(rootView, id);
      if (autoCompleteTextview == null) {
        break missingId;
      }

      id = R.id.button_satellite_view;
      ImageButton buttonSatelliteView = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (buttonSatelliteView == null) {
        break missingId;
      }

      id = R.id.mapview;
      MapView mapview = (MapView) ViewBindings.findChildViewById(rootView, id);
      if (mapview == null) {
        break missingId;
      }

      id = R.id.quicktip;
      RelativeLayout quicktip = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (quicktip == null) {
        break missingId;
      }

      id = R.id.quicktip_cancel;
      ImageView quicktipCancel = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (quicktipCancel == null) {
        break missingId;
      }

      // The root is not looked up here; it is cast directly. That cast throws ClassCastException
      // if the inflated root is not a LinearLayout, before the remaining lookups run.
      LinearLayout rlNewSafeZone = (LinearLayout) rootView;

      id = R.id.safe_zone_active;
      SwitchCompat safeZoneActive = (SwitchCompat) ViewBindings.findChildViewById(rootView, id);
      if (safeZoneActive == null) {
        break missingId;
      }

      id = R.id.safe_zone_container;
      LinearLayout safeZoneContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (safeZoneContainer == null) {
        break missingId;
      }

      id = R.id.safe_zone_delete;
      Button safeZoneDelete = (Button) ViewBindings.findChildViewById(rootView, id);
      if (safeZoneDelete == null) {
        break missingId;
      }

      id = R.id.safe_zone_guest_info;
      TextView safeZoneGuestInfo = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (safeZoneGuestInfo == null) {
        break missingId;
      }

      id = R.id.safe_zone_name;
      FormEditText safeZoneName = (FormEditText) ViewBindings.findChildViewById(rootView, id);
      if (safeZoneName == null) {
        break missingId;
      }

      id = R.id.safe_zone_quicktip;
      TextView safeZoneQuicktip = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (safeZoneQuicktip == null) {
        break missingId;
      }

      id = R.id.safe_zone_radius;
      SeekBar safeZoneRadius = (SeekBar) ViewBindings.findChildViewById(rootView, id);
      if (safeZoneRadius == null) {
        break missingId;
      }

      id = R.id.safe_zone_radius_label;
      TextView safeZoneRadiusLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (safeZoneRadiusLabel == null) {
        break missingId;
      }

      // Arguments must follow the constructor's parameter order exactly. Several neighbours share
      // a type, such as the TextViews, so a swap would still compile and bind the wrong widget.
      return new FragmentAddSafeZoneBinding((LinearLayout) rootView, TextviewApplyTo,
          autoCompleteTextview, buttonSatelliteView, mapview, quicktip, quicktipCancel,
          rlNewSafeZone, safeZoneActive, safeZoneContainer, safeZoneDelete, safeZoneGuestInfo,
          safeZoneName, safeZoneQuicktip, safeZoneRadius, safeZoneRadiusLabel);
    }
    // For example, if safe_zone_name is absent while every earlier view exists, id equals
    // R.id.safe_zone_name here. The message then ends in a name of the form
    // package:id/safe_zone_name, and the later views are never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
