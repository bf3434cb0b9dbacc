/*
 * Wires AddSafeZoneFragment's view fields and click handlers to an inflated layout, and undoes
 * that wiring on unbind. The constructor looks up each view by id under source. The required
 * lookups throw if a view is missing or has the wrong type, so a layout change shows up at bind
 * time instead of as a later null. Three views get click listeners that forward to fragment
 * methods. Those views are kept in fields because unbind needs them to detach the listeners after
 * the fragment fields are cleared.
 */
package com.ralsato.ui.safezone;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.gms.maps.MapView;
import com.ralsato.R;
import com.ralsato.ui.formedittext.FormEditText;

public class AddSafeZoneFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which also marks that unbinding has already happened.
   */
  private AddSafeZoneFragment target;

  /**
   * Holds the delete button's view so that unbind can remove its listener.
   */
  private View view7f0a0478;

  private View view7f0a018f;

  private View view7f0a0442;

  public AddSafeZoneFragment_ViewBinding(final AddSafeZoneFragment target, View source) {
    this.target = target;

    View view;
    target.linearLayoutSafeZone = Utils.findRequiredViewAsType(source, R.id.safe_zone_container, "field 'linearLayoutSafeZone'", LinearLayout.class);
    target.txtViewName = Utils.findRequiredViewAsType(source, R.id.safe_zone_name, "field 'txtViewName'", FormEditText.class);
    target.seekBarRadius = Utils.findRequiredViewAsType(source, R.id.safe_zone_radius, "field 'seekBarRadius'", SeekBar.class);
    target.switchActive = Utils.findRequiredViewAsType(source, R.id.safe_zone_active, "field 'switchActive'", SwitchCompat.class);
    // A single lookup serves both the field and the click handler, and the description string
    // names both so a failure message points at each use.
    view = Utils.findRequiredView(source, R.id.safe_zone_delete, "field 'btnDelete' and method 'handleDeleteButtonClick'");
    target.btnDelete = Utils.castView(view, R.id.safe_zone_delete, "field 'btnDelete'", Button.class);
    view7f0a0478 = view;
    // ButterKnife's debouncing listener ignores further clicks until it re-enables itself after
    // the current one, so a fast double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.handleDeleteButtonClick();
      }
    });
    target.txtguest_info = Utils.findRequiredViewAsType(source, R.id.safe_zone_guest_info, "field 'txtguest_info'", TextView.class);
    target.mapView = Utils.findRequiredViewAsType(source, R.id.mapview, "field 'mapView'", MapView.class);
    // Looked up without a type cast, so a view of any class with this id satisfies it.
    target.containerQuickTip = Utils.findRequiredView(source, R.id.quicktip, "field 'containerQuickTip'");
    target.txtQuicktip = Utils.findRequiredViewAsType(source, R.id.safe_zone_quicktip, "field 'txtQuicktip'", TextView.class);
    target.txtRadiusLabel = Utils.findRequiredViewAsType(source, R.id.safe_zone_radius_label, "field 'txtRadiusLabel'", TextView.class);
    target.viewProgressIndicator = Utils.findRequiredView(source, R.id.rl_progress, "field 'viewProgressIndicator'");
    // The toolbar id comes from a different package's R class, so that resource must be present in
    // the app's merged resources.
    target.toolbar = Utils.findRequiredViewAsType(source, com.cosmo.missioncontrol.R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.rlNewSafeZone = Utils.findRequiredViewAsType(source, R.id.rlNewSafeZone, "field 'rlNewSafeZone'", ViewGroup.class);
    target.autoCompleteAddress = Utils.findRequiredViewAsType(source, R.id.auto_complete_textview, "field 'autoCompleteAddress'", AutoCompleteTextView.class);
    view = Utils.findRequiredView(source, R.id.button_satellite_view, "field 'button_satellite_view' and method 'onSatelliteClick'");
    target.button_satellite_view = Utils.castView(view, R.id.button_satellite_view, "field 'button_satellite_view'", ImageButton.class);
    view7f0a018f = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSatelliteClick();
      }
    });
    // This view has no fragment field; it is looked up only to attach its click handler.
    view = Utils.findRequiredView(source, R.id.quicktip_cancel, "method 'handleQuickTipCancel'");
    view7f0a0442 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.handleQuickTipCancel();
      }
    });
  }

  @Override
  public void unbind() {
    AddSafeZoneFragment target = this.target;
    // A second unbind call fails here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping the fragment's view references lets the view hierarchy be collected while the
    // fragment instance lives on.
    target.linearLayoutSafeZone = null;
    target.txtViewName = null;
    target.seekBarRadius = null;
    target.switchActive = null;
    target.btnDelete = null;
    target.txtguest_info = null;
    target.mapView = null;
    target.containerQuickTip = null;
    target.txtQuicktip = null;
    target.txtRadiusLabel = null;
    target.viewProgressIndicator = null;
    target.toolbar = null;
    target.rlNewSafeZone = null;
    target.autoCompleteAddress = null;
    target.button_satellite_view = null;

    // Removing the listeners breaks the views' references back to the fragment through the
    // anonymous listener classes.
    view7f0a0478.setOnClickListener(null);
    view7f0a0478 = null;
    view7f0a018f.setOnClickListener(null);
    view7f0a018f = null;
    view7f0a0442.setOnClickListener(null);
    view7f0a0442 = null;
  }
}
