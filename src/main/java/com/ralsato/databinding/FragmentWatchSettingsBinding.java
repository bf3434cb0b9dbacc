/*
 * Binds the views of the fragment_watch_settings layout to typed fields, so callers reach each
 * control without doing their own id lookups. A caller either inflates the layout through one of
 * the inflate overloads, both of which end in bind, or passes an already inflated root straight to
 * bind. bind resolves every child id in a fixed order and builds the instance only when all of
 * them are found, so each public field is non-null once an object exists. If any view is absent,
 * nothing is constructed and a NullPointerException names the first id that was not found. An
 * instance holds no state beyond these final references and the root LinearLayout returned by
 * getRoot.
 */
package com.ralsato.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralsato.R;
import com.sevenheaven.segmentcontrol.SegmentControl;

/**
 * Instances come only from bind, since the constructor is private. Every field is final, so a
 * binding keeps the same view references for its whole life, and a layout inflated again needs a
 * new bind call to get a new binding.
 */
public final class FragmentWatchSettingsBinding implements ViewBinding {
  /**
   * The layout's top-level view. It is kept private and exposed through getRoot, and its
   * LinearLayout type relies on the cast made in bind.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * A SwitchCompat from AppCompat, unlike muteRinger, toggleScheduledPower and turboMode, which
   * are platform Switch; the view found under this id must be a SwitchCompat or a subclass, or
   * bind fails at the assignment.
   */
  @NonNull
  public final SwitchCompat automaticUpdates;

  /**
   * Both frequency controls are SegmentControl from the imported segmentcontrol library. They are
   * looked up independently, and bind fails if either one is absent.
   */
  @NonNull
  public final SegmentControl automaticUpdatesFrequency;

  @NonNull
  public final SegmentControl automaticUpdatesFrequencyJt5;

  @NonNull
  public final Button btnCheckFw;

  @NonNull
  public final Button btnFactoryReset;

  @NonNull
  public final SwitchCompat daytimeOnly;

  @NonNull
  public final TextView firmwareVersion;

  @NonNull
  public final TextView firmwareVersionText;

  @NonNull
  public final LinearLayout layoutDayTimeOnly;

  @NonNull
  public final LinearLayout layoutLanguages;

  @NonNull
  public final LinearLayout layoutScheduledPower;

  @NonNull
  public final LinearLayout llSegmentsControl;

  @NonNull
  public final Switch muteRinger;

  /**
   * Both separators are typed as plain View, so a view of any class under their ids satisfies the
   * lookup.
   */
  @NonNull
  public final View separatorLanguages;

  @NonNull
  public final View separatorScheduledPower;

  @NonNull
  public final LinearLayout settingLayoutScheduledPower;

  @NonNull
  public final Spinner spinnerLanguages;

  /**
   * This ScrollView is a descendant of the root LinearLayout, not the root itself. Lookups search
   * the root's children and their subtrees, so this id must sit below the root to be found.
   */
  @NonNull
  public final ScrollView svSettingsContainer;

  @NonNull
  public final TextView textImei;

  @NonNull
  public final TextView textWarningGuest;

  @NonNull
  public final TextView textviewDailyFromTo;

  @NonNull
  public final TextView textviewScheduledPowerFromTo;

  @NonNull
  public final Switch toggleScheduledPower;

  @NonNull
  public final Switch turboMode;

  @NonNull
  public final Button turnFilipOff;

  @NonNull
  public final TextView watchPhoneNumber;

  @NonNull
  public final TextView watchPhoneNumberText;

  @NonNull
  public final SegmentControl watchSettingsActiveLocationDuration;

  @NonNull
  public final TextView watchSettingsActiveLocationHeaderTv;

  @NonNull
  public final LinearLayout watchSettingsActiveLocationLayout;

  @NonNull
  public final View watchSettingsActiveLocationSeparator;

  @NonNull
  public final TextView watchSettingsActiveLocationSubextTv;

  /**
   * Typed as Button, so the view under this id must be a Button or a subclass for the assignment
   * in bind to succeed.
   */
  @NonNull
  public final Button watchSettingsFindWatchTv;

  @NonNull
  public final TextView watchSettingsLocationHeaderTv;

  @NonNull
  public final RelativeLayout watchSettingsLocationLayout;

  @NonNull
  public final TextView watchSettingsLocationSubextTv;

  @NonNull
  public final TextView watchSettingsLocationTitle;

  private FragmentWatchSettingsBinding(@NonNull LinearLayout rootView,
      @NonNull SwitchCompat automaticUpdates, @NonNull SegmentControl automaticUpdatesFrequency,
      @NonNull SegmentControl automaticUpdatesFrequencyJt5, @NonNull Button btnCheckFw,
      @NonNull Button btnFactoryReset, @NonNull SwitchCompat daytimeOnly,
      @NonNull TextView firmwareVersion, @NonNull TextView firmwareVersionText,
      @NonNull LinearLayout layoutDayTimeOnly, @NonNull LinearLayout layoutLanguages,
      @NonNull LinearLayout layoutScheduledPower, @NonNull LinearLayout llSegmentsControl,
      @NonNull Switch muteRinger, @NonNull View separatorLanguages,
      @NonNull View separatorScheduledPower, @NonNull LinearLayout settingLayoutScheduledPower,
      @NonNull Spinner spinnerLanguages, @NonNull ScrollView svSettingsContainer,
      @NonNull TextView textImei, @NonNull TextView textWarningGuest,
      @NonNull TextView textviewDailyFromTo, @NonNull TextView textviewScheduledPowerFromTo,
      @NonNull Switch toggleScheduledPower, @NonNull Switch turboMode,
      @NonNull Button turnFilipOff, @NonNull TextView watchPhoneNumber,
      @NonNull TextView watchPhoneNumberText,
      @NonNull SegmentControl watchSettingsActiveLocationDuration,
      @NonNull TextView watchSettingsActiveLocationHeaderTv,
      @NonNull LinearLayout watchSettingsActiveLocationLayout,
      @NonNull View watchSettingsActiveLocationSeparator,
      @NonNull TextView watchSettingsActiveLocationSubextTv,
      @NonNull Button watchSettingsFindWatchTv, @NonNull TextView watchSettingsLocationHeaderTv,
      @NonNull RelativeLayout watchSettingsLocationLayout,
      @NonNull TextView watchSettingsLocationSubextTv, @NonNull TextView watchSettingsLocationTitle) {
    // Only assignments happen here; no listeners or values are set on the controls, so callers
    // configure them after bind returns.
    this.rootView = rootView;
    this.automaticUpdates = automaticUpdates;
    this.automaticUpdatesFrequency = automaticUpdatesFrequency;
    this.automaticUpdatesFrequencyJt5 = automaticUpdatesFrequencyJt5;
    this.btnCheckFw = btnCheckFw;
    this.btnFactoryReset = btnFactoryReset;
    this.daytimeOnly = daytimeOnly;
    this.firmwareVersion = firmwareVersion;
    this.firmwareVersionText = firmwareVersionText;
    this.layoutDayTimeOnly = layoutDayTimeOnly;
    this.layoutLanguages = layoutLanguages;
    this.layoutScheduledPower = layoutScheduledPower;
    this.llSegmentsControl = llSegmentsControl;
    this.muteRinger = muteRinger;
    this.separatorLanguages = separatorLanguages;
    this.separatorScheduledPower = separatorScheduledPower;
    this.settingLayoutScheduledPower = settingLayoutScheduledPower;
    this.spinnerLanguages = spinnerLanguages;
    this.svSettingsContainer = svSettingsContainer;
    this.textImei = textImei;
    this.textWarningGuest = textWarningGuest;
    this.textviewDailyFromTo = textviewDailyFromTo;
    this.textviewScheduledPowerFromTo = textviewScheduledPowerFromTo;
    this.toggleScheduledPower = toggleScheduledPower;
    this.turboMode = turboMode;
    this.turnFilipOff = turnFilipOff;
    this.watchPhoneNumber = watchPhoneNumber;
    this.watchPhoneNumberText = watchPhoneNumberText;
    this.watchSettingsActiveLocationDuration = watchSettingsActiveLocationDuration;
    this.watchSettingsActiveLocationHeaderTv = watchSettingsActiveLocationHeaderTv;
    this.watchSettingsActiveLocationLayout = watchSettingsActiveLocationLayout;
    this.watchSettingsActiveLocationSeparator = watchSettingsActiveLocationSeparator;
    this.watchSettingsActiveLocationSubextTv = watchSettingsActiveLocationSubextTv;
    this.watchSettingsFindWatchTv = watchSettingsFindWatchTv;
    this.watchSettingsLocationHeaderTv = watchSettingsLocationHeaderTv;
    this.watchSettingsLocationLayout = watchSettingsLocationLayout;
    this.watchSettingsLocationSubextTv = watchSettingsLocationSubextTv;
    this.watchSettingsLocationTitle = watchSettingsLocationTitle;
  }

  /**
   * Overrides ViewBinding.getRoot with a covariant LinearLayout return type, so callers get the
   * concrete root type without a cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attaching. The root's layout_ attributes then have no parent to
   * build LayoutParams from, so the caller must attach and size the view itself.
   */
  @NonNull
  public static FragmentWatchSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWatchSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false for attachToRoot, so the inflater returns the layout's own root rather
    // than the parent. A non-null parent still supplies LayoutParams, and attaching happens
    // separately below.
    View root = inflater.inflate(R.layout.fragment_watch_settings, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // If an id is missing from the freshly inflated layout, bind throws; with attachToParent true,
    // the root has already been added to parent by then.
    return bind(root);
  }

  /**
   * Accepts a root inflated anywhere. The root must be a LinearLayout, because the cast in the
   * constructor call throws ClassCastException otherwise.
   */
  @NonNull
  public static FragmentWatchSettingsBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first view that is missing.
    int id;
    // Breaking out of this labeled block skips the return statement, so control reaches the code
    // after the block only when a lookup has failed.
    missingId: {
      // The order of these lookups decides which id is reported when several are missing. If
      // automatic_updates is found but automatic_updates_frequency is not, id still holds
      // R.id.automatic_updates_frequency when the block exits, and that is the name in the
      // exception.
      id = R.id.automatic_updates;
      // findChildViewById is generic, so its result is cast to SwitchCompat at this assignment. A
      // view of another class under this id throws ClassCastException here instead of breaking out
      // with the missing-view error.
      SwitchCompat automaticUpdates = ViewBindings.findChildViewById(rootView, id);
      if (automaticUpdates == null) {
        break missingId;
      }

      id = R.id.automatic_updates_frequency;
      SegmentControl automaticUpdatesFrequency = ViewBindings.findChildViewById(rootView, id);
      if (automaticUpdatesFrequency == null) {
        break missingId;
      }

      id = R.id.automatic_updates_frequency_jt5;
      SegmentControl automaticUpdatesFrequencyJt5 = ViewBindings.findChildViewById(rootView, id);
      if (automaticUpdatesFrequencyJt5 == null) {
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

      id = R.id.daytime_only;
      SwitchCompat daytimeOnly = ViewBindings.findChildViewById(rootView, id);
      if (daytimeOnly == null) {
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

      id = R.id.layoutDayTimeOnly;
      LinearLayout layoutDayTimeOnly = ViewBindings.findChildViewById(rootView, id);
      if (layoutDayTimeOnly == null) {
        break missingId;
      }

      id = R.id.layoutLanguages;
      LinearLayout layoutLanguages = ViewBindings.findChildViewById(rootView, id);
      if (layoutLanguages == null) {
        break missingId;
      }

      id = R.id.layoutScheduledPower;
      LinearLayout layoutScheduledPower = ViewBindings.findChildViewById(rootView, id);
      if (layoutScheduledPower == null) {
        break missingId;
      }

      id = R.id.llSegmentsControl;
      LinearLayout llSegmentsControl = ViewBindings.findChildViewById(rootView, id);
      if (llSegmentsControl == null) {
        break missingId;
      }

      // Platform Switch, like toggleScheduledPower and turboMode. SwitchCompat does not extend
      // android.widget.Switch, so a SwitchCompat under this id would fail the cast.
      id = R.id.mute_ringer;
      Switch muteRinger = ViewBindings.findChildViewById(rootView, id);
      if (muteRinger == null) {
        break missingId;
      }

      // Any View satisfies this lookup, so only the absence of the id can make it fail.
      id = R.id.separatorLanguages;
      View separatorLanguages = ViewBindings.findChildViewById(rootView, id);
      if (separatorLanguages == null) {
        break missingId;
      }

      id = R.id.separatorScheduledPower;
      View separatorScheduledPower = ViewBindings.findChildViewById(rootView, id);
      if (separatorScheduledPower == null) {
        break missingId;
      }

      id = R.id.settingLayoutScheduledPower;
      LinearLayout settingLayoutScheduledPower = ViewBindings.findChildViewById(rootView, id);
      if (settingLayoutScheduledPower == null) {
        break missingId;
      }

      id = R.id.spinnerLanguages;
      Spinner spinnerLanguages = ViewBindings.findChildViewById(rootView, id);
      if (spinnerLanguages == null) {
        break missingId;
      }

      // Found among the root's descendants; the root itself is not matched by findChildViewById.
      id = R.id.svSettingsContainer;
      ScrollView svSettingsContainer = ViewBindings.findChildViewById(rootView, id);
      if (svSettingsContainer == null) {
        break missingId;
      }

      id = R.id.text_imei;
      TextView textImei = ViewBindings.findChildViewById(rootView, id);
      if (textImei == null) {
        break missingId;
      }

      id = R.id.text_warning_guest;
      TextView textWarningGuest = ViewBindings.findChildViewById(rootView, id);
      if (textWarningGuest == null) {
        break missingId;
      }

      id = R.id.textviewDailyFromTo;
      TextView textviewDailyFromTo = ViewBindings.findChildViewById(rootView, id);
      if (textviewDailyFromTo == null) {
        break missingId;
      }

      id = R.id.textviewScheduledPowerFromTo;
      TextView textviewScheduledPowerFromTo = ViewBindings.findChildViewById(rootView, id);
      if (textviewScheduledPowerFromTo == null) {
        break missingId;
      }

      id = R.id.toggleScheduledPower;
      Switch toggleScheduledPower = ViewBindings.findChildViewById(rootView, id);
      if (toggleScheduledPower == null) {
        break missingId;
      }

      id = R.id.turbo_mode;
      Switch turboMode = ViewBindings.findChildViewById(rootView, id);
      if (turboMode == null) {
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

      id = R.id.watch_settings_active_location_duration;
      SegmentControl watchSettingsActiveLocationDuration = ViewBindings.findChildViewById(rootView, id);
      if (watchSettingsActiveLocationDuration == null) {
        break missingId;
      }

      id = R.id.watch_settings_active_location_header_tv;
      TextView watchSettingsActiveLocationHeaderTv = ViewBindings.findChildViewById(rootView, id);
      if (watchSettingsActiveLocationHeaderTv == null) {
        break missingId;
      }

      id = R.id.watch_settings_active_location_layout;
      LinearLayout watchSettingsActiveLocationLayout = ViewBindings.findChildViewById(rootView, id);
      if (watchSettingsActiveLocationLayout == null) {
        break missingId;
      }

      id = R.id.watch_settings_active_location_separator;
      View watchSettingsActiveLocationSeparator = ViewBindings.findChildViewById(rootView, id);
      if (watchSettingsActiveLocationSeparator == null) {
        break missingId;
      }

      id = R.id.watch_settings_active_location_subext_tv;
      TextView watchSettingsActiveLocationSubextTv = ViewBindings.findChildViewById(rootView, id);
      if (watchSettingsActiveLocationSubextTv == null) {
        break missingId;
      }

      id = R.id.watch_settings_find_watch_tv;
      // The assignment to Button fails with ClassCastException if the layout gives this id a view
      // that is not a Button.
      Button watchSettingsFindWatchTv = ViewBindings.findChildViewById(rootView, id);
      if (watchSettingsFindWatchTv == null) {
        break missingId;
      }

      id = R.id.watch_settings_location_header_tv;
      TextView watchSettingsLocationHeaderTv = ViewBindings.findChildViewById(rootView, id);
      if (watchSettingsLocationHeaderTv == null) {
        break missingId;
      }

      id = R.id.watch_settings_location_layout;
      RelativeLayout watchSettingsLocationLayout = ViewBindings.findChildViewById(rootView, id);
      if (watchSettingsLocationLayout == null) {
        break missingId;
      }

      id = R.id.watch_settings_location_subext_tv;
      TextView watchSettingsLocationSubextTv = ViewBindings.findChildViewById(rootView, id);
      if (watchSettingsLocationSubextTv == null) {
        break missingId;
      }

      // This is the last lookup. Passing it means every local view is non-null when the
      // constructor is called.
      id = R.id.watch_settings_location_title;
      TextView watchSettingsLocationTitle = ViewBindings.findChildViewById(rootView, id);
      if (watchSettingsLocationTitle == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded. The LinearLayout cast is the one type check the
      // lookups do not cover, and a mismatch there throws ClassCastException rather than the
      // missing-view error.
      return new FragmentWatchSettingsBinding((LinearLayout) rootView, automaticUpdates,
          automaticUpdatesFrequency, automaticUpdatesFrequencyJt5, btnCheckFw, btnFactoryReset,
          daytimeOnly, firmwareVersion, firmwareVersionText, layoutDayTimeOnly, layoutLanguages,
          layoutScheduledPower, llSegmentsControl, muteRinger, separatorLanguages,
          separatorScheduledPower, settingLayoutScheduledPower, spinnerLanguages, svSettingsContainer,
          textImei, textWarningGuest, textviewDailyFromTo, textviewScheduledPowerFromTo,
          toggleScheduledPower, turboMode, turnFilipOff, watchPhoneNumber, watchPhoneNumberText,
          watchSettingsActiveLocationDuration, watchSettingsActiveLocationHeaderTv,
          watchSettingsActiveLocationLayout, watchSettingsActiveLocationSeparator,
          watchSettingsActiveLocationSubextTv, watchSettingsFindWatchTv,
          watchSettingsLocationHeaderTv, watchSettingsLocationLayout, watchSettingsLocationSubextTv,
          watchSettingsLocationTitle);
    }
    // getResourceName turns the numeric id into package:type/entry form, for example a name ending
    // in id/automatic_updates_frequency, so the message names the view instead of a raw number.
    String missingId = rootView.getResources().getResourceName(id);
    // The exception is unchecked, so callers need no throws clause. A layout missing any id fails
    // on the first bind, not later on field access.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
