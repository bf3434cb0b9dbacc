/*
 * Fills a call log row holder's four view fields from its item view and clears them again on
 * unbind. Each bind call pairs with one unbind.
 */
package com.ralsato.ui.calllog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.makeramen.RoundedImageView;
import com.ralsato.R;

/**
 * Binds the views of a call log row; ButterKnife finds it by the nested class's binary name.
 */
public class CallLogFragment$ViewHolder_ViewBinding implements Unbinder {
  private CallLogFragment.ViewHolder target;

  public CallLogFragment$ViewHolder_ViewBinding(CallLogFragment.ViewHolder target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view has another type. The quoted text names
    // the field in that error.
    target.imgUser = Utils.findRequiredViewAsType(source, R.id.user_image, "field 'imgUser'", RoundedImageView.class);
    target.txtTime = Utils.findRequiredViewAsType(source, R.id.call_time, "field 'txtTime'", TextView.class);
    target.txtDescription = Utils.findRequiredViewAsType(source, R.id.call_description, "field 'txtDescription'", TextView.class);
    target.imgType = Utils.findRequiredViewAsType(source, R.id.call_type, "field 'imgType'", ImageView.class);
  }

  @Override
  public void unbind() {
    CallLogFragment.ViewHolder target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields stops the holder from keeping the row's views alive.
    target.imgUser = null;
    target.txtTime = null;
    target.txtDescription = null;
    target.imgType = null;
  }
}
