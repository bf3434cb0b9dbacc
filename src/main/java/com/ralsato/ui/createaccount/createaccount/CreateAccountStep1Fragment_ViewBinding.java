/*
 * Binds the step-one sign-up form's views into the fragment's fields and makes taps on the next
 * button call the fragment's onNext. The constructor looks up each view by id in the given root
 * and throws if a required view is missing or has the wrong type. unbind reverses this by nulling
 * every field and detaching the click listener. It may run only once per binding.
 */
package com.ralsato.ui.createaccount.createaccount;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cosmo.missioncontrol.R;
import com.ralsato.ui.formedittext.FormEditText;

public class CreateAccountStep1Fragment_ViewBinding implements Unbinder {
  /**
   * Fragment whose fields are filled. It is set to null by unbind, and a null value marks the
   * bindings as already cleared.
   */
  private CreateAccountStep1Fragment target;

  /**
   * Keeps the next button so unbind can still reach it and remove its click listener after the
   * fragment's field has been nulled.
   */
  private View view7f0a018c;

  public CreateAccountStep1Fragment_ViewBinding(final CreateAccountStep1Fragment target,
      View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.firstNameEt = Utils.findRequiredViewAsType(source, com.ralsato.R.id.first_name, "field 'firstNameEt'", FormEditText.class);
    target.lastNameEt = Utils.findRequiredViewAsType(source, com.ralsato.R.id.last_name, "field 'lastNameEt'", FormEditText.class);
    target.emailAddressEt = Utils.findRequiredViewAsType(source, com.ralsato.R.id.email_address, "field 'emailAddressEt'", FormEditText.class);
    target.passwordEt = Utils.findRequiredViewAsType(source, com.ralsato.R.id.password, "field 'passwordEt'", FormEditText.class);
    target.confirmPasswordEt = Utils.findRequiredViewAsType(source, com.ralsato.R.id.confirm_password, "field 'confirmPasswordEt'", FormEditText.class);
    // Looked up once as a plain View, so the same reference serves both the cast into mNextButton
    // and the click listener. The message names both uses for the error thrown when the id is
    // absent.
    view = Utils.findRequiredView(source, com.ralsato.R.id.button_next, "field 'mNextButton' and method 'onNext'");
    target.mNextButton = Utils.castView(view, com.ralsato.R.id.button_next, "field 'mNextButton'", Button.class);
    view7f0a018c = view;
    // The debouncing listener collapses rapid repeated taps, so a quick double tap leads to a
    // single onNext call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNext();
      }
    });
    target.mTermsAndPolicyCb = Utils.findRequiredViewAsType(source, com.ralsato.R.id.cb_terms_and_policy, "field 'mTermsAndPolicyCb'", CheckBox.class);
    target.mTermsAndPolicyTv = Utils.findRequiredViewAsType(source, com.ralsato.R.id.tv_terms_and_policy, "field 'mTermsAndPolicyTv'", TextView.class);
    target.rlStep1Container = Utils.findRequiredViewAsType(source, com.ralsato.R.id.rlStep1Container, "field 'rlStep1Container'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    CreateAccountStep1Fragment target = this.target;
    // A second unbind throws rather than silently passing, so each binding can be released only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before the fields are nulled, so a failure partway through still
    // leaves the binding marked as cleared.
    this.target = null;

    target.toolbar = null;
    target.firstNameEt = null;
    target.lastNameEt = null;
    target.emailAddressEt = null;
    target.passwordEt = null;
    target.confirmPasswordEt = null;
    target.mNextButton = null;
    target.mTermsAndPolicyCb = null;
    target.mTermsAndPolicyTv = null;
    target.rlStep1Container = null;

    // Removing the listener drops the anonymous class's hold on the fragment, so the button no
    // longer keeps the fragment reachable.
    view7f0a018c.setOnClickListener(null);
    view7f0a018c = null;
  }
}
