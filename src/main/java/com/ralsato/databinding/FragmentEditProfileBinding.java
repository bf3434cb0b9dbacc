/*
 * Binds the views of R.layout.fragment_edit_profile, whose root is a DrawerLayout, to final
 * fields. inflate loads the layout unattached, optionally adds it to a parent and passes the root
 * to bind. bind looks up each required child by ID in a fixed order. A complete set of lookups
 * returns a populated instance; the first absent ID aborts with a NullPointerException naming it.
 * The drawerLayout field and getRoot refer to the same root object.
 */
package com.ralsato.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.navigation.NavigationView;
import com.ralsato.R;
import com.ralsato.ui.formedittext.FormEditText;
import com.ralsato.ui.view.ImageChooser;
import com.ralsato.ui.view.phonetext.PhoneText;

public final class FragmentEditProfileBinding implements ViewBinding {
  @NonNull
  private final DrawerLayout rootView;

  @NonNull
  public final Button changePassword;

  /**
   * Set from the root cast, not from a lookup, so it is the same DrawerLayout as rootView.
   */
  @NonNull
  public final DrawerLayout drawerLayout;

  /**
   * A plain EditText, unlike firstName and lastName, which are FormEditText.
   */
  @NonNull
  public final EditText emailAddress;

  @NonNull
  public final FormEditText firstName;

  @NonNull
  public final Spinner gender;

  @NonNull
  public final FormEditText lastName;

  /**
   * bind searches the whole tree below the root, so this view need not be a direct child of the
   * DrawerLayout.
   */
  @NonNull
  public final TextView navigationItemLogout;

  @NonNull
  public final NavigationView navigationView;

  @NonNull
  public final PhoneText phoneText;

  @NonNull
  public final ImageChooser profilePicker;

  /**
   * Private; bind passes the root twice, as rootView and drawerLayout, once all lookups have
   * passed.
   */
  private FragmentEditProfileBinding(@NonNull DrawerLayout rootView,
      @NonNull Button changePassword, @NonNull DrawerLayout drawerLayout,
      @NonNull EditText emailAddress, @NonNull FormEditText firstName, @NonNull Spinner gender,
      @NonNull FormEditText lastName, @NonNull TextView navigationItemLogout,
      @NonNull NavigationView navigationView, @NonNull PhoneText phoneText,
      @NonNull ImageChooser profilePicker) {
    this.rootView = rootView;
    this.changePassword = changePassword;
    this.drawerLayout = drawerLayout;
    this.emailAddress = emailAddress;
    this.firstName = firstName;
    this.gender = gender;
    this.lastName = lastName;
    this.navigationItemLogout = navigationItemLogout;
    this.navigationView = navigationView;
    this.phoneText = phoneText;
    this.profilePicker = profilePicker;
  }

  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentEditProfileBinding inflate(@NonNull LayoutInflater inflater) {
    // Returns an instance whose root is not attached to any parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentEditProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is false, so the returned view is the DrawerLayout itself. Passing true would return
    // the parent and break the cast in bind.
    View root = inflater.inflate(R.layout.fragment_edit_profile, parent, false);
    // A true flag with a null parent throws NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentEditProfileBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first missing view.
    int id;
    missingId: {
      // change_password is checked first. id carries each ID into its lookup, so a break reports
      // the one that failed.
      id = R.id.change_password;
      Button changePassword = ViewBindings.findChildViewById(rootView, id);
      if (changePassword == null) {
        break missingId;
      }

      // The root is cast between lookups. If it is not a DrawerLayout, this throws
      // ClassCastException and the views after change_password are never checked.
      DrawerLayout drawerLayout = (DrawerLayout) rootView;

      id = R.id.email_address;
      EditText emailAddress = ViewBindings.findChildViewById(rootView, id);
      if (emailAddress == null) {
        break missingId;
      }

      id = R.id.first_name;
      FormEditText firstName = ViewBindings.findChildViewById(rootView, id);
      if (firstName == null) {
        break missingId;
      }

      id = R.id.gender;
      Spinner gender = ViewBindings.findChildViewById(rootView, id);
      if (gender == null) {
        break missingId;
      }

      id = R.id.last_name;
      FormEditText lastName = ViewBindings.findChildViewById(rootView, id);
      if (lastName == null) {
        break missingId;
      }

      id = R.id.navigation_item_logout;
      TextView navigationItemLogout = ViewBindings.findChildViewById(rootView, id);
      if (navigationItemLogout == null) {
        break missingId;
      }

      id = R.id.navigation_view;
      NavigationView navigationView = ViewBindings.findChildViewById(rootView, id);
      if (navigationView == null) {
        break missingId;
      }

      id = R.id.phone_text;
      PhoneText phoneText = ViewBindings.findChildViewById(rootView, id);
      if (phoneText == null) {
        break missingId;
      }

      id = R.id.profile_picker;
      ImageChooser profilePicker = ViewBindings.findChildViewById(rootView, id);
      if (profilePicker == null) {
        break missingId;
      }

      // Reached only after all nine lookups succeed and the root cast has passed.
      return new FragmentEditProfileBinding((DrawerLayout) rootView, changePassword, drawerLayout,
          emailAddress, firstName, gender, lastName, navigationItemLogout, navigationView,
          phoneText, profilePicker);
    }
    // Maps the failed ID back to its resource name so the exception message identifies the missing
    // view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
