/*
 * Binds the step-two sign-up views into the fragment's fields and makes taps on the next button
 * call onNext. The constructor throws if any required view is missing or has the wrong type.
 * unbind nulls those fields and detaches the click listener, and a second call throws.
 */
package com.ralsato.ui.createaccount.createaccount;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cosmo.missioncontrol.R;
import com.google.android.material.textfield.TextInputLayout;
import com.ralsato.ui.view.ImageChooser;
import com.ralsato.ui.view.phonetext.PhoneText;

public class CreateAccountStep2Fragment_ViewBinding implements Unbinder {
  /**
   * Fragment being bound. Null after unbind, which marks the bindings as cleared.
   */
  private CreateAccountStep2Fragment target;

  /**
   * Keeps the next button so its listener can be removed in unbind after the fragment's field is
   * nulled.
   */
  private View view7f0a018c;

  public CreateAccountStep2Fragment_ViewBinding(final CreateAccountStep2Fragment target,
      View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.avatarImageChooser = Utils.findRequiredViewAsType(source, com.ralsato.R.id.profile_picker, "field 'avatarImageChooser'", ImageChooser.class);
    target.phoneText = Utils.findRequiredViewAsType(source, com.ralsato.R.id.phone_text, "field 'phoneText'", PhoneText.class);
    target.phoneLayout = Utils.findRequiredViewAsType(source, com.ralsato.R.id.mobile_phone_layout, "field 'phoneLayout'", TextInputLayout.class);
    // The single lookup serves both the click handler and the mNextButton field, so the
    // missing-view message names only the method.
    view = Utils.findRequiredView(source, com.ralsato.R.id.button_next, "method 'onNext'");
    target.mNextButton = Utils.castView(view, com.ralsato.R.id.button_next, "field 'mNextButton'", Button.class);
    view7f0a018c = view;
    // Debouncing collapses rapid repeated taps into one onNext call. Inside onNext, disabling the
    // button then blocks any further taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNext();
      }
    });
    target.rlStep2Container = Utils.findRequiredViewAsType(source, com.ralsato.R.id.rlStep2Container, "field 'rlStep2Container'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    CreateAccountStep2Fragment target = this.target;
    // Guards against a second unbind, since the fields have already been nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.avatarImageChooser = null;
    target.phoneText = null;
    target.phoneLayout = null;
    target.mNextButton = null;
    target.rlStep2Container = null;

    // Detaching the listener releases the anonymous class's reference to the fragment held by the
    // button.
    view7f0a018c.setOnClickListener(null);
    view7f0a018c = null;
  }
}
