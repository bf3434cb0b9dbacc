/*
 * Connects a StatusCardFragment to its inflated layout. The constructor looks up each view by id
 * in source, stores it in the fragment's fields, and attaches debounced click listeners that
 * forward to the fragment's handler methods. unbind reverses this exactly once: it nulls the
 * fragment's fields, detaches the listeners and drops its own references. Build it only after the
 * layout exists, and call unbind before those views are discarded.
 */
package com.ralsato.ui.map;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralsato.R;

/**
 * Binds the status card's labels, buttons, containers and spacers, and wires the five action
 * buttons and the "location unavailable" link. unbind() clears the fields and the listeners.
 */
public class StatusCardFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind treats null as "already cleared".
   */
  private StatusCardFragment target;

  /**
   * The clickable views are kept here as well, because unbind still needs them to remove listeners
   * after it has nulled the fragment's fields.
   */
  private View buttonOne;

  private View buttonTwo;

  private View buttonThree;

  private View buttonFour;

  private View buttonFive;

  private View invalidLocation;

  /**
   * Every required lookup fails with an exception whose message uses the given description when
   * the id is missing or the view has the wrong type, so the layout must contain all of these ids.
   */
  public StatusCardFragment_ViewBinding(final StatusCardFragment target, View source) {
    this.target = target;

    // Reused for each clickable view, which needs both a field on the fragment and a listener.
    View view;
    target.lblOne = Utils.findRequiredViewAsType(source, R.id.label_one, "field 'lblOne'", TextView.class);
    target.lblTwo = Utils.findRequiredViewAsType(source, R.id.label_two, "field 'lblTwo'", TextView.class);
    target.lblThree = Utils.findRequiredViewAsType(source, R.id.label_three, "field 'lblThree'", TextView.class);
    target.lblFour = Utils.findRequiredViewAsType(source, R.id.label_four, "field 'lblFour'", TextView.class);
    target.lblFive = Utils.findRequiredViewAsType(source, R.id.label_five, "field 'lblFive'", TextView.class);
    // Looked up as a plain View first so it can hold the listener and be stored in buttonOne;
    // castView then checks that it is an ImageView.
    view = Utils.findRequiredView(source, R.id.button_one, "field 'btnOne' and method 'handleButtonOne'");
    target.btnOne = Utils.castView(view, R.id.button_one, "field 'btnOne'", ImageView.class);
    buttonOne = view;
    // The debouncing listener filters rapid repeated clicks before doClick passes the clicked view
    // to the fragment's handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.handleButtonOne(p0);
      }
    });
    // Same pattern as button one, forwarding to handleButtonTwo.
    view = Utils.findRequiredView(source, R.id.button_two, "field 'btnTwo' and method 'handleButtonTwo'");
    target.btnTwo = Utils.castView(view, R.id.button_two, "field 'btnTwo'", ImageView.class);
    buttonTwo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.handleButtonTwo(p0);
      }
    });
    // Same pattern, forwarding to handleButtonThree.
    view = Utils.findRequiredView(source, R.id.button_three, "field 'btnThree' and method 'handleButtonThree'");
    target.btnThree = Utils.castView(view, R.id.button_three, "field 'btnThree'", ImageView.class);
    buttonThree = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.handleButtonThree(p0);
      }
    });
    // Same pattern, forwarding to handleButtonFour; its progress bar is bound further down.
    view = Utils.findRequiredView(source, R.id.button_four, "field 'btnFour' and method 'handleButtonFour'");
    target.btnFour = Utils.castView(view, R.id.button_four, "field 'btnFour'", ImageView.class);
    buttonFour = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.handleButtonFour(p0);
      }
    });
    // Same pattern, forwarding to handleButtonFive.
    view = Utils.findRequiredView(source, R.id.button_five, "field 'btnFive' and method 'handleButtonFive'");
    target.btnFive = Utils.castView(view, R.id.button_five, "field 'btnFive'", ImageView.class);
    buttonFive = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.handleButtonFive(p0);
      }
    });
    // The containers around the buttons and the spacers between them are bound for the fragment's
    // layout work and get no listeners; the containers are typed ViewGroup, the spacers
    // LinearLayout.
    target.linearlOne = Utils.findRequiredViewAsType(source, R.id.layout_button_one, "field 'linearlOne'", ViewGroup.class);
    target.linearlTwo = Utils.findRequiredViewAsType(source, R.id.layout_button_two, "field 'linearlTwo'", ViewGroup.class);
    target.linearlThree = Utils.findRequiredViewAsType(source, R.id.layout_button_three, "field 'linearlThree'", ViewGroup.class);
    target.linearlFour = Utils.findRequiredViewAsType(source, R.id.layout_button_four, "field 'linearlFour'", ViewGroup.class);
    target.linearlFive = Utils.findRequiredViewAsType(source, R.id.layout_button_five, "field 'linearlFive'", ViewGroup.class);
    target.linearSpaceButtonTwo = Utils.findRequiredViewAsType(source, R.id.layout_space_button_two, "field 'linearSpaceButtonTwo'", LinearLayout.class);
    target.linearSpaceButtonThree = Utils.findRequiredViewAsType(source, R.id.layout_space_button_three, "field 'linearSpaceButtonThree'", LinearLayout.class);
    target.linearSpaceButtonFour = Utils.findRequiredViewAsType(source, R.id.layout_space_button_four, "field 'linearSpaceButtonFour'", LinearLayout.class);
    target.linearSpaceButtonFive = Utils.findRequiredViewAsType(source, R.id.layout_space_button_five, "field 'linearSpaceButtonFive'", LinearLayout.class);
    target.linearSpaceRight = Utils.findRequiredViewAsType(source, R.id.layout_space_button_right, "field 'linearSpaceRight'", LinearLayout.class);
    target.btnFourProgress = Utils.findRequiredViewAsType(source, R.id.button_four_progress, "field 'btnFourProgress'", ProgressBar.class);
    target.layoutStatusCard = Utils.findRequiredViewAsType(source, R.id.status_card_container, "field 'layoutStatusCard'", LinearLayout.class);
    // The valid and invalid location containers are bound as plain Views, with no type check.
    target.viewValidContainer = Utils.findRequiredView(source, R.id.device_location_source_container, "field 'viewValidContainer'");
    target.viewInvalidContainer = Utils.findRequiredView(source, R.id.device_location_source_invalid_container, "field 'viewInvalidContainer'");
    target.txtAddrFreeForm = Utils.findRequiredViewAsType(source, R.id.address_free_form, "field 'txtAddrFreeForm'", TextView.class);
    target.txtBatteryInd = Utils.findRequiredViewAsType(source, R.id.device_battery_indicator, "field 'txtBatteryInd'", TextView.class);
    target.txtBatteryLevel = Utils.findRequiredViewAsType(source, R.id.device_battery_level, "field 'txtBatteryLevel'", TextView.class);
    target.txtDeviceAccuracy = Utils.findRequiredViewAsType(source, R.id.device_accuracy, "field 'txtDeviceAccuracy'", TextView.class);
    target.txtLastUpdate = Utils.findRequiredViewAsType(source, R.id.device_last_update, "field 'txtLastUpdate'", TextView.class);
    target.txtInvalidLastUpdate = Utils.findRequiredViewAsType(source, R.id.device_invalid_last_update, "field 'txtInvalidLastUpdate'", TextView.class);
    target.imgLocationSource = Utils.findRequiredViewAsType(source, R.id.device_location_source, "field 'imgLocationSource'", ImageView.class);
    target.mButtonCloseCard = Utils.findRequiredViewAsType(source, R.id.buttonCloseCard, "field 'mButtonCloseCard'", ImageView.class);
    // Bound only for its listener, with no fragment field; handleUnavailable takes no argument, so
    // the clicked view is not passed on.
    view = Utils.findRequiredView(source, R.id.device_invalid_location, "method 'handleUnavailable'");
    invalidLocation = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.handleUnavailable();
      }
    });
  }

  @Override
  public void unbind() {
    // The target is copied to a local and the field cleared before anything else, so a second call
    // throws instead of running twice.
    StatusCardFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fragment's fields lets the views be freed while the fragment object lives on.
    target.lblOne = null;
    target.lblTwo = null;
    target.lblThree = null;
    target.lblFour = null;
    target.lblFive = null;
    target.btnOne = null;
    target.btnTwo = null;
    target.btnThree = null;
    target.btnFour = null;
    target.btnFive = null;
    target.linearlOne = null;
    target.linearlTwo = null;
    target.linearlThree = null;
    target.linearlFour = null;
    target.linearlFive = null;
    target.linearSpaceButtonTwo = null;
    target.linearSpaceButtonThree = null;
    target.linearSpaceButtonFour = null;
    target.linearSpaceButtonFive = null;
    target.linearSpaceRight = null;
    target.btnFourProgress = null;
    target.layoutStatusCard = null;
    target.viewValidContainer = null;
    target.viewInvalidContainer = null;
    target.txtAddrFreeForm = null;
    target.txtBatteryInd = null;
    target.txtBatteryLevel = null;
    target.txtDeviceAccuracy = null;
    target.txtLastUpdate = null;
    target.txtInvalidLastUpdate = null;
    target.imgLocationSource = null;
    target.mButtonCloseCard = null;

    // Listeners are removed through the saved references, since the fragment's fields are already
    // null; this also drops each listener's hold on the fragment.
    buttonOne.setOnClickListener(null);
    buttonOne = null;
    buttonTwo.setOnClickListener(null);
    buttonTwo = null;
    buttonThree.setOnClickListener(null);
    buttonThree = null;
    buttonFour.setOnClickListener(null);
    buttonFour = null;
    buttonFive.setOnClickListener(null);
    buttonFive = null;
    // The unavailable link is the sixth and last listener to be detached.
    invalidLocation.setOnClickListener(null);
    invalidLocation = null;
  }
}
