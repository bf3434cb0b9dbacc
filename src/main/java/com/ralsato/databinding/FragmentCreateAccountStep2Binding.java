/*
 * Binds the views of R.layout.fragment_create_account_step2 to final fields. inflate loads the
 * layout unattached, optionally adds it to a parent, then hands the root to bind. bind finds each
 * required child by ID in a fixed order. It either returns an instance with every field set, or
 * throws a NullPointerException naming the first ID it could not find. The root RelativeLayout is
 * also stored as rlStep2Container.
 */
package com.ralsato.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralsato.R;
import com.ralsato.ui.view.ImageChooser;
import com.ralsato.ui.view.phonetext.PhoneText;

public final class FragmentCreateAccountStep2Binding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final View HorzSep;

  @NonNull
  public final LinearLayout LayoutPicture;

  @NonNull
  public final TextView TextViewTitle;

  @NonNull
  public final Button buttonNext;

  @NonNull
  public final PhoneText phoneText;

  @NonNull
  public final ImageChooser profilePicker;

  /**
   * Same object as rootView; bind casts the root into it instead of searching.
   */
  @NonNull
  public final RelativeLayout rlStep2Container;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Private, so only bind creates instances, and only after every lookup has succeeded.
   */
  private FragmentCreateAccountStep2Binding(@NonNull RelativeLayout rootView,
      @NonNull View HorzSep, @NonNull LinearLayout LayoutPicture, @NonNull TextView TextViewTitle,
      @NonNull Button buttonNext, @NonNull PhoneText phoneText, @NonNull ImageChooser profilePicker,
      @NonNull RelativeLayout rlStep2Container, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.HorzSep = HorzSep;
    this.LayoutPicture = LayoutPicture;
    this.TextViewTitle = TextViewTitle;
    this.buttonNext = buttonNext;
    this.phoneText = phoneText;
    this.profilePicker = profilePicker;
    this.rlStep2Container = rlStep2Container;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCreateAccountStep2Binding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attach, so the caller is responsible for placing getRoot().
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCreateAccountStep2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false keeps the returned view as the layout root, which bind needs.
    // Adding it to the parent afterwards gives the same result as attaching during inflation.
    View root = inflater.inflate(R.layout.fragment_create_account_step2, parent, false);
    // Requires a non-null parent when true, otherwise addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCreateAccountStep2Binding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first missing view.
    int id;
    missingId: {
      // id is updated before each lookup, so a break leaves it on the failed one. For example, if
      // phone_text is absent, HorzSep through button_next have passed and profile_picker is never
      // searched.
      id = R.id.HorzSep;
      View HorzSep = ViewBindings.findChildViewById(rootView, id);
      if (HorzSep == null) {
        break missingId;
      }

      id = R.id.LayoutPicture;
      LinearLayout LayoutPicture = ViewBindings.findChildViewById(rootView, id);
      if (LayoutPicture == null) {
        break missingId;
      }

      id = R.id.TextView_Title;
      TextView TextViewTitle = ViewBindings.findChildViewById(rootView, id);
      if (TextViewTitle == null) {
        break missingId;
      }

      id = R.id.button_next;
      Button buttonNext = ViewBindings.findChildViewById(rootView, id);
      if (buttonNext == null) {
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

      // Unchecked cast of the root. A root of another type throws ClassCastException instead of
      // reaching the missing-ID message.
      RelativeLayout rlStep2Container = (RelativeLayout) rootView;

      // As in the step 1 binding, this ID comes from com.cosmo.missioncontrol.R, so the layout's
      // toolbar must carry that package's ID or bind stops here.
      id = com.cosmo.missioncontrol.R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new FragmentCreateAccountStep2Binding((RelativeLayout) rootView, HorzSep,
          LayoutPicture, TextViewTitle, buttonNext, phoneText, profilePicker, rlStep2Container,
          toolbar);
    }
    // Converts the numeric ID of the failed lookup into its resource name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
