/*
 * Connects the resend_email view of ConfirmEmailActivity to resendConfirmationEmail through a
 * debouncing click listener, and keeps that view so unbind can detach the listener. The
 * one-argument constructor binds against the window's decor view. unbind may run only once; a
 * second call throws.
 */
package com.ralsato.ui.createaccount;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralsato.R;

public class ConfirmEmailActivity_ViewBinding implements Unbinder {
  private ConfirmEmailActivity target;

  private View view7f0a045a;

  @UiThread
  public ConfirmEmailActivity_ViewBinding(ConfirmEmailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ConfirmEmailActivity_ViewBinding(final ConfirmEmailActivity target, View source) {
    this.target = target;

    View view;
    // Fails if the layout has no resend_email view; the description string names the method in
    // that error.
    view = Utils.findRequiredView(source, R.id.resend_email, "method 'resendConfirmationEmail'");
    view7f0a045a = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.resendConfirmationEmail(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // A null target marks the bindings as already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    view7f0a045a.setOnClickListener(null);
    view7f0a045a = null;
  }
}
