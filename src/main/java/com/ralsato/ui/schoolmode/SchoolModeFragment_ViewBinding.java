/*
 * Connects the views of a school mode fragment's layout to that fragment and removes the
 * connection again. The constructor looks up each view by id in the given root view, stores it in
 * the fragment's fields, and attaches listeners that forward delete clicks, spinner selections and
 * the seven day toggles to fragment methods. Views that carry listeners are also kept here, so
 * that unbind can detach those listeners, null the fragment's fields and mark the binding as
 * cleared. unbind works once per binding.
 */
package com.ralsato.ui.schoolmode;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TimePicker;
import android.widget.ToggleButton;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralsato.R;
import com.ralsato.ui.formedittext.FormEditText;

public class SchoolModeFragment_ViewBinding implements Unbinder {
  /**
   * Fragment that receives the views and listener calls; unbind sets it to null, which is how a
   * second unbind is detected.
   */
  private SchoolModeFragment target;

  /**
   * Views that carry listeners are stored here only so unbind can remove those listeners later.
   */
  private View viewSchoolModeDelete;

  private View viewSchoolModeType;

  private View viewMonday;

  private View viewTuesday;

  private View viewWednesday;

  private View viewThursday;

  private View viewFriday;

  private View viewSaturday;

  private View viewSunday;

  /**
   * Every findRequired lookup throws if its id is missing from source, so the inflated layout must
   * contain all ids used below.
   */
  @UiThread
  public SchoolModeFragment_ViewBinding(final SchoolModeFragment target, View source) {
    this.target = target;

    View view;
    target.textSchoolModeName = Utils.findRequiredViewAsType(source, R.id.school_mode_name, "field 'textSchoolModeName'", FormEditText.class);
    target.switchEnabledSchoolMode = Utils.findRequiredViewAsType(source, R.id.school_mode_enabled, "field 'switchEnabledSchoolMode'", SwitchCompat.class);
    target.deviceContainer = Utils.findRequiredViewAsType(source, R.id.device_container, "field 'deviceContainer'", LinearLayout.class);
    // The delete button is looked up once as a plain View, cast to Button for the field, and then
    // given the click listener through the same reference.
    view = Utils.findRequiredView(source, R.id.school_mode_delete, "field 'btnDelete' and method 'handleDeleteButton'");
    target.btnDelete = Utils.castView(view, R.id.school_mode_delete, "field 'btnDelete'", Button.class);
    this.viewSchoolModeDelete = view;
    // ButterKnife's debouncing listener drops repeated clicks that arrive in quick succession, so
    // a fast double tap reaches handleDeleteButton once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.handleDeleteButton();
      }
    });
    target.tpStartTime = Utils.findRequiredViewAsType(source, R.id.school_mode_start_timepicker, "field 'tpStartTime'", TimePicker.class);
    target.tpEndTime = Utils.findRequiredViewAsType(source, R.id.school_mode_end_timepicker, "field 'tpEndTime'", TimePicker.class);
    target.schoolModeDays = Utils.findRequiredViewAsType(source, R.id.school_mode_days, "field 'schoolModeDays'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.school_mode_type, "field 'spinnerSchoolModeType' and method 'handleSchoolModeTypeSelected'");
    target.spinnerSchoolModeType = Utils.castView(view, R.id.school_mode_type, "field 'spinnerSchoolModeType'", Spinner.class);
    this.viewSchoolModeType = view;
    ((AdapterView<?>) view).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onNothingSelected(AdapterView<?> p0) {
      }

      @Override
      public void onItemSelected(AdapterView<?> p0, View p1, int p2, long p3) {
        // p2 is the position of the selected spinner item, and it is the only argument forwarded;
        // the row id p3 is ignored.
        target.handleSchoolModeTypeSelected(p2);
      }
    });
    // The toolbar id is read from another package's R class, not from the R class imported here.
    target.toolbar = Utils.findRequiredViewAsType(source, com.cosmo.missioncontrol.R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.switchFocusModeLockdown = Utils.findRequiredViewAsType(source, R.id.focus_mode_lockdown, "field 'switchFocusModeLockdown'", SwitchCompat.class);
    target.llFocusLockdownContainer = Utils.findRequiredViewAsType(source, R.id.ll_focus_lockdown_container, "field 'llFocusLockdownContainer'", LinearLayout.class);
    target.rlSchoolContainer = Utils.findRequiredViewAsType(source, R.id.rlSchoolContainer, "field 'rlSchoolContainer'", RelativeLayout.class);
    // The day buttons get no fields in the fragment, only listeners. setDay receives the clicked
    // view itself, so one method serves all seven days and tells them apart by the button it is
    // passed.
    view = Utils.findRequiredView(source, R.id.btn_monday, "method 'setDay'");
    this.viewMonday = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // castParam raises an exception naming doClick and setDay if the clicked view is not a
        // ToggleButton.
        target.setDay(Utils.castParam(p0, "doClick", 0, "setDay", 0, ToggleButton.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_tuesday, "method 'setDay'");
    this.viewTuesday = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setDay(Utils.castParam(p0, "doClick", 0, "setDay", 0, ToggleButton.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_wednesday, "method 'setDay'");
    this.viewWednesday = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setDay(Utils.castParam(p0, "doClick", 0, "setDay", 0, ToggleButton.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_thursday, "method 'setDay'");
    this.viewThursday = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setDay(Utils.castParam(p0, "doClick", 0, "setDay", 0, ToggleButton.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_friday, "method 'setDay'");
    this.viewFriday = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setDay(Utils.castParam(p0, "doClick", 0, "setDay", 0, ToggleButton.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_saturday, "method 'setDay'");
    this.viewSaturday = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setDay(Utils.castParam(p0, "doClick", 0, "setDay", 0, ToggleButton.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_sunday, "method 'setDay'");
    this.viewSunday = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setDay(Utils.castParam(p0, "doClick", 0, "setDay", 0, ToggleButton.class));
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SchoolModeFragment target = this.target;
    // A second call fails here, so callers must unbind exactly once per binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After unbind, all twelve of the fragment's view fields are null, so fragment code must not
    // touch them until a new binding is made.
    target.textSchoolModeName = null;
    target.switchEnabledSchoolMode = null;
    target.deviceContainer = null;
    target.btnDelete = null;
    target.tpStartTime = null;
    target.tpEndTime = null;
    target.schoolModeDays = null;
    target.spinnerSchoolModeType = null;
    target.toolbar = null;
    target.switchFocusModeLockdown = null;
    target.llFocusLockdownContainer = null;
    target.rlSchoolContainer = null;

    // Listeners are removed before the references are dropped, so views that outlive this binding
    // no longer call into the fragment.
    viewSchoolModeDelete.setOnClickListener(null);
    viewSchoolModeDelete = null;
    ((AdapterView<?>) viewSchoolModeType).setOnItemSelectedListener(null);
    viewSchoolModeType = null;
    viewMonday.setOnClickListener(null);
    viewMonday = null;
    viewTuesday.setOnClickListener(null);
    viewTuesday = null;
    viewWednesday.setOnClickListener(null);
    viewWednesday = null;
    viewThursday.setOnClickListener(null);
    viewThursday = null;
    viewFriday.setOnClickListener(null);
    viewFriday = null;
    viewSaturday.setOnClickListener(null);
    viewSaturday = null;
    viewSunday.setOnClickListener(null);
    viewSunday = null;
  }
}
