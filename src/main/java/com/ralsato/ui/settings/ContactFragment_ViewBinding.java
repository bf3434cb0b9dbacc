/*
 * Binds a ContactFragment to its inflated view tree. The constructor looks up each view by id
 * under source, stores it in the fragment's fields, and attaches click or item-selection listeners
 * that call the fragment's handler methods. The six view fields keep the views that received
 * listeners so unbind can detach them later. unbind must run once, after the constructor has
 * completed. It nulls the fragment's view fields and removes the listeners, so neither side keeps
 * the other reachable once the view is gone.
 */
package com.ralsato.ui.settings;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cosmo.missioncontrol.R;
import com.google.android.material.textfield.TextInputLayout;
import com.ralsato.ui.settings.view.CustomCircleImageView;
import com.ralsato.ui.view.ImageChooser;
import com.ralsato.ui.view.phonetext.PhoneText;

/**
 * Implements Unbinder so the owner can hold one handle and release every binding through unbind().
 */
public class ContactFragment_ViewBinding implements Unbinder {
  /**
   * The fragment being bound; unbind sets it to null, and that is how a second unbind call is
   * detected.
   */
  private ContactFragment target;

  /**
   * Holds the approve button so unbind can clear its click listener; the other view7f0a fields
   * below do the same for decline, remove, delete, delete-guardian and the relationship spinner.
   */
  private View view7f0a01c6;

  private View view7f0a01c7;

  private View view7f0a01ca;

  private View view7f0a01cf;

  private View view7f0a016a;

  private View view7f0a0455;

  /**
   * Every lookup except the relationship spinner and textView_Title uses a required finder. A
   * required finder throws if the id is absent from source or the view has a different type, and
   * the quoted description goes into that error message. A layout missing any of these views
   * therefore fails here, during binding, rather than later inside the fragment.
   */
  public ContactFragment_ViewBinding(final ContactFragment target, View source) {
    this.target = target;

    View view;
    // Only the toolbar id is resolved through the imported R class; every other id is qualified
    // with com.ralsato.R.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.profilePicker = Utils.findRequiredViewAsType(source, com.ralsato.R.id.profile_picker, "field 'profilePicker'", ImageChooser.class);
    target.inputFirstName = Utils.findRequiredViewAsType(source, com.ralsato.R.id.input_layout_first_name, "field 'inputFirstName'", TextInputLayout.class);
    target.txtLastNameLayout = Utils.findRequiredView(source, com.ralsato.R.id.input_layout_last_name_layout, "field 'txtLastNameLayout'");
    target.txtLastName = Utils.findRequiredViewAsType(source, com.ralsato.R.id.input_layout_last_name, "field 'txtLastName'", TextInputLayout.class);
    target.txtPhoneLayout = Utils.findRequiredViewAsType(source, com.ralsato.R.id.mobile_phone_layout, "field 'txtPhoneLayout'", TextInputLayout.class);
    target.txtPhone = Utils.findRequiredViewAsType(source, com.ralsato.R.id.phone, "field 'txtPhone'", PhoneText.class);
    target.layoutEmailAddress = Utils.findRequiredViewAsType(source, com.ralsato.R.id.layout_email_address, "field 'layoutEmailAddress'", LinearLayout.class);
    target.txtEmailAddress = Utils.findRequiredViewAsType(source, com.ralsato.R.id.input_layout_email_address, "field 'txtEmailAddress'", TextInputLayout.class);
    target.guestContainer = Utils.findRequiredViewAsType(source, com.ralsato.R.id.guest_container, "field 'guestContainer'", LinearLayout.class);
    target.addFriendBottomLayout = Utils.findRequiredView(source, com.ralsato.R.id.contact_add_friend_bottom_layout, "field 'addFriendBottomLayout'");
    target.addFriendBtnLayout = Utils.findRequiredView(source, com.ralsato.R.id.contact_add_friend_btn_layout, "field 'addFriendBtnLayout'");
    // Clickable views are first found as a plain View, so the same reference can be cast into the
    // fragment's field and also given a listener; the description names both the field and the
    // handler.
    view = Utils.findRequiredView(source, com.ralsato.R.id.contact_add_friend_btn_approve, "field 'btnFriendApprove' and method 'onApprovedClicked'");
    target.btnFriendApprove = Utils.castView(view, com.ralsato.R.id.contact_add_friend_btn_approve, "field 'btnFriendApprove'", Button.class);
    view7f0a01c6 = view;
    // The debouncing listener drops a second tap that arrives before the first has been
    // dispatched, so a quick double tap calls onApprovedClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onApprovedClicked();
      }
    });
    view = Utils.findRequiredView(source, com.ralsato.R.id.contact_add_friend_btn_decline, "field 'btnFriendDecline' and method 'onDeclineClicked'");
    target.btnFriendDecline = Utils.castView(view, com.ralsato.R.id.contact_add_friend_btn_decline, "field 'btnFriendDecline'", Button.class);
    view7f0a01c7 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onDeclineClicked();
      }
    });
    target.addFriendStatus = Utils.findRequiredViewAsType(source, com.ralsato.R.id.contact_add_friend_status, "field 'addFriendStatus'", TextView.class);
    // btnFriendDelete is bound only as a field; unlike btnFriendRemove, it gets no click listener
    // here.
    target.btnFriendDelete = Utils.findRequiredViewAsType(source, com.ralsato.R.id.contact_add_friend_btn_delete, "field 'btnFriendDelete'", Button.class);
    view = Utils.findRequiredView(source, com.ralsato.R.id.contact_add_friend_btn_remove, "field 'btnFriendRemove' and method 'onRemoveClicked'");
    target.btnFriendRemove = Utils.castView(view, com.ralsato.R.id.contact_add_friend_btn_remove, "field 'btnFriendRemove'", Button.class);
    view7f0a01ca = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onRemoveClicked();
      }
    });
    target.addFriendStatusLayout = Utils.findRequiredView(source, com.ralsato.R.id.contact_add_friend_status_layout, "field 'addFriendStatusLayout'");
    target.switchEmergencyContact = Utils.findRequiredViewAsType(source, com.ralsato.R.id.emergency_contact, "field 'switchEmergencyContact'", SwitchCompat.class);
    target.etfirstName = Utils.findRequiredViewAsType(source, com.ralsato.R.id.first_name, "field 'etfirstName'", EditText.class);
    target.lastNameTv = Utils.findRequiredViewAsType(source, com.ralsato.R.id.last_name, "field 'lastNameTv'", EditText.class);
    target.emailAddressTv = Utils.findRequiredViewAsType(source, com.ralsato.R.id.email_address, "field 'emailAddressTv'", EditText.class);
    target.emergencyContainer = Utils.findRequiredView(source, com.ralsato.R.id.emergency_container, "field 'emergencyContainer'");
    target.txtApplyTo = Utils.findRequiredViewAsType(source, com.ralsato.R.id.apply_to, "field 'txtApplyTo'", TextView.class);
    target.deviceContainer = Utils.findRequiredViewAsType(source, com.ralsato.R.id.device_container, "field 'deviceContainer'", LinearLayout.class);
    view = Utils.findRequiredView(source, com.ralsato.R.id.contact_delete, "field 'btnDelete' and method 'handleDeleteButton'");
    target.btnDelete = Utils.castView(view, com.ralsato.R.id.contact_delete, "field 'btnDelete'", Button.class);
    view7f0a01cf = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.handleDeleteButton();
      }
    });
    view = Utils.findRequiredView(source, com.ralsato.R.id.btnDeleteGuardian, "field 'btnDeleteGuardian' and method 'handleDeleteGuardian'");
    target.btnDeleteGuardian = Utils.castView(view, com.ralsato.R.id.btnDeleteGuardian, "field 'btnDeleteGuardian'", Button.class);
    view7f0a016a = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.handleDeleteGuardian();
      }
    });
    // The spinner is looked up with findViewById rather than a required finder, so a layout
    // without relationship_spinner is accepted. The listener and view7f0a0455 are set only when
    // the view exists, and unbind repeats the same null check.
    view = source.findViewById(com.ralsato.R.id.relationship_spinner);
    target.spinnerRelationship = Utils.castView(view, com.ralsato.R.id.relationship_spinner, "field 'spinnerRelationship'", Spinner.class);
    if (view != null) {
      view7f0a0455 = view;
      ((AdapterView<?>) view).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View itemView, int position, long id) {
          // Only the selected index is passed on; the parent, item view and row id are dropped, so
          // handleRelationshipSelected must map the position to a relationship itself.
          target.handleRelationshipSelected(position);
        }

        // A cleared selection is ignored, so the fragment keeps whatever
        // handleRelationshipSelected last received.
        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
      });
    }
    target.otherRelationshipInput = Utils.findRequiredViewAsType(source, com.ralsato.R.id.other_relation_ship_text_input, "field 'otherRelationshipInput'", TextInputLayout.class);
    target.otherRelationshipEdit = Utils.findRequiredViewAsType(source, com.ralsato.R.id.other_relation_ship_edit_text, "field 'otherRelationshipEdit'", EditText.class);
    target.defaultLayout = Utils.findRequiredView(source, com.ralsato.R.id.contact_default_layout, "field 'defaultLayout'");
    target.addFriendLayout = Utils.findRequiredView(source, com.ralsato.R.id.contact_add_friend_layout, "field 'addFriendLayout'");
    target.friendDevicePhoto = Utils.findRequiredViewAsType(source, com.ralsato.R.id.friend_device_photo, "field 'friendDevicePhoto'", CustomCircleImageView.class);
    target.friendDescription = Utils.findRequiredViewAsType(source, com.ralsato.R.id.friend_description, "field 'friendDescription'", TextView.class);
    target.addDevicesLayout = Utils.findRequiredView(source, com.ralsato.R.id.contact_add_devices_layout, "field 'addDevicesLayout'");
    // textView_Title is optional and stays null when the layout has no TextView_Title, so fragment
    // code must check it before use.
    target.textView_Title = Utils.findOptionalViewAsType(source, com.ralsato.R.id.TextView_Title, "field 'textView_Title'", TextView.class);
    target.radioContact = Utils.findRequiredViewAsType(source, com.ralsato.R.id.contact_radio, "field 'radioContact'", RadioGroup.class);
    target.llPhoneContainer = Utils.findRequiredViewAsType(source, com.ralsato.R.id.llPhoneContainer, "field 'llPhoneContainer'", LinearLayout.class);
    target.inputLayoutFirstNameLayout = Utils.findRequiredViewAsType(source, com.ralsato.R.id.inputLayoutFirstNameLayout, "field 'inputLayoutFirstNameLayout'", LinearLayout.class);
    target.otherAvatar = Utils.findRequiredViewAsType(source, com.ralsato.R.id.friend_avatar, "field 'otherAvatar'", CustomCircleImageView.class);
    target.root = Utils.findRequiredViewAsType(source, com.ralsato.R.id.root, "field 'root'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    // Copies target to a local and clears the field before anything else, so a repeated call finds
    // null and throws instead of running on a released fragment.
    ContactFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each view field lets the views be collected with their view tree even while the
    // fragment object itself stays alive.
    target.toolbar = null;
    target.profilePicker = null;
    target.inputFirstName = null;
    target.txtLastNameLayout = null;
    target.txtLastName = null;
    target.txtPhoneLayout = null;
    target.txtPhone = null;
    target.layoutEmailAddress = null;
    target.txtEmailAddress = null;
    target.guestContainer = null;
    target.addFriendBottomLayout = null;
    target.addFriendBtnLayout = null;
    target.btnFriendApprove = null;
    target.btnFriendDecline = null;
    target.addFriendStatus = null;
    target.btnFriendDelete = null;
    target.btnFriendRemove = null;
    target.addFriendStatusLayout = null;
    target.switchEmergencyContact = null;
    target.etfirstName = null;
    target.lastNameTv = null;
    target.emailAddressTv = null;
    target.emergencyContainer = null;
    target.txtApplyTo = null;
    target.deviceContainer = null;
    target.btnDelete = null;
    target.btnDeleteGuardian = null;
    target.spinnerRelationship = null;
    target.otherRelationshipInput = null;
    target.otherRelationshipEdit = null;
    target.defaultLayout = null;
    target.addFriendLayout = null;
    target.friendDevicePhoto = null;
    target.friendDescription = null;
    target.addDevicesLayout = null;
    target.textView_Title = null;
    target.radioContact = null;
    target.llPhoneContainer = null;
    target.inputLayoutFirstNameLayout = null;
    target.otherAvatar = null;
    target.root = null;

    // Each anonymous listener captures target, so the listeners are removed to stop the views from
    // keeping the fragment reachable. These five fields are dereferenced without null checks,
    // which relies on the constructor having finished.
    view7f0a01c6.setOnClickListener(null);
    view7f0a01c6 = null;
    view7f0a01c7.setOnClickListener(null);
    view7f0a01c7 = null;
    view7f0a01ca.setOnClickListener(null);
    view7f0a01ca = null;
    view7f0a01cf.setOnClickListener(null);
    view7f0a01cf = null;
    view7f0a016a.setOnClickListener(null);
    view7f0a016a = null;
    // This matches the conditional binding in the constructor, where the spinner may never have
    // been found.
    if (view7f0a0455 != null) {
      ((AdapterView<?>) view7f0a0455).setOnItemSelectedListener(null);
      view7f0a0455 = null;
    }
  }
}
