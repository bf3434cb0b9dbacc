/*
 * Binds the confirm email screen: a progress bar and its container, two further containers, a
 * phone image, a resend text and a toolbar. Both inflate paths end in bind, which resolves the
 * seven views by id in field order and passes them with the root to the private constructor. A
 * missing view stops the lookups and becomes a NullPointerException naming its id, so the binding
 * is either complete or not built.
 */
package com.ralsato.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralsato.R;

public final class ActivityConfirmEmailBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ProgressBar checkingEmailProgress;

  @NonNull
  public final LinearLayout layoutAbovePhone;

  @NonNull
  public final LinearLayout layoutInfos;

  @NonNull
  public final LinearLayout layoutProgress;

  @NonNull
  public final ImageView phone;

  @NonNull
  public final TextView resendEmail;

  @NonNull
  public final Toolbar toolbar;

  private ActivityConfirmEmailBinding(@NonNull RelativeLayout rootView,
      @NonNull ProgressBar checkingEmailProgress, @NonNull LinearLayout layoutAbovePhone,
      @NonNull LinearLayout layoutInfos, @NonNull LinearLayout layoutProgress,
      @NonNull ImageView phone, @NonNull TextView resendEmail, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.checkingEmailProgress = checkingEmailProgress;
    this.layoutAbovePhone = layoutAbovePhone;
    this.layoutInfos = layoutInfos;
    this.layoutProgress = layoutProgress;
    this.phone = phone;
    this.resendEmail = resendEmail;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityConfirmEmailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityConfirmEmailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view the inflated root. attachToParent only decides whether
    // that root is then added to parent, which must be non-null in that case.
    View root = inflater.inflate(R.layout.activity_confirm_email, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityConfirmEmailBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view, with its id kept in "id".
    int id;
    missingId: {
      // The id names mix snake case and camel case, so each must match the layout exactly. A
      // mismatch shows up only here, as the missing-view error.
      id = R.id.checkingEmail_progress;
      ProgressBar checkingEmailProgress = ViewBindings.findChildViewById(rootView, id);
      if (checkingEmailProgress == null) {
        break missingId;
      }

      id = R.id.layout_above_phone;
      LinearLayout layoutAbovePhone = ViewBindings.findChildViewById(rootView, id);
      if (layoutAbovePhone == null) {
        break missingId;
      }

      id = R.id.layoutInfos;
      LinearLayout layoutInfos = ViewBindings.findChildViewById(rootView, id);
      if (layoutInfos == null) {
        break missingId;
      }

      id = R.id.layoutProgress;
      LinearLayout layoutProgress = ViewBindings.findChildViewById(rootView, id);
      if (layoutProgress == null) {
        break missingId;
      }

      id = R.id.phone;
      ImageView phone = ViewBindings.findChildViewById(rootView, id);
      if (phone == null) {
        break missingId;
      }

      id = R.id.resend_email;
      TextView resendEmail = ViewBindings.findChildViewById(rootView, id);
      if (resendEmail == null) {
        break missingId;
      }

      // The toolbar id comes from a different R class than the others, yet it is searched for
      // within this root like the rest.
      id = com.cosmo.missioncontrol.R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The arguments follow the constructor's parameter order. Swapping two views of the same
      // type, such as the three LinearLayouts, would still compile but assign the wrong views to
      // the fields.
      return new ActivityConfirmEmailBinding((RelativeLayout) rootView, checkingEmailProgress,
          layoutAbovePhone, layoutInfos, layoutProgress, phone, resendEmail, toolbar);
    }
    // For example, a layout without the resend text leaves id at R.id.resend_email, and the
    // message ends with that id's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
