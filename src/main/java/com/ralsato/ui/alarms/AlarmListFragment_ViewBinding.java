/*
 * Binds AlarmListFragment's four view fields and wires two listeners. Add-button clicks go to
 * onAddButtonClicked, and list row clicks go by position to editAlarm. The two views with
 * listeners are also kept here so unbind can detach the listeners after clearing the fragment's
 * fields.
 */
package com.ralsato.ui.alarms;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralsato.R;

public class AlarmListFragment_ViewBinding implements Unbinder {
  private AlarmListFragment target;

  private View view2131362180;

  private View view2131362106;

  public AlarmListFragment_ViewBinding(final AlarmListFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.button_add, "field 'mButtonAdd' and method 'onAddButtonClicked'");
    target.mButtonAdd = view;
    view2131362180 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddButtonClicked();
      }
    });
    target.toolbar = Utils.findRequiredViewAsType(source, com.cosmo.missioncontrol.R.id.toolbar, "field 'toolbar'", Toolbar.class);
    view = Utils.findRequiredView(source, R.id.alarm_list, "field 'listView' and method 'editAlarm'");
    target.listView = Utils.castView(view, R.id.alarm_list, "field 'listView'", ListView.class);
    // Only the row position p2 reaches editAlarm, which uses it to index theAlarms through the
    // adapter.
    view2131362106 = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
        target.editAlarm(p2);
      }
    });
    target.rlAlarmContainer = Utils.findRequiredViewAsType(source, R.id.rlAlarmContainer, "field 'rlAlarmContainer'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    // Nulling target first makes a second unbind throw instead of running again.
    AlarmListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mButtonAdd = null;
    target.toolbar = null;
    target.listView = null;
    target.rlAlarmContainer = null;

    view2131362180.setOnClickListener(null);
    view2131362180 = null;
    ((AdapterView<?>) view2131362106).setOnItemClickListener(null);
    view2131362106 = null;
  }
}
