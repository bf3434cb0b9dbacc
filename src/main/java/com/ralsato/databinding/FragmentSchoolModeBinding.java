/*
 * Gives typed access to the views of the school mode layout: seven day toggles, start and end time
 * pickers, two switches, a name field, a type spinner, a delete button and their containers.
 * Callers either use an inflate method, which builds the layout and passes its root to bind, or
 * call bind on a view they have already inflated. bind looks up each required id under the root in
 * a fixed order. It builds the instance through the private constructor only when every id is
 * found, and otherwise throws naming the first id it could not find. Every field is final and is
 * assigned once, so an instance always reflects the view tree it was bound to.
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

/**
 * Instances come only from bind, because the constructor is private, so a successfully built
 * binding never holds a null field.
 */
public final class FragmentSchoolModeBinding implements ViewBinding {
  /**
   * The inflated root. bind stores this same object in rlSchoolContainer as well, so both fields
   * refer to one view.
   */
  @NonNull
  private final RelativeLayout rootView;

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

  @NonNull
  public final SwitchCompat focusModeLockdown;

  @NonNull
  public final LinearLayout llFocusLockdownContainer;

  @NonNull
  public final LinearLayout llFocusNameContainer;

  /**
   * Not looked up by id: bind casts the root to RelativeLayout and stores it here, so this field
   * is the same object that getRoot returns.
   */
  @NonNull
  public final RelativeLayout rlSchoolContainer;

  @NonNull
  public final LinearLayout schoolModeDays;

  @NonNull
  public final Button schoolModeDelete;

  @NonNull
  public final SwitchCompat schoolModeEnabled;

  @NonNull
  public final TimePicker schoolModeEndTimepicker;

  @NonNull
  public final FormEditText schoolModeName;

  @NonNull
  public final TimePicker schoolModeStartTimepicker;

  @NonNull
  public final Spinner schoolModeType;

  /**
   * Called only after every lookup in bind has returned a view, which is what lets all these
   * parameters be marked non-null.
   */
  private FragmentSchoolModeBinding(@NonNull RelativeLayout rootView,
      @NonNull ToggleButton btnFriday, @NonNull ToggleButton btnMonday,
      @NonNull ToggleButton btnSaturday, @NonNull ToggleButton btnSunday,
      @NonNull ToggleButton btnThursday, @NonNull ToggleButton btnTuesday,
      @NonNull ToggleButton btnWednesday, @NonNull LinearLayout deviceContainer,
      @NonNull SwitchCompat focusModeLockdown, @NonNull LinearLayout llFocusLockdownContainer,
      @NonNull LinearLayout llFocusNameContainer, @NonNull RelativeLayout rlSchoolContainer,
      @NonNull LinearLayout schoolModeDays, @NonNull Button schoolModeDelete,
      @NonNull SwitchCompat schoolModeEnabled, @NonNull TimePicker schoolModeEndTimepicker,
      @NonNull FormEditText schoolModeName, @NonNull TimePicker schoolModeStartTimepicker,
      @NonNull Spinner schoolModeType) {
    this.rootView = rootView;
    this.btnFriday = btnFriday;
    this.btnMonday = btnMonday;
    this.btnSaturday = btnSaturday;
    this.btnSunday = btnSunday;
    this.btnThursday = btnThursday;
    this.btnTuesday = btnTuesday;
    this.btnWednesday = btnWednesday;
    this.deviceContainer = deviceContainer;
    this.focusModeLockdown = focusModeLockdown;
    this.llFocusLockdownContainer = llFocusLockdownContainer;
    this.llFocusNameContainer = llFocusNameContainer;
    this.rlSchoolContainer = rlSchoolContainer;
    this.schoolModeDays = schoolModeDays;
    this.schoolModeDelete = schoolModeDelete;
    this.schoolModeEnabled = schoolModeEnabled;
    this.schoolModeEndTimepicker = schoolModeEndTimepicker;
    this.schoolModeName = schoolModeName;
    this.schoolModeStartTimepicker = schoolModeStartTimepicker;
    this.schoolModeType = schoolModeType;
  }

  /**
   * Returns the RelativeLayout passed to bind, which is the view a caller attaches to a container
   * to show the layout.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Passes no parent, so the root receives no layout params from a parent, and the caller must add
   * the returned root to a container itself.
   */
  @NonNull
  public static FragmentSchoolModeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSchoolModeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches here. When a parent is given, it only supplies layout params.
    // Attaching during inflation would make inflate return the parent instead of the layout root,
    // and bind would then receive the wrong view.
    View root = inflater.inflate(R.layout.fragment_school_mode, parent, false);
    if (attachToParent) {
      // If attachToParent is true and parent is null, this call throws a NullPointerException
      // before any binding happens.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * A root that is not a RelativeLayout fails with a ClassCastException at the cast to
   * rlSchoolContainer. Any id that cannot be found produces the exception thrown at the end.
   */
  @NonNull
  public static FragmentSchoolModeBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block and is reported below.
    int id;
    // Each lookup sets id just before it runs, so after a break id holds the id that was missing.
    // Lookups run in field-name order, not weekday order: if both btn_monday and btn_friday are
    // absent, the message names btn_friday.
    missingId: {
      id = R.id.btn_friday;
      ToggleButton btnFriday = ViewBindings.findChildViewById(rootView, id);
      if (btnFriday == null) {
        break missingId;
      }

      id = R.id.btn_monday;
      ToggleButton btnMonday = ViewBindings.findChildViewById(rootView, id);
      if (btnMonday == null) {
        break missingId;
      }

      id = R.id.btn_saturday;
      ToggleButton btnSaturday = ViewBindings.findChildViewById(rootView, id);
      if (btnSaturday == null) {
        break missingId;
      }

      id = R.id.btn_sunday;
      ToggleButton btnSunday = ViewBindings.findChildViewById(rootView, id);
      if (btnSunday == null) {
        break missingId;
      }

      id = R.id.btn_thursday;
      ToggleButton btnThursday = ViewBindings.findChildViewById(rootView, id);
      if (btnThursday == null) {
        break missingId;
      }

      id = R.id.btn_tuesday;
      ToggleButton btnTuesday = ViewBindings.findChildViewById(rootView, id);
      if (btnTuesday == null) {
        break missingId;
      }

      id = R.id.btn_wednesday;
      ToggleButton btnWednesday = ViewBindings.findChildViewById(rootView, id);
      if (btnWednesday == null) {
        break missingId;
      }

      id = R.id.device_container;
      LinearLayout deviceContainer = ViewBindings.findChildViewById(rootView, id);
      if (deviceContainer == null) {
        break missingId;
      }

      id = R.id.focus_mode_lockdown;
      SwitchCompat focusModeLockdown = ViewBindings.findChildViewById(rootView, id);
      if (focusModeLockdown == null) {
        break missingId;
      }

      id = R.id.ll_focus_lockdown_container;
      LinearLayout llFocusLockdownContainer = ViewBindings.findChildViewById(rootView, id);
      if (llFocusLockdownContainer == null) {
        break missingId;
      }

      id = R.id.ll_focus_name_container;
      LinearLayout llFocusNameContainer = ViewBindings.findChildViewById(rootView, id);
      if (llFocusNameContainer == null) {
        break missingId;
      }

      // This is the root itself rather than a lookup, so it can never trigger the break. The cast
      // throws a ClassCastException if the layout's root changes type.
      RelativeLayout rlSchoolContainer = (RelativeLayout) rootView;

      id = R.id.school_mode_days;
      LinearLayout schoolModeDays = ViewBindings.findChildViewById(rootView, id);
      if (schoolModeDays == null) {
        break missingId;
      }

      id = R.id.school_mode_delete;
      Button schoolModeDelete = ViewBindings.findChildViewById(rootView, id);
      if (schoolModeDelete == null) {
        break missingId;
      }

      id = R.id.school_mode_enabled;
      SwitchCompat schoolModeEnabled = ViewBindings.findChildViewById(rootView, id);
      if (schoolModeEnabled == null) {
        break missingId;
      }

      id = R.id.school_mode_end_timepicker;
      TimePicker schoolModeEndTimepicker = ViewBindings.findChildViewById(rootView, id);
      if (schoolModeEndTimepicker == null) {
        break missingId;
      }

      id = R.id.school_mode_name;
      // FormEditText is a project widget. The layout element must be that class or a subclass,
      // otherwise assigning the generic lookup result throws a ClassCastException.
      FormEditText schoolModeName = ViewBindings.findChildViewById(rootView, id);
      if (schoolModeName == null) {
        break missingId;
      }

      id = R.id.school_mode_start_timepicker;
      TimePicker schoolModeStartTimepicker = ViewBindings.findChildViewById(rootView, id);
      if (schoolModeStartTimepicker == null) {
        break missingId;
      }

      id = R.id.school_mode_type;
      Spinner schoolModeType = ViewBindings.findChildViewById(rootView, id);
      if (schoolModeType == null) {
        break missingId;
      }

      // Reached only when all nineteen lookups above have found their views.
      return new FragmentSchoolModeBinding((RelativeLayout) rootView, btnFriday, btnMonday,
          btnSaturday, btnSunday, btnThursday, btnTuesday, btnWednesday, deviceContainer,
          focusModeLockdown, llFocusLockdownContainer, llFocusNameContainer, rlSchoolContainer,
          schoolModeDays, schoolModeDelete, schoolModeEnabled, schoolModeEndTimepicker,
          schoolModeName, schoolModeStartTimepicker, schoolModeType);
    }
    // getResourceName turns the numeric id into its package:id/name form for the message. If the
    // id is unknown to these resources, it throws Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view reaches callers as a NullPointerException that carries the resource name,
    // even though nothing was dereferenced.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
