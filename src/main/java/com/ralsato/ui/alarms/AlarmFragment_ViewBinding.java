/*
 * Binds AlarmFragment's view fields and listeners from an inflated view tree, and undoes that
 * binding in unbind. The constructor looks up each view in source and stores it on the target
 * fragment. It attaches listeners that forward delete clicks, alarm-type spinner selections and
 * the seven day-button clicks to fragment methods. Each view that gets a listener is also kept in
 * a field of this object, so unbind can still reach it after the fragment's fields are cleared.
 * The constructor must run before unbind, and unbind may run only once.
 */
package com.ralsato.ui.alarms;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.ToggleButton;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralsato.R;
import com.ralsato.ui.formedittext.FormEditText;

public class AlarmFragment_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled first in unbind; a null here is how unbind detects that it
   * has already run.
   */
  private AlarmFragment target;

  /**
   * This field and the eight view fields below keep each view that got a listener, because unbind
   * clears the fragment's own fields before detaching listeners and needs its own reference to
   * reach them.
   */
  private View view2131362102;

  private View view2131362109;

  private View view2131362163;

  private View view2131362167;

  private View view2131362168;

  private View view2131362166;

  private View view2131362162;

  private View view2131362164;

  private View view2131362165;

  public AlarmFragment_ViewBinding(final AlarmFragment target, View source) {
    this.target = target;

    // findRequiredView and findRequiredViewAsType throw IllegalStateException naming the quoted
    // field or method when the id is absent or the view has another type, so every required view
    // below must exist in the layout when the fragment binds.
    View view;
    target.textAlarmName = Utils.findRequiredViewAsType(source, R.id.alarm_name, "field 'textAlarmName'", FormEditText.class);
    target.switchEnabledAlarm = Utils.findRequiredViewAsType(source, R.id.alarm_enabled, "field 'switchEnabledAlarm'", SwitchCompat.class);
    target.deviceContainer = Utils.findRequiredViewAsType(source, R.id.device_container, "field 'deviceContainer'", LinearLayout.class);
    // Looked up and cast in two steps because the same view is both stored as btnDelete and given
    // the click listener; the description names both uses for the error message.
    view = Utils.findRequiredView(source, R.id.alarm_delete, "field 'btnDelete' and method 'handleDeleteButton'");
    target.btnDelete = Utils.castView(view, R.id.alarm_delete, "field 'btnDelete'", Button.class);
    view2131362102 = view;
    // DebouncingOnClickListener ignores further debounced clicks until a re-enable step it posts
    // to the main thread has run, so a quick double tap calls handleDeleteButton only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.handleDeleteButton();
      }
    });
    target.tpTime = Utils.findRequiredViewAsType(source, R.id.alarm_timepicker, "field 'tpTime'", TimePicker.class);
    target.alarmDays = Utils.findRequiredViewAsType(source, R.id.alarm_days, "field 'alarmDays'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.alarm_type, "field 'spinnerAlarmType' and method 'handleAlarmTypeSelected'");
    target.spinnerAlarmType = Utils.castView(view, R.id.alarm_type, "field 'spinnerAlarmType'", Spinner.class);
    // Only the selected position p2 is forwarded; onNothingSelected is empty, so a cleared
    // selection never reaches the fragment.
    view2131362109 = view;
    ((AdapterView<?>) view).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> p0, View p1, int p2, long p3) {
        target.handleAlarmTypeSelected(p2);
      }

      @Override
      public void onNothingSelected(AdapterView<?> p0) {
      }
    });
    // This id comes from com.cosmo.missioncontrol.R, not com.ralsato.R. The layout must contain a
    // view with that id, or binding throws.
    target.toolbar = Utils.findRequiredViewAsType(source, com.cosmo.missioncontrol.R.id.toolbar, "field 'toolbar'", Toolbar.class);
    // Optional lookup: when the layout has no such view the field becomes null, so code in
    // AlarmFragment that uses TextView_Title has to allow for null.
    target.TextView_Title = Utils.findOptionalViewAsType(source, R.id.TextView_Title, "field 'TextView_Title'", TextView.class);
    target.rlAlarmContainer = Utils.findRequiredViewAsType(source, R.id.rlAlarmContainer, "field 'rlAlarmContainer'", RelativeLayout.class);
    // All seven day buttons share setDay, which receives the clicked view itself and so can tell
    // the days apart by that view; castParam throws if the clicked view is not a ToggleButton.
    view = Utils.findRequiredView(source, R.id.btn_monday, "method 'setDay'");
    view2131362163 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setDay(Utils.castParam(p0, "doClick", 0, "setDay", 0, ToggleButton.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_tuesday, "method 'setDay'");
    view2131362167 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setDay(Utils.castParam(p0, "doClick", 0, "setDay", 0, ToggleButton.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_wednesday, "method 'setDay'");
    view2131362168 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setDay(Utils.castParam(p0, "doClick", 0, "setDay", 0, ToggleButton.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_thursday, "method 'setDay'");
    view2131362166 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setDay(Utils.castParam(p0, "doClick", 0, "setDay", 0, ToggleButton.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_friday, "method 'setDay'");
    view2131362162 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setDay(Utils.castParam(p0, "doClick", 0, "setDay", 0, ToggleButton.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_saturday, "method 'setDay'");
    view2131362164 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setDay(Utils.castParam(p0, "doClick", 0, "setDay", 0, ToggleButton.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_sunday, "method 'setDay'");
    view2131362165 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setDay(Utils.castParam(p0, "doClick", 0, "setDay", 0, ToggleButton.class));
      }
    });
  }

  @Override
  public void unbind() {
    // Copying target to a local and nulling the field first makes a second unbind throw instead of
    // running again.
    AlarmFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textAlarmName = null;
    target.switchEnabledAlarm = null;
    target.deviceContainer = null;
    target.btnDelete = null;
    target.tpTime = null;
    target.alarmDays = null;
    target.spinnerAlarmType = null;
    target.toolbar = null;
    target.TextView_Title = null;
    target.rlAlarmContainer = null;

    // Each anonymous listener captures the final target parameter, so detaching them stops these
    // views from keeping the fragment reachable after unbind.
    view2131362102.setOnClickListener(null);
    view2131362102 = null;
    ((AdapterView<?>) view2131362109).setOnItemSelectedListener(null);
    view2131362109 = null;
    view2131362163.setOnClickListener(null);
    view2131362163 = null;
    view2131362167.setOnClickListener(null);
    view2131362167 = null;
    view2131362168.setOnClickListener(null);
    view2131362168 = null;
    view2131362166.setOnClickListener(null);
    view2131362166 = null;
    view2131362162.setOnClickListener(null);
    view2131362162 = null;
    view2131362164.setOnClickListener(null);
    view2131362164 = null;
    view2131362165.setOnClickListener(null);
    view2131362165 = null;
  }
}
