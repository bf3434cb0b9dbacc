/*
 * Binds `LocationHistoryMapFragment`'s `@BindView` fields to views from the layout, and clears
 * them again on `unbind`. A missing button view throws. The toolbar binding is optional and can be
 * null.
 */
package com.ralsato.ui.locationhistory;

import android.view.View;
import android.widget.ImageButton;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralsato.R;

public class LocationHistoryMapFragment_ViewBinding implements Unbinder {
  private LocationHistoryMapFragment target;

  public LocationHistoryMapFragment_ViewBinding(LocationHistoryMapFragment target, View source) {
    this.target = target;

    target.btnNext = Utils.findRequiredViewAsType(source, R.id.button_next, "field 'btnNext'", ImageButton.class);
    target.btnPrev = Utils.findRequiredViewAsType(source, R.id.button_prev, "field 'btnPrev'", ImageButton.class);
    target.toolbar = Utils.findOptionalViewAsType(source, com.cosmo.missioncontrol.R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    LocationHistoryMapFragment target = this.target;
    // A second `unbind` throws, because `target` was cleared by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the fragment's references to views once they are released.
    target.btnNext = null;
    target.btnPrev = null;
    target.toolbar = null;
  }
}
