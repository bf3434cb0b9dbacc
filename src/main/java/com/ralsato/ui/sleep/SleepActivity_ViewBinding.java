/*
 * Wires SleepActivity's annotated view fields to views in its layout and clears them again. The
 * one-argument constructor searches the window's decor view. Each lookup fails with an exception
 * naming the field if the id is missing or the view has another type.
 */
package com.ralsato.ui.sleep;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cosmo.missioncontrol.R;
import com.github.mikephil.charting.charts.LineChart;

public class SleepActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null value marks the bindings as already released.
   */
  private SleepActivity target;

  @UiThread
  public SleepActivity_ViewBinding(SleepActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SleepActivity_ViewBinding(SleepActivity target, View source) {
    this.target = target;

    // The toolbar id comes from com.cosmo.missioncontrol.R and every other id from com.ralsato.R,
    // matching the ids in the activity's annotations.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.mDeviceList = Utils.findRequiredViewAsType(source, com.ralsato.R.id.sleep_monitor_devices_list, "field 'mDeviceList'", ViewPager2.class);
    target.mSpinner = Utils.findRequiredView(source, com.ralsato.R.id.activity_spinner, "field 'mSpinner'");
    target.mLayout = Utils.findRequiredView(source, com.ralsato.R.id.sleep_monitor_layout, "field 'mLayout'");
    target.mEmptyText = Utils.findRequiredViewAsType(source, com.ralsato.R.id.sleep_monitor_empty, "field 'mEmptyText'", TextView.class);
    target.mChartTitle = Utils.findRequiredViewAsType(source, com.ralsato.R.id.sleep_monitor_data_title, "field 'mChartTitle'", TextView.class);
    target.mSleepChart = Utils.findRequiredViewAsType(source, com.ralsato.R.id.sleep_monitor_data, "field 'mSleepChart'", LineChart.class);
    target.mAddButton = Utils.findRequiredView(source, com.ralsato.R.id.sleep_monitor_set, "field 'mAddButton'");
  }

  @Override
  @CallSuper
  public void unbind() {
    SleepActivity target = this.target;
    // A second call to unbind throws rather than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.mDeviceList = null;
    target.mSpinner = null;
    target.mLayout = null;
    target.mEmptyText = null;
    target.mChartTitle = null;
    target.mSleepChart = null;
    target.mAddButton = null;
  }
}
