/*
 * Binds the alarm editing layout, whose root is a RelativeLayout holding a FormEditText, a
 * TimePicker, a Spinner, a SwitchCompat, a delete Button, a container of seven day ToggleButtons
 * and a device container. Both inflate overloads go through bind. bind resolves fourteen children
 * by ID in alphabetical ID order and reuses the root for rlAlarmContainer. Any absent child stops
 * binding with an exception that names it, so a layout edit that drops or renames an ID shows up
 * the first time this screen is bound.
 */
package com.ralsato.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TimePicker;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralsato.R;
import com.ralsato.ui.formedittext.FormEditText;

public final class FragmentAlarmBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout alarmDays;

  @NonNull
  public final Button alarmDelete;

  @NonNull
  public final SwitchCompat alarmEnabled;

  @NonNull
  public final FormEditText alarmName;

  @NonNull
  public final TimePicker alarmTimepicker;

  @NonNull
  public final Spinner alarmType;

  /**
   * The seven day toggles are declared in alphabetical rather than weekday order, Friday first and
   * Wednesday last. Code that maps them to day numbers must pair each field with its day by name,
   * not by position.
   */
  @NonNull
  public final ToggleButton btnFriday;

  @NonNull
  public final ToggleButton btnMonday;

  @NonNull
  public final ToggleButton btnSaturday;

  @NonNull
  public final ToggleButton btnSunday;

  @NonNull
  public final ToggleButton btnThursday;

  @NonNull
  public final ToggleButton btnTuesday;

  @NonNull
  public final ToggleButton btnWednesday;

  @NonNull
  public final LinearLayout deviceContainer;

  /**
   * This is the same object as rootView, filled by casting the root in bind rather than by a child
   * lookup.
   */
  @NonNull
  public final RelativeLayout rlAlarmContainer;

  /**
   * The constructor takes sixteen parameters, many of the same type, including seven ToggleButtons
   * in a row. Positional order is the only thing tying each argument to its field.
   */
  private FragmentAlarmBinding(@NonNull RelativeLayout rootView, @NonNull LinearLayout alarmDays,
      @NonNull Button alarmDelete, @NonNull SwitchCompat alarmEnabled,
      @NonNull FormEditText alarmName, @NonNull TimePicker alarmTimepicker,
      @NonNull Spinner alarmType, @NonNull ToggleButton btnFriday, @NonNull ToggleButton btnMonday,
      @NonNull ToggleButton btnSaturday, @NonNull ToggleButton btnSunday,
      @NonNull ToggleButton btnThursday, @NonNull ToggleButton btnTuesday,
      @NonNull ToggleButton btnWednesday, @NonNull LinearLayout deviceContainer,
      @NonNull RelativeLayout rlAlarmContainer) {
    this.rootView = rootView;
    this.alarmDays = alarmDays;
    this.alarmDelete = alarmDelete;
    this.alarmEnabled = alarmEnabled;
    this.alarmName = alarmName;
    this.alarmTimepicker = alarmTimepicker;
    this.alarmType = alarmType;
    this.btnFriday = btnFriday;
    this.btnMonday = btnMonday;
    this.btnSaturday = btnSaturday;
    this.btnSunday = btnSunday;
    this.btnThursday = btnThursday;
    this.btnTuesday = btnTuesday;
    this.btnWednesday = btnWednesday;
    this.deviceContainer = deviceContainer;
    this.rlAlarmContainer = rlAlarmContainer;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAlarmBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAlarmBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated unattached, with parent used only for layout parameters. Attaching
    // happens afterwards through addView, which needs a non-null parent when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.fragment_alarm, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAlarmBinding bind(@NonNull View rootView) {
    // Look up each required child view; a missing one breaks out to the error below.
    int id;
    missingId: {
      id = R.id.alarm_days;
      LinearLayout alarmDays = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (alarmDays == null) {
        break missingId;
      }

      id = R.id.alarm_delete;
      Button alarmDelete = (Button) ViewBindings.findChildViewById(rootView, id);
      if (alarmDelete == null) {
        break missingId;
      }

      id = R.id.alarm_enabled;
      SwitchCompat alarmEnabled = (SwitchCompat) ViewBindings.findChildViewById(rootView, id);
      if (alarmEnabled == null) {
        break missingId;
      }

      id = R.id.alarm_name;
      FormEditText alarmName = (FormEditText) ViewBindings.findChildViewById(rootView, id);
      if (alarmName == null) {
        break missingId;
      }

      id = R.id.alarm_timepicker;
      TimePicker alarmTimepicker = (TimePicker) ViewBindings.findChildViewById(rootView, id);
      if (alarmTimepicker == null) {
        break missingId;
      }

      id = R.id.alarm_type;
      Spinner alarmType = (Spinner) ViewBindings.findChildViewById(rootView, id);
      if (alarmType == null) {
        break missingId;
      }

      // From here the seven day lookups run from Friday to Wednesday alphabetically. If several
      // day buttons are missing, the error reports the alphabetically first one, for example
      // btn_friday before btn_monday.
      id = R.id.btn_friday;
      ToggleButton btnFriday = (ToggleButton) ViewBindings.findChildViewById(rootView, id);
      if (btnFriday == null) {
        break missingId;
      }

      id = R.id.btn_monday;
      ToggleButton btnMonday = (ToggleButton) ViewBindings.findChildViewById(rootView, id);
      if (btnMonday == null) {
        break missingId;
      }

      id = R.id.btn_saturday;
      ToggleButton btnSaturday = (ToggleButton) ViewBindings.findChildViewById(rootView, id);
      if (btnSaturday == null) {
        break missingId;
      }

      id = R.id.btn_sunday;
      ToggleButton btnSunday = (ToggleButton) ViewBindings.findChildViewById(rootView, id);
      if (btnSunday == null) {
        break missingId;
      }

      id = R.id.btn_thursday;
      ToggleButton btnThursday = (ToggleButton) ViewBindings.findChildViewById(rootView, id);
      if (btnThursday == null) {
        break missingId;
      }

      id = R.id.btn_tuesday;
      ToggleButton btnTuesday = (ToggleButton) ViewBindings.findChildViewById(rootView, id);
      if (btnTuesday == null) {
        break missingId;
      }

      id = R.id.btn_wednesday;
      ToggleButton btnWednesday = (ToggleButton) ViewBindings.findChildViewById(rootView, id);
      if (btnWednesday == null) {
        break missingId;
      }

      id = R.id.device_container;
      LinearLayout deviceContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (deviceContainer == null) {
        break missingId;
      }

      // This cast throws ClassCastException if the root is not a RelativeLayout. It runs after
      // every child lookup, so a missing child is reported before a wrong root type.
      RelativeLayout rlAlarmContainer = (RelativeLayout) rootView;

      return new FragmentAlarmBinding((RelativeLayout) rootView, alarmDays, alarmDelete,
          alarmEnabled, alarmName, alarmTimepicker, alarmType, btnFriday, btnMonday, btnSaturday,
          btnSunday, btnThursday, btnTuesday, btnWednesday, deviceContainer, rlAlarmContainer);
    }
    // For example, with every view present except btn_tuesday, the break leaves id at
    // R.id.btn_tuesday. The exception message is then "Missing required view with ID: " followed
    // by a name of the form package:id/btn_tuesday.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
