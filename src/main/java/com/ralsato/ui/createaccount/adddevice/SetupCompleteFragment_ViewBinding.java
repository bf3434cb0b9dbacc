/*
 * Looks up the AddToContactsLayout view in source and stores it in SetupCompleteFragment's
 * mAddContactLayout. unbind clears that field and the held fragment, and a second unbind throws.
 */
package com.ralsato.ui.createaccount.adddevice;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralsato.R;

public class SetupCompleteFragment_ViewBinding implements Unbinder {
  private SetupCompleteFragment target;

  @UiThread
  public SetupCompleteFragment_ViewBinding(SetupCompleteFragment target, View source) {
    this.target = target;

    // Stored as a plain View, so any view type placed under that id fits.
    target.mAddContactLayout = Utils.findRequiredView(source, R.id.AddToContactsLayout, "field 'mAddContactLayout'");
  }

  @Override
  public void unbind() {
    SetupCompleteFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAddContactLayout = null;
  }
}
