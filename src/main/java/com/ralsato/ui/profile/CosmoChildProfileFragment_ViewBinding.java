/*
 * Connects the profile layout to CosmoChildProfileFragment. The constructor looks up each required
 * view in the inflated source and assigns it to the matching fragment field. For clickable views
 * it also installs a DebouncingOnClickListener that forwards to the matching handler. unbind
 * undoes all of this and may run only once per binding.
 */
package com.ralsato.ui.profile;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cosmo.missioncontrol.R;

/**
 * ButterKnife.bind finds this class by the fragment's class name and returns it as the Unbinder.
 */
public class CosmoChildProfileFragment_ViewBinding implements Unbinder {
  /**
   * Becomes null in unbind; a second unbind call then throws.
   */
  private CosmoChildProfileFragment target;

  /**
   * Each of these fields keeps a view that received a click listener, so unbind can detach the
   * listener later.
   */
  private View view7f0a0171;

  private View view7f0a006e;

  private View view7f0a016e;

  private View view7f0a057b;

  private View view7f0a0035;

  private View view7f0a0017;

  private View view7f0a006f;

  private View view7f0a0076;

  /**
   * Utils.findRequiredView fails with the given description when an id is missing from the layout,
   * so the layout must contain every id listed here.
   */
  public CosmoChildProfileFragment_ViewBinding(final CosmoChildProfileFragment target, View source) {
    this.target = target;

    View view;
    // The toolbar id comes from the com.cosmo.missioncontrol R class, matching the fragment's
    // @BindView for it; all other ids use com.ralsato.R.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.ll_container = Utils.findRequiredViewAsType(source, com.ralsato.R.id.initialized_container, "field 'll_container'", LinearLayout.class);
    target.layoutProgressIndicator = Utils.findRequiredViewAsType(source, com.ralsato.R.id.rl_progress, "field 'layoutProgressIndicator'", RelativeLayout.class);
    // PRESET_MESSAGES is both a field and a click target, so it is looked up once, cast to
    // ViewGroup and then given a listener.
    view = Utils.findRequiredView(source, com.ralsato.R.id.PRESET_MESSAGES, "field 'layout_Preset_Messages' and method 'onPresetMessages'");
    target.layout_Preset_Messages = Utils.castView(view, com.ralsato.R.id.PRESET_MESSAGES, "field 'layout_Preset_Messages'", ViewGroup.class);
    view7f0a006e = view;
    // DebouncingOnClickListener drops clicks that come in right after one it has just handled, so
    // a double tap does not launch a handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onPresetMessages(clickedView);
      }
    });
    // These views are only stored in fields and get no listener.
    target.textFirmwareVersionLabel = Utils.findRequiredViewAsType(source, com.ralsato.R.id.firmware_version_text, "field 'textFirmwareVersionLabel'", TextView.class);
    target.textFirmwareVersion = Utils.findRequiredViewAsType(source, com.ralsato.R.id.firmware_version, "field 'textFirmwareVersion'", TextView.class);
    target.textwatch_phone_number = Utils.findRequiredViewAsType(source, com.ralsato.R.id.watch_phone_number, "field 'textwatch_phone_number'", TextView.class);
    target.textImei = Utils.findRequiredViewAsType(source, com.ralsato.R.id.text_imei, "field 'textImei'", TextView.class);
    view = Utils.findRequiredView(source, com.ralsato.R.id.btn_factory_reset, "field 'btnFactoryReset' and method 'handleFactoryReset'");
    target.btnFactoryReset = Utils.castView(view, com.ralsato.R.id.btn_factory_reset, "field 'btnFactoryReset'", Button.class);
    view7f0a0171 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.handleFactoryReset();
      }
    });
    view = Utils.findRequiredView(source, com.ralsato.R.id.btn_check_fw, "field 'btnCheckFw' and method 'handleCheckFw'");
    target.btnCheckFw = Utils.castView(view, com.ralsato.R.id.btn_check_fw, "field 'btnCheckFw'", Button.class);
    view7f0a016e = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.handleCheckFw();
      }
    });
    view = Utils.findRequiredView(source, com.ralsato.R.id.turn_filip_off, "field 'buttonTurnFilipOff' and method 'handleTurnFilipOff'");
    target.buttonTurnFilipOff = Utils.castView(view, com.ralsato.R.id.turn_filip_off, "field 'buttonTurnFilipOff'", Button.class);
    view7f0a057b = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.handleTurnFilipOff();
      }
    });
    // LOCATION_HISTORY, CALL_HISTORY, PROFILE and SETTINGS are bound only to handlers; the
    // fragment keeps no field for them.
    view = Utils.findRequiredView(source, com.ralsato.R.id.LOCATION_HISTORY, "method 'onLocationHistory'");
    view7f0a0035 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onLocationHistory(clickedView);
      }
    });
    view = Utils.findRequiredView(source, com.ralsato.R.id.CALL_HISTORY, "method 'onCallHistory'");
    view7f0a0017 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onCallHistory(clickedView);
      }
    });
    view = Utils.findRequiredView(source, com.ralsato.R.id.PROFILE, "method 'onChildProfile'");
    view7f0a006f = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onChildProfile(clickedView);
      }
    });
    view = Utils.findRequiredView(source, com.ralsato.R.id.SETTINGS, "method 'onTrackerSettings'");
    view7f0a0076 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onTrackerSettings(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    CosmoChildProfileFragment target = this.target;
    // Clearing target first makes any later unbind call fail instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fragment fields stops the fragment from holding views after its view is
    // destroyed.
    target.toolbar = null;
    target.ll_container = null;
    target.layoutProgressIndicator = null;
    target.layout_Preset_Messages = null;
    target.textFirmwareVersionLabel = null;
    target.textFirmwareVersion = null;
    target.textwatch_phone_number = null;
    target.textImei = null;
    target.btnFactoryReset = null;
    target.btnCheckFw = null;
    target.buttonTurnFilipOff = null;

    // Each stored view loses its listener so it no longer refers to the fragment.
    view7f0a006e.setOnClickListener(null);
    view7f0a006e = null;
    view7f0a0171.setOnClickListener(null);
    view7f0a0171 = null;
    view7f0a016e.setOnClickListener(null);
    view7f0a016e = null;
    view7f0a057b.setOnClickListener(null);
    view7f0a057b = null;
    view7f0a0035.setOnClickListener(null);
    view7f0a0035 = null;
    view7f0a0017.setOnClickListener(null);
    view7f0a0017 = null;
    view7f0a006f.setOnClickListener(null);
    view7f0a006f = null;
    view7f0a0076.setOnClickListener(null);
    view7f0a0076 = null;
  }
}
