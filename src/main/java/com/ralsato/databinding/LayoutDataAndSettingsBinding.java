/*
 * Gives typed, non-null access to the views of the data-and-settings layout, so callers read
 * fields instead of repeating id lookups. Every instance comes from bind: the inflate overloads
 * inflate the layout resource, optionally add it to a parent, then pass the root to bind. bind
 * looks up each child id in a fixed order. It either hands all sixteen views to the private
 * constructor or throws, naming the first id it could not find. All fields are final, so the
 * references never change after construction.
 */
package com.ralsato.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralsato.R;
import com.ralsato.ui.view.IconTextButton;
import com.ralsato.ui.view.NonScrollRecyclerView;

public final class LayoutDataAndSettingsBinding implements ViewBinding {
  /**
   * Holds the view given to bind, cast to LinearLayout; unlike the public fields, it is not found
   * by id.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Each public field is set once from a lookup that bind has already checked for null, so callers
   * can use it without a null check.
   */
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

  @NonNull
  public final NonScrollRecyclerView actionItems;

  @NonNull
  public final Button btnCheckFw;

  @NonNull
  public final Button btnFactoryReset;

  @NonNull
  public final IconTextButton findWatchButton;

  @NonNull
  public final TextView findWatchNotice;

  @NonNull
  public final TextView firmwareVersion;

  @NonNull
  public final TextView firmwareVersionText;

  @NonNull
  public final TextView textImei;

  @NonNull
  public final Button turnFilipOff;

  @NonNull
  public final TextView watchPhoneNumber;

  @NonNull
  public final TextView watchPhoneNumberText;

  /**
   * Private, so bind is the only way to build one; it stores the references without checks and
   * relies on bind having rejected every null.
   */
  private LayoutDataAndSettingsBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout CALLHISTORY, @NonNull LinearLayout LOCATIONHISTORY,
      @NonNull LinearLayout PRESETMESSAGES, @NonNull LinearLayout PROFILE,
      @NonNull LinearLayout SETTINGS, @NonNull NonScrollRecyclerView actionItems,
      @NonNull Button btnCheckFw, @NonNull Button btnFactoryReset,
      @NonNull IconTextButton findWatchButton, @NonNull TextView findWatchNotice,
      @NonNull TextView firmwareVersion, @NonNull TextView firmwareVersionText,
      @NonNull TextView textImei, @NonNull Button turnFilipOff,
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
    this.findWatchButton = findWatchButton;
    this.findWatchNotice = findWatchNotice;
    this.firmwareVersion = firmwareVersion;
    this.firmwareVersionText = firmwareVersionText;
    this.textImei = textImei;
    this.turnFilipOff = turnFilipOff;
    this.watchPhoneNumber = watchPhoneNumber;
    this.watchPhoneNumberText = watchPhoneNumberText;
  }

  /**
   * Returns the same root on every call, typed as LinearLayout so callers need no cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutDataAndSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates with attachToParent false and adds the root itself afterwards, so bind always
   * receives the layout's root and never the parent. A non-null parent still shapes the root's
   * layout params. Passing true requires a non-null parent.
   */
  @NonNull
  public static LayoutDataAndSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_data_and_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutDataAndSettingsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // A labeled block used as a forward jump: a failed lookup breaks past the return, and since id
    // was set just before that lookup, it names the missing view. Example: if CALL_HISTORY and
    // LOCATION_HISTORY are found but PRESET_MESSAGES is not, id still holds R.id.PRESET_MESSAGES
    // at the throw.
    missingId: {
      id = R.id.CALL_HISTORY;
      // The lookup searches beneath rootView, and its result type comes from the variable it is
      // assigned to. A view of another class with this id therefore throws ClassCastException
      // rather than yielding null.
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

      id = R.id.find_watch_button;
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

      id = R.id.text_imei;
      TextView textImei = ViewBindings.findChildViewById(rootView, id);
      if (textImei == null) {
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

      // Reached only when all sixteen lookups succeeded; the cast then requires the layout's root
      // to be a LinearLayout.
      return new LayoutDataAndSettingsBinding((LinearLayout) rootView, CALLHISTORY, LOCATIONHISTORY,
          PRESETMESSAGES, PROFILE, SETTINGS, actionItems, btnCheckFw, btnFactoryReset,
          findWatchButton, findWatchNotice, firmwareVersion, firmwareVersionText, textImei,
          turnFilipOff, watchPhoneNumber, watchPhoneNumberText);
    }
    // getResourceName turns the numeric id into its package:type/entry name, so the message
    // identifies the view rather than just a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
