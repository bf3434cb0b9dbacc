/*
 * Holds typed references to the views of R.layout.fragment_create_account_step1. inflate loads the
 * layout, optionally adds it to a parent and passes its root to bind. bind looks up each required
 * child by ID in a fixed order. It either returns an instance whose final fields are all set, or
 * throws naming the first ID it could not find. Callers use the fields to reach the form views,
 * and getRoot as the content view; bind can also be called directly on a view inflated elsewhere.
 */
package com.ralsato.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralsato.R;
import com.ralsato.ui.formedittext.FormEditText;

public final class FragmentCreateAccountStep1Binding implements ViewBinding {
  /**
   * Same object as rlStep1Container, because bind passes the root view for both.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout LayoutForm;

  @NonNull
  public final Button buttonNext;

  @NonNull
  public final CheckBox cbTermsAndPolicy;

  @NonNull
  public final FormEditText confirmPassword;

  @NonNull
  public final FormEditText emailAddress;

  @NonNull
  public final FormEditText firstName;

  @NonNull
  public final FormEditText lastName;

  @NonNull
  public final FormEditText password;

  /**
   * Not found by a lookup: bind casts the root itself into this field, so it is the same
   * RelativeLayout that getRoot returns.
   */
  @NonNull
  public final RelativeLayout rlStep1Container;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView tvTermsAndPolicy;

  /**
   * Private, so instances come only from bind, which passes an argument only after it has been
   * found.
   */
  private FragmentCreateAccountStep1Binding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout LayoutForm, @NonNull Button buttonNext, @NonNull CheckBox cbTermsAndPolicy,
      @NonNull FormEditText confirmPassword, @NonNull FormEditText emailAddress,
      @NonNull FormEditText firstName, @NonNull FormEditText lastName,
      @NonNull FormEditText password, @NonNull RelativeLayout rlStep1Container,
      @NonNull Toolbar toolbar, @NonNull TextView tvTermsAndPolicy) {
    this.rootView = rootView;
    this.LayoutForm = LayoutForm;
    this.buttonNext = buttonNext;
    this.cbTermsAndPolicy = cbTermsAndPolicy;
    this.confirmPassword = confirmPassword;
    this.emailAddress = emailAddress;
    this.firstName = firstName;
    this.lastName = lastName;
    this.password = password;
    this.rlStep1Container = rlStep1Container;
    this.toolbar = toolbar;
    this.tvTermsAndPolicy = tvTermsAndPolicy;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCreateAccountStep1Binding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent. The root gets no parent layout params and stays unattached, so the caller
    // must place getRoot() itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCreateAccountStep1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach false, so the returned view is the layout root and not the
    // parent; bind needs that root. A non-null parent still supplies layout params.
    View root = inflater.inflate(R.layout.fragment_create_account_step1, parent, false);
    // A true flag with a null parent throws NullPointerException at addView, so callers passing
    // true must supply a parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCreateAccountStep1Binding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first missing view.
    int id;
    missingId: {
      // id is set before each lookup, so after a break it names exactly the first absent view, and
      // later views are never searched.
      id = R.id.Layout_form;
      LinearLayout LayoutForm = ViewBindings.findChildViewById(rootView, id);
      if (LayoutForm == null) {
        break missingId;
      }

      id = R.id.button_next;
      Button buttonNext = ViewBindings.findChildViewById(rootView, id);
      if (buttonNext == null) {
        break missingId;
      }

      id = R.id.cb_terms_and_policy;
      CheckBox cbTermsAndPolicy = ViewBindings.findChildViewById(rootView, id);
      if (cbTermsAndPolicy == null) {
        break missingId;
      }

      id = R.id.confirm_password;
      FormEditText confirmPassword = ViewBindings.findChildViewById(rootView, id);
      if (confirmPassword == null) {
        break missingId;
      }

      id = R.id.email_address;
      FormEditText emailAddress = ViewBindings.findChildViewById(rootView, id);
      if (emailAddress == null) {
        break missingId;
      }

      id = R.id.first_name;
      FormEditText firstName = ViewBindings.findChildViewById(rootView, id);
      if (firstName == null) {
        break missingId;
      }

      id = R.id.last_name;
      FormEditText lastName = ViewBindings.findChildViewById(rootView, id);
      if (lastName == null) {
        break missingId;
      }

      id = R.id.password;
      FormEditText password = ViewBindings.findChildViewById(rootView, id);
      if (password == null) {
        break missingId;
      }

      // This cast does no lookup and leaves id unchanged. A root that is not a RelativeLayout
      // throws ClassCastException here instead of the missing-view error.
      RelativeLayout rlStep1Container = (RelativeLayout) rootView;

      // This ID comes from com.cosmo.missioncontrol.R, not com.ralsato.R. The layout's toolbar
      // must carry that package's ID or bind fails here.
      id = com.cosmo.missioncontrol.R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tv_terms_and_policy;
      TextView tvTermsAndPolicy = ViewBindings.findChildViewById(rootView, id);
      if (tvTermsAndPolicy == null) {
        break missingId;
      }

      // Reached only when all ten lookups succeed; the root is passed twice, as rootView and as
      // rlStep1Container.
      return new FragmentCreateAccountStep1Binding((RelativeLayout) rootView, LayoutForm,
          buttonNext, cbTermsAndPolicy, confirmPassword, emailAddress, firstName, lastName,
          password, rlStep1Container, toolbar, tvTermsAndPolicy);
    }
    // getResourceName turns the numeric ID back into its full name. For example, a missing next
    // button gives "Missing required view with ID: " followed by a name ending in id/button_next.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
