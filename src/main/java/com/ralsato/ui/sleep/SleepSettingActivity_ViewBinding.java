/*
 * Assigns SleepSettingActivity's toolbar and two time pickers from its layout and clears them on
 * unbind. The one-argument form searches the window's decor view, and a missing id or wrong view
 * type raises an exception naming the field.
 */
package com.ralsato.ui.sleep;

import android.view.View;
import android.widget.TimePicker;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cosmo.missioncontrol.R;

public class SleepSettingActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which marks the bindings as released.
   */
  private SleepSettingActivity target;

  @UiThread
  public SleepSettingActivity_ViewBinding(SleepSettingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SleepSettingActivity_ViewBinding(SleepSettingActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.mBedPicker = Utils.findRequiredViewAsType(source, com.ralsato.R.id.sleep_setting_bed_picker, "field 'mBedPicker'", TimePicker.class);
    target.mWakePicker = Utils.findRequiredViewAsType(source, com.ralsato.R.id.sleep_setting_wake_picker, "field 'mWakePicker'", TimePicker.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SleepSettingActivity target = this.target;
    // Unbinding twice throws instead of being ignored.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.mBedPicker = null;
    target.mWakePicker = null;
  }
}
