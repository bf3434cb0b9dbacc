/*
 * Binds the fragment_profile layout to nineteen typed views: six LinearLayouts, three buttons, the
 * NonScrollRecyclerView actionItems, an IconTextButton, several text fields and a Toolbar. inflate
 * produces the tree, and bind resolves each id in turn below the root. It stops at the first one
 * absent and throws a NullPointerException that names it. The root RelativeLayout is kept both as
 * rootView and as drawerLayout, and the toolbar id comes from a different R class than the others.
 */
package com.ralsato.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralsato.R;
import com.ralsato.ui.view.IconTextButton;
import com.ralsato.ui.view.NonScrollRecyclerView;

public final class FragmentProfileBinding implements ViewBinding {
  /**
   * Returned by getRoot; also the value stored in drawerLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout CALLHISTORY;

  @NonNull
  public final LinearLayout LOCATIONHISTORY;

  @NonNull
  public final LinearLayout PRESETMESSAGES;

  @NonNull
  public final LinearLayout PROFILE;

  @NonNull
  public final LinearLayout SETTINGS;

  /**
   * A project view type; bind requires the view under action_items to be an instance of it.
   */
  @NonNull
  public final NonScrollRecyclerView actionItems;

  @NonNull
  public final Button btnCheckFw;

  @NonNull
  public final Button btnFactoryReset;

  /**
   * Holds the root RelativeLayout itself, the same object as rootView.
   */
  @NonNull
  public final RelativeLayout drawerLayout;

  @NonNull
  public final IconTextButton findWatchButton;

  @NonNull
  public final TextView findWatchNotice;

  @NonNull
  public final TextView firmwareVersion;

  @NonNull
  public final TextView firmwareVersionText;

  @NonNull
  public final LinearLayout initializedContainer;

  @NonNull
  public final TextView textImei;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final Button turnFilipOff;

  @NonNull
  public final TextView watchPhoneNumber;

  @NonNull
  public final TextView watchPhoneNumberText;

  private FragmentProfileBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout CALLHISTORY, @NonNull LinearLayout LOCATIONHISTORY,
      @NonNull LinearLayout PRESETMESSAGES, @NonNull LinearLayout PROFILE,
      @NonNull LinearLayout SETTINGS, @NonNull NonScrollRecyclerView actionItems,
      @NonNull Button btnCheckFw, @NonNull Button btnFactoryReset,
      @NonNull RelativeLayout drawerLayout, @NonNull IconTextButton findWatchButton,
      @NonNull TextView findWatchNotice, @NonNull TextView firmwareVersion,
      @NonNull TextView firmwareVersionText, @NonNull LinearLayout initializedContainer,
      @NonNull TextView textImei, @NonNull Toolbar toolbar, @NonNull Button turnFilipOff,
      @NonNull TextView watchPhoneNumber, @NonNull TextView watchPhoneNumberText) {
    this.rootView = rootView;
    this.CALLHISTORY = CALLHISTORY;
    this.LOCATIONHISTORY = LOCATIONHISTORY;
    this.PRESETMESSAGES = PRESETMESSAGES;
    this.PROFILE = PROFILE;
    this.SETTINGS = SETTINGS;
    this.actionItems = actionItems;
    this.btnCheckFw = btnCheckFw;
    this.btnFactoryReset = btnFactoryReset;
    this.drawerLayout = drawerLayout;
    this.findWatchButton = findWatchButton;
    this.findWatchNotice = findWatchNotice;
    this.firmwareVersion = firmwareVersion;
    this.firmwareVersionText = firmwareVersionText;
    this.initializedContainer = initializedContainer;
    this.textImei = textImei;
    this.toolbar = toolbar;
    this.turnFilipOff = turnFilipOff;
    this.watchPhoneNumber = watchPhoneNumber;
    this.watchPhoneNumberText = watchPhoneNumberText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentProfileBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no container layout params and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false, so the inflater never attaches; parent, when given, only shapes
    // layout params.
    View root = inflater.inflate(R.layout.fragment_profile, parent, false);
    if (attachToParent) {
      // Reached only when attachToParent is true, which needs a non-null parent or throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentProfileBinding bind(@NonNull View rootView) {
    // When a child view is missing, id holds the resource that was not found.
    int id;
    // Each step sets id before searching, so after a break id names exactly the view that failed.
    // The order here decides which id an error reports when several are missing; for example,
    // CALL_HISTORY would be named before SETTINGS.
    missingId: {
      id = R.id.CALL_HISTORY;
      LinearLayout CALLHISTORY = ViewBindings.findChildViewById(rootView, id);
      if (CALLHISTORY == null) {
        break missingId;
      }

      id = R.id.LOCATION_HISTORY;
      LinearLayout LOCATIONHISTORY = ViewBindings.findChildViewById(rootView, id);
      if (LOCATIONHISTORY == null) {
        break missingId;
      }

      id = R.id.PRESET_MESSAGES;
      LinearLayout PRESETMESSAGES = ViewBindings.findChildViewById(rootView, id);
      if (PRESETMESSAGES == null) {
        break missingId;
      }

      id = R.id.PROFILE;
      LinearLayout PROFILE = ViewBindings.findChildViewById(rootView, id);
      if (PROFILE == null) {
        break missingId;
      }

      id = R.id.SETTINGS;
      LinearLayout SETTINGS = ViewBindings.findChildViewById(rootView, id);
      if (SETTINGS == null) {
        break missingId;
      }

      id = R.id.action_items;
      // The match is cast to NonScrollRecyclerView on assignment. A view with this id of another
      // class throws ClassCastException instead of breaking out.
      NonScrollRecyclerView actionItems = ViewBindings.findChildViewById(rootView, id);
      if (actionItems == null) {
        break missingId;
      }

      id = R.id.btn_check_fw;
      Button btnCheckFw = ViewBindings.findChildViewById(rootView, id);
      if (btnCheckFw == null) {
        break missingId;
      }

      id = R.id.btn_factory_reset;
      Button btnFactoryReset = ViewBindings.findChildViewById(rootView, id);
      if (btnFactoryReset == null) {
        break missingId;
      }

      // The root is cast here, between lookups. A root that is not a RelativeLayout therefore
      // fails with ClassCastException before find_watch_button and the later ids are checked.
      RelativeLayout drawerLayout = (RelativeLayout) rootView;

      id = R.id.find_watch_button;
      // As with actionItems, the view found must be an IconTextButton.
      IconTextButton findWatchButton = ViewBindings.findChildViewById(rootView, id);
      if (findWatchButton == null) {
        break missingId;
      }

      id = R.id.find_watch_notice;
      TextView findWatchNotice = ViewBindings.findChildViewById(rootView, id);
      if (findWatchNotice == null) {
        break missingId;
      }

      id = R.id.firmware_version;
      TextView firmwareVersion = ViewBindings.findChildViewById(rootView, id);
      if (firmwareVersion == null) {
        break missingId;
      }

      id = R.id.firmware_version_text;
      TextView firmwareVersionText = ViewBindings.findChildViewById(rootView, id);
      if (firmwareVersionText == null) {
        break missingId;
      }

      id = R.id.initialized_container;
      LinearLayout initializedContainer = ViewBindings.findChildViewById(rootView, id);
      if (initializedContainer == null) {
        break missingId;
      }

      id = R.id.text_imei;
      TextView textImei = ViewBindings.findChildViewById(rootView, id);
      if (textImei == null) {
        break missingId;
      }

      // This id comes from com.cosmo.missioncontrol.R, not com.ralsato.R. The toolbar in
      // fragment_profile must carry that exact id value, or this step reports it missing.
      id = com.cosmo.missioncontrol.R.id.toolbar;
      // The matching view is cast to the androidx Toolbar, so a platform android.widget.Toolbar
      // under the same id would throw ClassCastException.
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.turn_filip_off;
      Button turnFilipOff = ViewBindings.findChildViewById(rootView, id);
      if (turnFilipOff == null) {
        break missingId;
      }

      id = R.id.watch_phone_number;
      TextView watchPhoneNumber = ViewBindings.findChildViewById(rootView, id);
      if (watchPhoneNumber == null) {
        break missingId;
      }

      id = R.id.watch_phone_number_text;
      TextView watchPhoneNumberText = ViewBindings.findChildViewById(rootView, id);
      if (watchPhoneNumberText == null) {
        break missingId;
      }

      // Reached only when all eighteen searched views are non-null; drawerLayout and the first
      // argument are the same root object.
      return new FragmentProfileBinding((RelativeLayout) rootView, CALLHISTORY, LOCATIONHISTORY,
          PRESETMESSAGES, PROFILE, SETTINGS, actionItems, btnCheckFw, btnFactoryReset, drawerLayout,
          findWatchButton, findWatchNotice, firmwareVersion, firmwareVersionText,
          initializedContainer, textImei, toolbar, turnFilipOff, watchPhoneNumber,
          watchPhoneNumberText);
    }
    // Converts the failed id into its full package:type/entry name, so the message names the
    // resource rather than a raw number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
