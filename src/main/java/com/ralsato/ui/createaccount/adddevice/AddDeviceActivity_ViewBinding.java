/*
 * Assigns AddDeviceActivity's spinner, toolbar and device container fields from a view tree and
 * clears them again on unbind. The spinner and the container are required and must match their
 * types; the toolbar is optional and may be left null when the layout has none. The decor view is
 * used unless a source view is given, and a second unbind throws.
 */
package com.ralsato.ui.createaccount.adddevice;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralsato.R;

public class AddDeviceActivity_ViewBinding implements Unbinder {
  private AddDeviceActivity target;

  @UiThread
  public AddDeviceActivity_ViewBinding(AddDeviceActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddDeviceActivity_ViewBinding(AddDeviceActivity target, View source) {
    this.target = target;

    target.activitySpinner = Utils.findRequiredViewAsType(source, R.id.activity_spinner, "field 'activitySpinner'", ProgressBar.class);
    // The toolbar id comes from a different R class than the other two views.
    target.mToolbar = Utils.findOptionalViewAsType(source, com.cosmo.missioncontrol.R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.rlDeviceContainer = Utils.findRequiredViewAsType(source, R.id.rlDeviceContainer, "field 'rlDeviceContainer'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copying target into a local before clearing the field lets the three fields still be nulled
    // after the binding marks itself cleared.
    AddDeviceActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.activitySpinner = null;
    target.mToolbar = null;
    target.rlDeviceContainer = null;
  }
}
