/*
 * Binds the contact-row layout, whose root is a RelativeLayout, to ten typed child views. The
 * inflate overloads inflate the row resource, optionally attach it, and pass the root to bind.
 * bind checks each id in order and either builds the instance or throws, naming the first missing
 * id. Several children use view classes from outside the platform, and each lookup's result type
 * follows the field's declared class.
 */
package com.ralsato.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.makeramen.RoundedImageView;
import com.ralsato.R;
import com.ralsato.ui.settings.view.CustomCircleImageView;

public final class RowItemContactBinding implements ViewBinding {
  /**
   * The view passed to bind, cast rather than looked up; LayoutContact is a separate
   * RelativeLayout found by its own id.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ImageViewEditContact;

  @NonNull
  public final RoundedImageView ImageViewShield;

  @NonNull
  public final RelativeLayout LayoutContact;

  @NonNull
  public final LinearLayout LayoutVertSpace;

  @NonNull
  public final RoundedImageView contactFriendTag;

  @NonNull
  public final CustomCircleImageView contactImage;

  @NonNull
  public final TextView deviceList;

  @NonNull
  public final TextView fullName;

  @NonNull
  public final TextView guardianContactPending;

  @NonNull
  public final TextView primaryContact;

  /**
   * Private, so bind is the only creator; it stores the references without checks.
   */
  private RowItemContactBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView ImageViewEditContact, @NonNull RoundedImageView ImageViewShield,
      @NonNull RelativeLayout LayoutContact, @NonNull LinearLayout LayoutVertSpace,
      @NonNull RoundedImageView contactFriendTag, @NonNull CustomCircleImageView contactImage,
      @NonNull TextView deviceList, @NonNull TextView fullName,
      @NonNull TextView guardianContactPending, @NonNull TextView primaryContact) {
    this.rootView = rootView;
    this.ImageViewEditContact = ImageViewEditContact;
    this.ImageViewShield = ImageViewShield;
    this.LayoutContact = LayoutContact;
    this.LayoutVertSpace = LayoutVertSpace;
    this.contactFriendTag = contactFriendTag;
    this.contactImage = contactImage;
    this.deviceList = deviceList;
    this.fullName = fullName;
    this.guardianContactPending = guardianContactPending;
    this.primaryContact = primaryContact;
  }

  /**
   * Returns the same RelativeLayout on every call.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowItemContactBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The layout is inflated unattached and added to parent afterwards only when attachToParent is
   * true, so a true flag needs a non-null parent. A non-null parent without attachment still
   * supplies the root's layout params.
   */
  @NonNull
  public static RowItemContactBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.row_item_contact, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any view whose subtree contains the ten ids; its root must be a RelativeLayout.
   */
  @NonNull
  public static RowItemContactBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each failed lookup breaks here past the return, leaving id set to the value assigned just
    // before it. Example: if the first five lookups succeed and contact_image is missing, id holds
    // R.id.contact_image when the exception is built.
    missingId: {
      id = R.id.ImageView_Edit_Contact;
      ImageView ImageViewEditContact = ViewBindings.findChildViewById(rootView, id);
      if (ImageViewEditContact == null) {
        break missingId;
      }

      id = R.id.ImageView_Shield;
      // Declared as RoundedImageView, so a view of another class with this id throws
      // ClassCastException instead of returning null; the same applies to contactFriendTag and
      // contactImage.
      RoundedImageView ImageViewShield = ViewBindings.findChildViewById(rootView, id);
      if (ImageViewShield == null) {
        break missingId;
      }

      id = R.id.LayoutContact;
      RelativeLayout LayoutContact = ViewBindings.findChildViewById(rootView, id);
      if (LayoutContact == null) {
        break missingId;
      }

      id = R.id.LayoutVertSpace;
      LinearLayout LayoutVertSpace = ViewBindings.findChildViewById(rootView, id);
      if (LayoutVertSpace == null) {
        break missingId;
      }

      id = R.id.contact_friend_tag;
      RoundedImageView contactFriendTag = ViewBindings.findChildViewById(rootView, id);
      if (contactFriendTag == null) {
        break missingId;
      }

      id = R.id.contact_image;
      CustomCircleImageView contactImage = ViewBindings.findChildViewById(rootView, id);
      if (contactImage == null) {
        break missingId;
      }

      id = R.id.device_list;
      TextView deviceList = ViewBindings.findChildViewById(rootView, id);
      if (deviceList == null) {
        break missingId;
      }

      id = R.id.full_name;
      TextView fullName = ViewBindings.findChildViewById(rootView, id);
      if (fullName == null) {
        break missingId;
      }

      id = R.id.guardian_contact_pending;
      TextView guardianContactPending = ViewBindings.findChildViewById(rootView, id);
      if (guardianContactPending == null) {
        break missingId;
      }

      id = R.id.primary_contact;
      TextView primaryContact = ViewBindings.findChildViewById(rootView, id);
      if (primaryContact == null) {
        break missingId;
      }

      // Reached only after all ten lookups succeed.
      return new RowItemContactBinding((RelativeLayout) rootView, ImageViewEditContact,
          ImageViewShield, LayoutContact, LayoutVertSpace, contactFriendTag, contactImage,
          deviceList, fullName, guardianContactPending, primaryContact);
    }
    // Resolves the failed id to its resource name for the NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
