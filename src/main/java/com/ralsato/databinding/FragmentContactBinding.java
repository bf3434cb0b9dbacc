/*
 * Binds the views of the fragment_contact layout to typed public fields so callers can reach them
 * without repeated id lookups. A caller either uses inflate, which inflates the layout and hands
 * its root to bind, or calls bind directly on a view that is already inflated. bind looks up 41
 * child views by id in a fixed order and calls the private constructor only after every lookup has
 * succeeded; the constructor stores them beside the root. The first child that cannot be found
 * stops the lookups and raises a NullPointerException naming its id, so a binding object never
 * holds a null view.
 */
package com.ralsato.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputLayout;
import com.ralsato.R;
import com.ralsato.ui.settings.view.CustomCircleImageView;
import com.ralsato.ui.view.ImageChooser;
import com.ralsato.ui.view.phonetext.PhoneText;

public final class FragmentContactBinding implements ViewBinding {
  /**
   * Returned by getRoot and the same object as the public root field; bind fills both from the one
   * view it was given.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * The leading capital comes from the TextView_Info_Contact id; bind finds the view through that
   * id, not through the field name.
   */
  @NonNull
  public final TextView TextViewInfoContact;

  @NonNull
  public final TextView TextViewInfoGuardian;

  @NonNull
  public final TextView applyTo;

  @NonNull
  public final Button btnDeleteGuardian;

  @NonNull
  public final LinearLayout contactAddDevicesLayout;

  @NonNull
  public final LinearLayout contactAddFriendBottomLayout;

  @NonNull
  public final Button contactAddFriendBtnApprove;

  @NonNull
  public final Button contactAddFriendBtnDecline;

  @NonNull
  public final Button contactAddFriendBtnDelete;

  @NonNull
  public final LinearLayout contactAddFriendBtnLayout;

  @NonNull
  public final Button contactAddFriendBtnRemove;

  @NonNull
  public final LinearLayout contactAddFriendLayout;

  @NonNull
  public final TextView contactAddFriendStatus;

  @NonNull
  public final LinearLayout contactAddFriendStatusLayout;

  @NonNull
  public final LinearLayout contactDefaultLayout;

  @NonNull
  public final Button contactDelete;

  /**
   * contactRadio, radioContact and radioGuardian are each looked up separately from the root, so
   * the two buttons are found whatever their nesting.
   */
  @NonNull
  public final RadioGroup contactRadio;

  @NonNull
  public final LinearLayout deviceContainer;

  @NonNull
  public final EditText emailAddress;

  @NonNull
  public final SwitchCompat emergencyContact;

  @NonNull
  public final LinearLayout emergencyContainer;

  @NonNull
  public final EditText firstName;

  @NonNull
  public final CustomCircleImageView friendAvatar;

  @NonNull
  public final TextView friendDescription;

  @NonNull
  public final CustomCircleImageView friendDevicePhoto;

  @NonNull
  public final ImageView friendLink;

  @NonNull
  public final LinearLayout guestContainer;

  @NonNull
  public final TextInputLayout inputLayoutEmailAddress;

  @NonNull
  public final TextInputLayout inputLayoutFirstName;

  @NonNull
  public final LinearLayout inputLayoutFirstNameLayout;

  @NonNull
  public final TextInputLayout inputLayoutLastName;

  @NonNull
  public final LinearLayout inputLayoutLastNameLayout;

  @NonNull
  public final EditText lastName;

  @NonNull
  public final LinearLayout layoutEmailAddress;

  @NonNull
  public final LinearLayout llPhoneContainer;

  @NonNull
  public final EditText otherRelationShipEditText;

  @NonNull
  public final TextInputLayout otherRelationShipTextInput;

  @NonNull
  public final PhoneText phone;

  @NonNull
  public final ImageChooser profilePicker;

  @NonNull
  public final RadioButton radioContact;

  @NonNull
  public final RadioButton radioGuardian;

  /**
   * This is the layout's root itself, not a child: bind gets it by casting the view it received
   * rather than by searching for an id, so it holds the same reference as rootView.
   */
  @NonNull
  public final RelativeLayout root;

  /**
   * Private, so bind is the only way to build an instance here, and it passes each argument only
   * after a null check, so every field is non-null once constructed.
   */
  private FragmentContactBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView TextViewInfoContact, @NonNull TextView TextViewInfoGuardian,
      @NonNull TextView applyTo, @NonNull Button btnDeleteGuardian,
      @NonNull LinearLayout contactAddDevicesLayout,
      @NonNull LinearLayout contactAddFriendBottomLayout,
      @NonNull Button contactAddFriendBtnApprove, @NonNull Button contactAddFriendBtnDecline,
      @NonNull Button contactAddFriendBtnDelete, @NonNull LinearLayout contactAddFriendBtnLayout,
      @NonNull Button contactAddFriendBtnRemove, @NonNull LinearLayout contactAddFriendLayout,
      @NonNull TextView contactAddFriendStatus,
      @NonNull LinearLayout contactAddFriendStatusLayout,
      @NonNull LinearLayout contactDefaultLayout, @NonNull Button contactDelete,
      @NonNull RadioGroup contactRadio, @NonNull LinearLayout deviceContainer,
      @NonNull EditText emailAddress, @NonNull SwitchCompat emergencyContact,
      @NonNull LinearLayout emergencyContainer, @NonNull EditText firstName,
      @NonNull CustomCircleImageView friendAvatar, @NonNull TextView friendDescription,
      @NonNull CustomCircleImageView friendDevicePhoto, @NonNull ImageView friendLink,
      @NonNull LinearLayout guestContainer, @NonNull TextInputLayout inputLayoutEmailAddress,
      @NonNull TextInputLayout inputLayoutFirstName,
      @NonNull LinearLayout inputLayoutFirstNameLayout,
      @NonNull TextInputLayout inputLayoutLastName,
      @NonNull LinearLayout inputLayoutLastNameLayout, @NonNull EditText lastName,
      @NonNull LinearLayout layoutEmailAddress, @NonNull LinearLayout llPhoneContainer,
      @NonNull EditText otherRelationShipEditText,
      @NonNull TextInputLayout otherRelationShipTextInput, @NonNull PhoneText phone,
      @NonNull ImageChooser profilePicker, @NonNull RadioButton radioContact,
      @NonNull RadioButton radioGuardian, @NonNull RelativeLayout root) {
    this.rootView = rootView;
    this.TextViewInfoContact = TextViewInfoContact;
    this.TextViewInfoGuardian = TextViewInfoGuardian;
    this.applyTo = applyTo;
    this.btnDeleteGuardian = btnDeleteGuardian;
    this.contactAddDevicesLayout = contactAddDevicesLayout;
    this.contactAddFriendBottomLayout = contactAddFriendBottomLayout;
    this.contactAddFriendBtnApprove = contactAddFriendBtnApprove;
    this.contactAddFriendBtnDecline = contactAddFriendBtnDecline;
    this.contactAddFriendBtnDelete = contactAddFriendBtnDelete;
    this.contactAddFriendBtnLayout = contactAddFriendBtnLayout;
    this.contactAddFriendBtnRemove = contactAddFriendBtnRemove;
    this.contactAddFriendLayout = contactAddFriendLayout;
    this.contactAddFriendStatus = contactAddFriendStatus;
    this.contactAddFriendStatusLayout = contactAddFriendStatusLayout;
    this.contactDefaultLayout = contactDefaultLayout;
    this.contactDelete = contactDelete;
    this.contactRadio = contactRadio;
    this.deviceContainer = deviceContainer;
    this.emailAddress = emailAddress;
    this.emergencyContact = emergencyContact;
    this.emergencyContainer = emergencyContainer;
    this.firstName = firstName;
    this.friendAvatar = friendAvatar;
    this.friendDescription = friendDescription;
    this.friendDevicePhoto = friendDevicePhoto;
    this.friendLink = friendLink;
    this.guestContainer = guestContainer;
    this.inputLayoutEmailAddress = inputLayoutEmailAddress;
    this.inputLayoutFirstName = inputLayoutFirstName;
    this.inputLayoutFirstNameLayout = inputLayoutFirstNameLayout;
    this.inputLayoutLastName = inputLayoutLastName;
    this.inputLayoutLastNameLayout = inputLayoutLastNameLayout;
    this.lastName = lastName;
    this.layoutEmailAddress = layoutEmailAddress;
    this.llPhoneContainer = llPhoneContainer;
    this.otherRelationShipEditText = otherRelationShipEditText;
    this.otherRelationShipTextInput = otherRelationShipTextInput;
    this.phone = phone;
    this.profilePicker = profilePicker;
    this.radioContact = radioContact;
    this.radioGuardian = radioGuardian;
    this.root = root;
  }

  /**
   * Narrows the ViewBinding return type to RelativeLayout, so callers can use layout-specific
   * methods without a cast.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the inflater has no parent to resolve the root's layout parameters against,
   * and the result is not attached anywhere; the caller must add it to the hierarchy.
   */
  @NonNull
  public static FragmentContactBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes false so the two-argument path never reaches addView, which would fail on the null
    // parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentContactBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only to build the root's layout parameters; attaching is always left to
    // the next step, whatever attachToParent says.
    View root = inflater.inflate(R.layout.fragment_contact, parent, false);
    // Precondition: if attachToParent is true, parent must not be null, or addView throws a
    // NullPointerException before any binding happens.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after the view has been attached, so if a required child is missing the
    // exception is thrown with the view already added to the parent.
    return bind(root);
  }

  /**
   * Preconditions: rootView must be a RelativeLayout and must contain all 41 ids below. A missing
   * id gives a NullPointerException; a wrong root type gives a ClassCastException, and only once
   * every lookup has passed.
   */
  @NonNull
  public static FragmentContactBinding bind(@NonNull View rootView) {
    // Each missing view leaves the block with its id set for the error message.
    int id;
    // A labeled block stands in for early returns: a successful run ends at the return inside it,
    // and only a break reaches the code after it.
    missingId: {
      // id is reassigned before each lookup, so after a break it holds the id that failed.
      // Example: TextView_Info_Contact and TextView_Info_Guardian are found, apply_to is not, so
      // id is R.id.apply_to and the message names it. Views later in the order are never checked,
      // so only the first missing one is reported.
      id = R.id.TextView_Info_Contact;
      TextView TextViewInfoContact = ViewBindings.findChildViewById(rootView, id);
      if (TextViewInfoContact == null) {
        break missingId;
      }

      id = R.id.TextView_Info_Guardian;
      TextView TextViewInfoGuardian = ViewBindings.findChildViewById(rootView, id);
      if (TextViewInfoGuardian == null) {
        break missingId;
      }

      id = R.id.apply_to;
      TextView applyTo = ViewBindings.findChildViewById(rootView, id);
      if (applyTo == null) {
        break missingId;
      }

      id = R.id.btnDeleteGuardian;
      Button btnDeleteGuardian = ViewBindings.findChildViewById(rootView, id);
      if (btnDeleteGuardian == null) {
        break missingId;
      }

      id = R.id.contact_add_devices_layout;
      LinearLayout contactAddDevicesLayout = ViewBindings.findChildViewById(rootView, id);
      if (contactAddDevicesLayout == null) {
        break missingId;
      }

      id = R.id.contact_add_friend_bottom_layout;
      LinearLayout contactAddFriendBottomLayout = ViewBindings.findChildViewById(rootView, id);
      if (contactAddFriendBottomLayout == null) {
        break missingId;
      }

      id = R.id.contact_add_friend_btn_approve;
      Button contactAddFriendBtnApprove = ViewBindings.findChildViewById(rootView, id);
      if (contactAddFriendBtnApprove == null) {
        break missingId;
      }

      id = R.id.contact_add_friend_btn_decline;
      Button contactAddFriendBtnDecline = ViewBindings.findChildViewById(rootView, id);
      if (contactAddFriendBtnDecline == null) {
        break missingId;
      }

      id = R.id.contact_add_friend_btn_delete;
      Button contactAddFriendBtnDelete = ViewBindings.findChildViewById(rootView, id);
      if (contactAddFriendBtnDelete == null) {
        break missingId;
      }

      id = R.id.contact_add_friend_btn_layout;
      LinearLayout contactAddFriendBtnLayout = ViewBindings.findChildViewById(rootView, id);
      if (contactAddFriendBtnLayout == null) {
        break missingId;
      }

      id = R.id.contact_add_friend_btn_remove;
      Button contactAddFriendBtnRemove = ViewBindings.findChildViewById(rootView, id);
      if (contactAddFriendBtnRemove == null) {
        break missingId;
      }

      id = R.id.contact_add_friend_layout;
      LinearLayout contactAddFriendLayout = ViewBindings.findChildViewById(rootView, id);
      if (contactAddFriendLayout == null) {
        break missingId;
      }

      id = R.id.contact_add_friend_status;
      TextView contactAddFriendStatus = ViewBindings.findChildViewById(rootView, id);
      if (contactAddFriendStatus == null) {
        break missingId;
      }

      id = R.id.contact_add_friend_status_layout;
      LinearLayout contactAddFriendStatusLayout = ViewBindings.findChildViewById(rootView, id);
      if (contactAddFriendStatusLayout == null) {
        break missingId;
      }

      id = R.id.contact_default_layout;
      LinearLayout contactDefaultLayout = ViewBindings.findChildViewById(rootView, id);
      if (contactDefaultLayout == null) {
        break missingId;
      }

      id = R.id.contact_delete;
      Button contactDelete = ViewBindings.findChildViewById(rootView, id);
      if (contactDelete == null) {
        break missingId;
      }

      id = R.id.contact_radio;
      RadioGroup contactRadio = ViewBindings.findChildViewById(rootView, id);
      if (contactRadio == null) {
        break missingId;
      }

      id = R.id.device_container;
      LinearLayout deviceContainer = ViewBindings.findChildViewById(rootView, id);
      if (deviceContainer == null) {
        break missingId;
      }

      id = R.id.email_address;
      EditText emailAddress = ViewBindings.findChildViewById(rootView, id);
      if (emailAddress == null) {
        break missingId;
      }

      id = R.id.emergency_contact;
      SwitchCompat emergencyContact = ViewBindings.findChildViewById(rootView, id);
      if (emergencyContact == null) {
        break missingId;
      }

      id = R.id.emergency_container;
      LinearLayout emergencyContainer = ViewBindings.findChildViewById(rootView, id);
      if (emergencyContainer == null) {
        break missingId;
      }

      id = R.id.first_name;
      EditText firstName = ViewBindings.findChildViewById(rootView, id);
      if (firstName == null) {
        break missingId;
      }

      id = R.id.friend_avatar;
      CustomCircleImageView friendAvatar = ViewBindings.findChildViewById(rootView, id);
      if (friendAvatar == null) {
        break missingId;
      }

      id = R.id.friend_description;
      TextView friendDescription = ViewBindings.findChildViewById(rootView, id);
      if (friendDescription == null) {
        break missingId;
      }

      id = R.id.friend_device_photo;
      CustomCircleImageView friendDevicePhoto = ViewBindings.findChildViewById(rootView, id);
      if (friendDevicePhoto == null) {
        break missingId;
      }

      id = R.id.friend_link;
      ImageView friendLink = ViewBindings.findChildViewById(rootView, id);
      if (friendLink == null) {
        break missingId;
      }

      id = R.id.guest_container;
      LinearLayout guestContainer = ViewBindings.findChildViewById(rootView, id);
      if (guestContainer == null) {
        break missingId;
      }

      id = R.id.input_layout_email_address;
      TextInputLayout inputLayoutEmailAddress = ViewBindings.findChildViewById(rootView, id);
      if (inputLayoutEmailAddress == null) {
        break missingId;
      }

      id = R.id.input_layout_first_name;
      TextInputLayout inputLayoutFirstName = ViewBindings.findChildViewById(rootView, id);
      if (inputLayoutFirstName == null) {
        break missingId;
      }

      id = R.id.inputLayoutFirstNameLayout;
      LinearLayout inputLayoutFirstNameLayout = ViewBindings.findChildViewById(rootView, id);
      if (inputLayoutFirstNameLayout == null) {
        break missingId;
      }

      id = R.id.input_layout_last_name;
      TextInputLayout inputLayoutLastName = ViewBindings.findChildViewById(rootView, id);
      if (inputLayoutLastName == null) {
        break missingId;
      }

      id = R.id.input_layout_last_name_layout;
      LinearLayout inputLayoutLastNameLayout = ViewBindings.findChildViewById(rootView, id);
      if (inputLayoutLastNameLayout == null) {
        break missingId;
      }

      id = R.id.last_name;
      EditText lastName = ViewBindings.findChildViewById(rootView, id);
      if (lastName == null) {
        break missingId;
      }

      id = R.id.layout_email_address;
      LinearLayout layoutEmailAddress = ViewBindings.findChildViewById(rootView, id);
      if (layoutEmailAddress == null) {
        break missingId;
      }

      id = R.id.llPhoneContainer;
      LinearLayout llPhoneContainer = ViewBindings.findChildViewById(rootView, id);
      if (llPhoneContainer == null) {
        break missingId;
      }

      id = R.id.other_relation_ship_edit_text;
      EditText otherRelationShipEditText = ViewBindings.findChildViewById(rootView, id);
      if (otherRelationShipEditText == null) {
        break missingId;
      }

      id = R.id.other_relation_ship_text_input;
      TextInputLayout otherRelationShipTextInput = ViewBindings.findChildViewById(rootView, id);
      if (otherRelationShipTextInput == null) {
        break missingId;
      }

      id = R.id.phone;
      PhoneText phone = ViewBindings.findChildViewById(rootView, id);
      if (phone == null) {
        break missingId;
      }

      id = R.id.profile_picker;
      ImageChooser profilePicker = ViewBindings.findChildViewById(rootView, id);
      if (profilePicker == null) {
        break missingId;
      }

      id = R.id.radio_contact;
      RadioButton radioContact = ViewBindings.findChildViewById(rootView, id);
      if (radioContact == null) {
        break missingId;
      }

      id = R.id.radio_guardian;
      RadioButton radioGuardian = ViewBindings.findChildViewById(rootView, id);
      if (radioGuardian == null) {
        break missingId;
      }

      // The cast happens only after all 41 lookups have succeeded, so a layout with a missing
      // child reports that child before any root type mismatch can show up.
      RelativeLayout root = (RelativeLayout) rootView;

      // Many parameters share a type (several TextView, LinearLayout, Button and EditText
      // arguments), so swapping two of them here would still compile but would wire fields to the
      // wrong views. The argument order must match the constructor exactly. rootView is passed
      // both as the root and, through root, as the last argument.
      return new FragmentContactBinding((RelativeLayout) rootView, TextViewInfoContact,
          TextViewInfoGuardian, applyTo, btnDeleteGuardian, contactAddDevicesLayout,
          contactAddFriendBottomLayout, contactAddFriendBtnApprove, contactAddFriendBtnDecline,
          contactAddFriendBtnDelete, contactAddFriendBtnLayout, contactAddFriendBtnRemove,
          contactAddFriendLayout, contactAddFriendStatus, contactAddFriendStatusLayout,
          contactDefaultLayout, contactDelete, contactRadio, deviceContainer, emailAddress,
          emergencyContact, emergencyContainer, firstName, friendAvatar, friendDescription,
          friendDevicePhoto, friendLink, guestContainer, inputLayoutEmailAddress,
          inputLayoutFirstName, inputLayoutFirstNameLayout, inputLayoutLastName,
          inputLayoutLastNameLayout, lastName, layoutEmailAddress, llPhoneContainer,
          otherRelationShipEditText, otherRelationShipTextInput, phone, profilePicker, radioContact,
          radioGuardian, root);
    }
    // getResourceName returns the package:type/entry form, so a missing apply_to gives a name such
    // as com.ralsato:id/apply_to.
    String missingId = rootView.getResources().getResourceName(id);
    // Callers that want to handle a layout without all its views must catch NullPointerException,
    // since that is the only exception type this path throws.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
