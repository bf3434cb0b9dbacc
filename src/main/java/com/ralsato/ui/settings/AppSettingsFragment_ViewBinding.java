/*
 * Binds the views of an AppSettingsFragment layout onto the fragment's fields and later clears
 * them. The constructor looks up each view by id in the given root view and assigns it to the
 * matching field. unbind sets those same fields to null so the fragment stops holding views. The
 * two lists must stay in step, and each binding can be unbound only once.
 */
package com.ralsato.ui.settings;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.navigation.NavigationView;
import com.ralsato.R;

public class AppSettingsFragment_ViewBinding implements Unbinder {
  /**
   * Held only until unbind sets it to null, and that null is how a second unbind call is detected.
   */
  private AppSettingsFragment target;

  @UiThread
  public AppSettingsFragment_ViewBinding(AppSettingsFragment target, View source) {
    this.target = target;

    // A required lookup throws, naming the field string, if the id is missing or the view has
    // another type, so the layout must contain every required id here.
    target.btnMetric = Utils.findRequiredViewAsType(source, R.id.metric, "field 'btnMetric'", RadioButton.class);
    target.btnImperial = Utils.findRequiredViewAsType(source, R.id.imperial, "field 'btnImperial'", RadioButton.class);
    target.btnExitsAndEntries = Utils.findRequiredViewAsType(source, R.id.exits_and_entries, "field 'btnExitsAndEntries'", Switch.class);
    target.btnLostConnection = Utils.findRequiredViewAsType(source, R.id.lost_connection, "field 'btnLostConnection'", Switch.class);
    target.btnLowBattery = Utils.findRequiredViewAsType(source, R.id.low_battery, "field 'btnLowBattery'", Switch.class);
    target.languageSpinner = Utils.findRequiredViewAsType(source, R.id.language_spinner, "field 'languageSpinner'", Spinner.class);
    target.showMyLocationSwitch = Utils.findRequiredViewAsType(source, R.id.show_my_location, "field 'showMyLocationSwitch'", SwitchCompat.class);
    target.timeFormatRadioGroup = Utils.findRequiredViewAsType(source, R.id.time_format_radio_group, "field 'timeFormatRadioGroup'", RadioGroup.class);
    target.txtVersionInfo = Utils.findRequiredViewAsType(source, R.id.ApplicationVersion, "field 'txtVersionInfo'", TextView.class);
    // Bound as a plain View with no type cast, so any kind of view may carry this id.
    target.btnDeleteAccount = Utils.findRequiredView(source, R.id.delete_account, "field 'btnDeleteAccount'");
    // These three use optional lookups, so each field stays null when the layout lacks the id, and
    // code that reads toolbar, drawerLayout or navigationView must check for null. The toolbar id
    // comes from the com.cosmo.missioncontrol resource class rather than com.ralsato.R.
    target.toolbar = Utils.findOptionalViewAsType(source, com.cosmo.missioncontrol.R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.drawerLayout = Utils.findOptionalViewAsType(source, R.id.drawer_layout, "field 'drawerLayout'", DrawerLayout.class);
    target.navigationView = Utils.findOptionalViewAsType(source, R.id.navigation_view, "field 'navigationView'", NavigationView.class);
    target.llAppSettingsContainer = Utils.findRequiredViewAsType(source, R.id.llAppSettingsContainer, "field 'llAppSettingsContainer'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AppSettingsFragment target = this.target;
    // A second call throws here before any field is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so the binding no longer refers to the fragment.
    this.target = null;

    target.btnMetric = null;
    target.btnImperial = null;
    target.btnExitsAndEntries = null;
    target.btnLostConnection = null;
    target.btnLowBattery = null;
    target.languageSpinner = null;
    target.showMyLocationSwitch = null;
    target.timeFormatRadioGroup = null;
    target.txtVersionInfo = null;
    target.btnDeleteAccount = null;
    target.toolbar = null;
    target.drawerLayout = null;
    target.navigationView = null;
    target.llAppSettingsContainer = null;
  }
}
