/*
 * Assigns the four views of the change-password layout to ChangePasswordFragment's fields, and
 * nulls them again on unbind. All four lookups are required, so a layout that lacks any of these
 * ids, or holds a different view type under one, fails at binding time.
 */
package com.ralsato.ui.settings;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralsato.R;
import com.ralsato.ui.formedittext.FormEditText;

public class ChangePasswordFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a repeated unbind is detected.
   */
  private ChangePasswordFragment target;

  @UiThread
  public ChangePasswordFragment_ViewBinding(ChangePasswordFragment target, View source) {
    this.target = target;

    target.txtOldPassword = Utils.findRequiredViewAsType(source, R.id.old_password, "field 'txtOldPassword'", FormEditText.class);
    target.txtPassword = Utils.findRequiredViewAsType(source, R.id.password, "field 'txtPassword'", FormEditText.class);
    target.txtConfirmPassword = Utils.findRequiredViewAsType(source, R.id.confirm_password, "field 'txtConfirmPassword'", FormEditText.class);
    // The toolbar id comes from the com.cosmo.missioncontrol resource class, unlike the other
    // three.
    target.mToolbar = Utils.findRequiredViewAsType(source, com.cosmo.missioncontrol.R.id.toolbar, "field 'mToolbar'", Toolbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChangePasswordFragment target = this.target;
    // Each binding can be unbound only once, and a second call throws before any field is cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtOldPassword = null;
    target.txtPassword = null;
    target.txtConfirmPassword = null;
    target.mToolbar = null;
  }
}
