/*
 * Holds typed, non-null references to the views of the fragment_app_settings layout, whose root is
 * a DrawerLayout. Callers use it to reach the settings switches, the unit and time-format radio
 * groups, the language spinner and the navigation drawer without repeated lookups. Either inflate
 * overload builds the view tree and passes it to bind. bind looks up each required child by ID in
 * a fixed order, then either calls the private constructor or throws, naming the first missing ID.
 * Every field is final and set once, so an instance never changes after bind returns it.
 */
package com.ralsato.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.navigation.NavigationView;
import com.ralsato.R;

/**
 * Implements ViewBinding so generic code can call getRoot and receive the DrawerLayout; all view
 * fields are public final and filled only after bind has checked them.
 */
public final class FragmentAppSettingsBinding implements ViewBinding {
  /**
   * Same object as drawerLayout, because bind passes the one root view for both.
   */
  @NonNull
  private final DrawerLayout rootView;

  @NonNull
  public final TextView ApplicationVersion;

  @NonNull
  public final Button deleteAccount;

  /**
   * Not a child lookup: bind fills it by casting the root itself, so it is identical to what
   * getRoot returns.
   */
  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final Switch exitsAndEntries;

  @NonNull
  public final RadioButton imperial;

  @NonNull
  public final Spinner languageSpinner;

  @NonNull
  public final LinearLayout llAppSettingsContainer;

  @NonNull
  public final Switch lostConnection;

  @NonNull
  public final Switch lowBattery;

  @NonNull
  public final RadioButton metric;

  @NonNull
  public final TextView navigationItemLogout;

  @NonNull
  public final NavigationView navigationView;

  @NonNull
  public final SwitchCompat showMyLocation;

  @NonNull
  public final RadioGroup timeFormatRadioGroup;

  @NonNull
  public final RadioButton twelveHoursFormat;

  @NonNull
  public final RadioButton twentyFourHoursFormat;

  @NonNull
  public final RadioGroup units;

  /**
   * Private so that instances come only from bind, which has already null-checked every argument.
   */
  private FragmentAppSettingsBinding(@NonNull DrawerLayout rootView,
      @NonNull TextView ApplicationVersion, @NonNull Button deleteAccount,
      @NonNull DrawerLayout drawerLayout, @NonNull Switch exitsAndEntries,
      @NonNull RadioButton imperial, @NonNull Spinner languageSpinner,
      @NonNull LinearLayout llAppSettingsContainer, @NonNull Switch lostConnection,
      @NonNull Switch lowBattery, @NonNull RadioButton metric,
      @NonNull TextView navigationItemLogout, @NonNull NavigationView navigationView,
      @NonNull SwitchCompat showMyLocation, @NonNull RadioGroup timeFormatRadioGroup,
      @NonNull RadioButton twelveHoursFormat, @NonNull RadioButton twentyFourHoursFormat,
      @NonNull RadioGroup units) {
    this.rootView = rootView;
    this.ApplicationVersion = ApplicationVersion;
    this.deleteAccount = deleteAccount;
    this.drawerLayout = drawerLayout;
    this.exitsAndEntries = exitsAndEntries;
    this.imperial = imperial;
    this.languageSpinner = languageSpinner;
    this.llAppSettingsContainer = llAppSettingsContainer;
    this.lostConnection = lostConnection;
    this.lowBattery = lowBattery;
    this.metric = metric;
    this.navigationItemLogout = navigationItemLogout;
    this.navigationView = navigationView;
    this.showMyLocation = showMyLocation;
    this.timeFormatRadioGroup = timeFormatRadioGroup;
    this.twelveHoursFormat = twelveHoursFormat;
    this.twentyFourHoursFormat = twentyFourHoursFormat;
    this.units = units;
  }

  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAppSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root is neither attached nor given layout params derived
    // from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAppSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false even when attaching, so the parent still supplies layout params while addView
    // below does the attaching.
    View root = inflater.inflate(R.layout.fragment_app_settings, parent, false);
    // A true flag needs a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAppSettingsBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its resource name.
    int id;
    // id is reassigned before every lookup so that on break it holds the ID that failed; for
    // example, if exits_and_entries is absent, id equals R.id.exits_and_entries and the message
    // names that resource.
    missingId: {
      id = R.id.ApplicationVersion;
      TextView ApplicationVersion = ViewBindings.findChildViewById(rootView, id);
      if (ApplicationVersion == null) {
        break missingId;
      }

      id = R.id.delete_account;
      Button deleteAccount = ViewBindings.findChildViewById(rootView, id);
      if (deleteAccount == null) {
        break missingId;
      }

      // A root that is not a DrawerLayout throws ClassCastException here, after the first two
      // lookups pass, instead of the missing-view exception.
      DrawerLayout drawerLayout = (DrawerLayout) rootView;

      id = R.id.exits_and_entries;
      Switch exitsAndEntries = ViewBindings.findChildViewById(rootView, id);
      if (exitsAndEntries == null) {
        break missingId;
      }

      id = R.id.imperial;
      RadioButton imperial = ViewBindings.findChildViewById(rootView, id);
      if (imperial == null) {
        break missingId;
      }

      id = R.id.language_spinner;
      Spinner languageSpinner = ViewBindings.findChildViewById(rootView, id);
      if (languageSpinner == null) {
        break missingId;
      }

      id = R.id.llAppSettingsContainer;
      LinearLayout llAppSettingsContainer = ViewBindings.findChildViewById(rootView, id);
      if (llAppSettingsContainer == null) {
        break missingId;
      }

      id = R.id.lost_connection;
      Switch lostConnection = ViewBindings.findChildViewById(rootView, id);
      if (lostConnection == null) {
        break missingId;
      }

      id = R.id.low_battery;
      Switch lowBattery = ViewBindings.findChildViewById(rootView, id);
      if (lowBattery == null) {
        break missingId;
      }

      id = R.id.metric;
      RadioButton metric = ViewBindings.findChildViewById(rootView, id);
      if (metric == null) {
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

      id = R.id.show_my_location;
      SwitchCompat showMyLocation = ViewBindings.findChildViewById(rootView, id);
      if (showMyLocation == null) {
        break missingId;
      }

      id = R.id.time_format_radio_group;
      RadioGroup timeFormatRadioGroup = ViewBindings.findChildViewById(rootView, id);
      if (timeFormatRadioGroup == null) {
        break missingId;
      }

      id = R.id.twelve_hours_format;
      RadioButton twelveHoursFormat = ViewBindings.findChildViewById(rootView, id);
      if (twelveHoursFormat == null) {
        break missingId;
      }

      id = R.id.twenty_four_hours_format;
      RadioButton twentyFourHoursFormat = ViewBindings.findChildViewById(rootView, id);
      if (twentyFourHoursFormat == null) {
        break missingId;
      }

      id = R.id.units;
      RadioGroup units = ViewBindings.findChildViewById(rootView, id);
      if (units == null) {
        break missingId;
      }

      // Reached only when all sixteen child lookups returned non-null; the root goes in both as
      // the private root and as drawerLayout.
      return new FragmentAppSettingsBinding((DrawerLayout) rootView, ApplicationVersion,
          deleteAccount, drawerLayout, exitsAndEntries, imperial, languageSpinner,
          llAppSettingsContainer, lostConnection, lowBattery, metric, navigationItemLogout,
          navigationView, showMyLocation, timeFormatRadioGroup, twelveHoursFormat,
          twentyFourHoursFormat, units);
    }
    // Reached only by break; getResourceName turns the numeric ID into its full resource name for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Nothing partially built is returned; a layout lacking any declared view fails the whole
    // bind.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
