/*
 * Looks up WatchSettingsFragment's views by id inside source and stores them in the fragment's
 * fields. It also attaches listeners that forward switch changes and clicks to the fragment's
 * methods. The constructor does all of this at once, so source must already contain every id used
 * here, or a lookup throws naming the missing field or method. Views that get a listener are also
 * kept in this object's own fields, because unbind() needs them to detach listeners after it has
 * nulled the fragment's fields. One instance supports one unbind; a second call throws.
 */
package com.ralsato.ui.settings;

import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralsato.R;
import com.sevenheaven.segmentcontrol.SegmentControl;

/**
 * Binds WatchSettingsFragment's views, click handlers and switch handlers (written by hand: the
 * class has no generated binding). unbind() undoes all of them.
 */
public class WatchSettingsFragment_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared first thing in unbind(). Null here means the bindings are
   * already gone, which is the check unbind() makes.
   */
  private WatchSettingsFragment target;

  /**
   * Views carrying listeners are held here rather than read back from the fragment, since unbind()
   * clears the fragment's fields before it detaches anything.
   */
  private View viewAutomaticUpdates;

  private View viewDaytimeOnly;

  private View viewTurnFilipOff;

  private View viewTurboMode;

  private View viewMuteRinger;

  private View viewToggleScheduledPower;

  private View viewCheckFw;

  private View viewFactoryReset;

  private View viewFindWatch;

  /**
   * viewDailyTime and viewScheduledPower have no matching fragment field, so these references are
   * the only way unbind() can reach their click listeners.
   */
  private View viewDailyTime;

  private View viewScheduledPower;

  /**
   * target receives the views and handles the events, and source is the root searched for each id.
   * Every lookup here is required, so an absent id, or for typed lookups a view of another class,
   * makes the constructor throw.
   */
  public WatchSettingsFragment_ViewBinding(final WatchSettingsFragment target, View source) {
    this.target = target;

    // view is reused for each lookup that also needs a listener, so it is copied into its own
    // view... field before being reassigned.
    View view;
    // The toolbar id comes from com.cosmo.missioncontrol.R, as in the fragment's annotation.
    target.toolbar = Utils.findRequiredViewAsType(source, com.cosmo.missioncontrol.R.id.toolbar, "field 'toolbar'", Toolbar.class);
    // The description string is used only to build the exception message when the id is missing
    // from source.
    view = Utils.findRequiredView(source, R.id.automatic_updates, "field 'buttonAutomaticUpdates', method 'handleOnClickAutomaticUpdates', and method 'onAutomaticUpdates'");
    // The automatic-updates and daytime-only views must be SwitchCompat, while turbo mode, mute
    // ringer and the scheduled-power toggle must be Switch. A layout that uses the other class
    // makes castView throw.
    target.buttonAutomaticUpdates = Utils.castView(view, R.id.automatic_updates, "field 'buttonAutomaticUpdates'", SwitchCompat.class);
    viewAutomaticUpdates = view;
    // Both handlers bound to this switch run on each change.
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        // handleOnClickAutomaticUpdates() takes no argument and runs first, then
        // onAutomaticUpdates receives p1, the new checked state.
        target.handleOnClickAutomaticUpdates();
        target.onAutomaticUpdates(p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.daytime_only, "field 'buttonDaytimeOnly' and method 'onDayTimeOnly'");
    target.buttonDaytimeOnly = Utils.castView(view, R.id.daytime_only, "field 'buttonDaytimeOnly'", SwitchCompat.class);
    viewDaytimeOnly = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onDayTimeOnly(p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.turn_filip_off, "field 'buttonTurnFilipOff' and method 'handleTurnFilipOff'");
    target.buttonTurnFilipOff = Utils.castView(view, R.id.turn_filip_off, "field 'buttonTurnFilipOff'", Button.class);
    viewTurnFilipOff = view;
    // Debounced click listeners share one enabled flag that is restored by a post to the view. A
    // tap on any debounced view arriving before that post runs is dropped, even on a different
    // button.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.handleTurnFilipOff();
      }
    });
    view = Utils.findRequiredView(source, R.id.turbo_mode, "field 'buttonTurboMode' and method 'onTurboMode'");
    // Switch here, unlike the SwitchCompat fields above, so the layout's widget class must match.
    target.buttonTurboMode = Utils.castView(view, R.id.turbo_mode, "field 'buttonTurboMode'", Switch.class);
    viewTurboMode = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onTurboMode(p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.mute_ringer, "field 'buttonMuteRinger' and method 'onMuteRinger'");
    target.buttonMuteRinger = Utils.castView(view, R.id.mute_ringer, "field 'buttonMuteRinger'", Switch.class);
    viewMuteRinger = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onMuteRinger(p1);
      }
    });
    // This switch only reports the new enabled state; the scheduled-power row bound near the end
    // has its own click handler.
    view = Utils.findRequiredView(source, R.id.toggleScheduledPower, "field 'scheduledPowerToggle' and method 'onEnableScheduledPower'");
    target.scheduledPowerToggle = Utils.castView(view, R.id.toggleScheduledPower, "field 'scheduledPowerToggle'", Switch.class);
    viewToggleScheduledPower = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onEnableScheduledPower(p1);
      }
    });
    // Display-only views get a field but no listener, so unbind() only nulls them.
    target.textFirmwareVersion = Utils.findRequiredViewAsType(source, R.id.firmware_version, "field 'textFirmwareVersion'", TextView.class);
    target.textFirmwareVersionLabel = Utils.findRequiredViewAsType(source, R.id.firmware_version_text, "field 'textFirmwareVersionLabel'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_check_fw, "field 'btnCheckFw' and method 'handleCheckFw'");
    target.btnCheckFw = Utils.castView(view, R.id.btn_check_fw, "field 'btnCheckFw'", Button.class);
    viewCheckFw = view;
    // Same debounced listener as above, so a double tap calls handleCheckFw() once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.handleCheckFw();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_factory_reset, "field 'btnFactoryReset' and method 'handleFactoryReset'");
    target.btnFactoryReset = Utils.castView(view, R.id.btn_factory_reset, "field 'btnFactoryReset'", Button.class);
    viewFactoryReset = view;
    // A double tap on the factory-reset button reaches handleFactoryReset() only once, because the
    // listener is debounced.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.handleFactoryReset();
      }
    });
    // Required for the field; the @Optional handler is bound to the same view.
    view = Utils.findRequiredView(source, R.id.watch_settings_find_watch_tv, "field 'findDeviceButton' and method 'handleFindWatch'");
    // Stored as a plain View with no castView check, so any widget class under this id is
    // accepted.
    target.findDeviceButton = view;
    viewFindWatch = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.handleFindWatch();
      }
    });
    // Untyped lookups return a plain View and make no class check. Only the id has to exist in
    // source.
    target.scheduledPowerLayout = Utils.findRequiredView(source, R.id.layoutScheduledPower, "field 'scheduledPowerLayout'");
    target.scheduledPowerSeparator = Utils.findRequiredView(source, R.id.separatorScheduledPower, "field 'scheduledPowerSeparator'");
    target.textImei = Utils.findRequiredViewAsType(source, R.id.text_imei, "field 'textImei'", TextView.class);
    target.textLanguage = Utils.findRequiredViewAsType(source, R.id.language, "field 'textLanguage'", TextView.class);
    target.llSegmentsControl = Utils.findRequiredViewAsType(source, R.id.llSegmentsControl, "field 'llSegmentsControl'", LinearLayout.class);
    target.textGuest = Utils.findRequiredViewAsType(source, R.id.text_warning_guest, "field 'textGuest'", TextView.class);
    target.scheduledPowerFromTo = Utils.findRequiredViewAsType(source, R.id.textviewScheduledPowerFromTo, "field 'scheduledPowerFromTo'", TextView.class);
    target.textDailyFromTo = Utils.findRequiredViewAsType(source, R.id.textviewDailyFromTo, "field 'textDailyFromTo'", TextView.class);
    target.segmentControlUpdateFrequency = Utils.findRequiredViewAsType(source, R.id.automatic_updates_frequency, "field 'segmentControlUpdateFrequency'", SegmentControl.class);
    target.segmentControlUpdateFrequencyJt5 = Utils.findRequiredViewAsType(source, R.id.automatic_updates_frequency_jt5, "field 'segmentControlUpdateFrequencyJt5'", SegmentControl.class);
    // The typed lookups that follow throw if the layout's view at that id is not the stated class,
    // for example a SegmentControl or a Spinner.
    target.mSegmentControlActiveLocationDuration = Utils.findRequiredViewAsType(source, R.id.watch_settings_active_location_duration, "field 'mSegmentControlActiveLocationDuration'", SegmentControl.class);
    target.mActiveLocationLayout = Utils.findRequiredView(source, R.id.watch_settings_active_location_layout, "field 'mActiveLocationLayout'");
    target.svSettingsContainer = Utils.findRequiredViewAsType(source, R.id.svSettingsContainer, "field 'svSettingsContainer'", ScrollView.class);
    target.languagesLayout = Utils.findRequiredView(source, R.id.layoutLanguages, "field 'languagesLayout'");
    target.languagesSeparator = Utils.findRequiredView(source, R.id.separatorLanguages, "field 'languagesSeparator'");
    target.textwatch_phone_number = Utils.findRequiredViewAsType(source, R.id.watch_phone_number, "field 'textwatch_phone_number'", TextView.class);
    target.languagesSpinner = Utils.findRequiredViewAsType(source, R.id.spinnerLanguages, "field 'languagesSpinner'", Spinner.class);
    target.locationSettingsLayout = Utils.findRequiredView(source, R.id.watch_settings_location_layout, "field 'locationSettingsLayout'");
    target.locationTitle = Utils.findRequiredView(source, R.id.watch_settings_location_title, "field 'locationTitle'");
    // Bound only to a method: the fragment gets no field for this row, just the click forwarded to
    // DailyTimeClicked().
    view = Utils.findRequiredView(source, R.id.daily_time, "method 'DailyTimeClicked'");
    viewDailyTime = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.DailyTimeClicked();
      }
    });
    // Method-only binding like the daily-time row, so the click reaches scheduledPowerClicked()
    // and the view is kept only in viewScheduledPower.
    view = Utils.findRequiredView(source, R.id.scheduled_power, "method 'scheduledPowerClicked'");
    viewScheduledPower = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.scheduledPowerClicked();
      }
    });
  }

  @Override
  public void unbind() {
    // Copies target to a local before clearing the field, so the rest of the method can still
    // reach the fragment while the instance already reads as unbound.
    WatchSettingsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Each fragment field the constructor set is nulled here, so after unbind the fragment holds
    // no reference to the destroyed view tree.
    target.toolbar = null;
    target.buttonAutomaticUpdates = null;
    target.buttonDaytimeOnly = null;
    target.buttonTurnFilipOff = null;
    target.buttonTurboMode = null;
    target.buttonMuteRinger = null;
    target.scheduledPowerToggle = null;
    target.textFirmwareVersion = null;
    target.textFirmwareVersionLabel = null;
    target.btnCheckFw = null;
    target.btnFactoryReset = null;
    target.findDeviceButton = null;
    target.scheduledPowerLayout = null;
    target.scheduledPowerSeparator = null;
    target.textImei = null;
    target.textLanguage = null;
    target.llSegmentsControl = null;
    target.textGuest = null;
    target.scheduledPowerFromTo = null;
    target.textDailyFromTo = null;
    target.segmentControlUpdateFrequency = null;
    target.segmentControlUpdateFrequencyJt5 = null;
    target.mSegmentControlActiveLocationDuration = null;
    target.mActiveLocationLayout = null;
    target.svSettingsContainer = null;
    target.languagesLayout = null;
    target.languagesSeparator = null;
    target.textwatch_phone_number = null;
    target.languagesSpinner = null;
    target.locationSettingsLayout = null;
    target.locationTitle = null;

    ((CompoundButton) viewAutomaticUpdates).setOnCheckedChangeListener(null);
    // Listener removal uses the same kind the constructor set: checked-change listeners for the
    // switches and click listeners for the buttons and rows.
    viewAutomaticUpdates = null;
    ((CompoundButton) viewDaytimeOnly).setOnCheckedChangeListener(null);
    viewDaytimeOnly = null;
    // Clearing a listener drops the view's reference to the anonymous class, which captures the
    // fragment. Nulling the field afterwards leaves this object holding no view either.
    viewTurnFilipOff.setOnClickListener(null);
    viewTurnFilipOff = null;
    ((CompoundButton) viewTurboMode).setOnCheckedChangeListener(null);
    viewTurboMode = null;
    ((CompoundButton) viewMuteRinger).setOnCheckedChangeListener(null);
    viewMuteRinger = null;
    ((CompoundButton) viewToggleScheduledPower).setOnCheckedChangeListener(null);
    viewToggleScheduledPower = null;
    // Without this, a click arriving after unbind would still call into the fragment whose view
    // fields are now null.
    viewCheckFw.setOnClickListener(null);
    viewCheckFw = null;
    viewFactoryReset.setOnClickListener(null);
    viewFactoryReset = null;
    viewFindWatch.setOnClickListener(null);
    viewFindWatch = null;
    // These two rows were never stored in the fragment, so detaching their listeners here is the
    // only cleanup they get.
    viewDailyTime.setOnClickListener(null);
    viewDailyTime = null;
    viewScheduledPower.setOnClickListener(null);
    viewScheduledPower = null;
  }
}
