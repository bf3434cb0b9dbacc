/*
 * Binds the seven views of ScanQrCodeFragment's layout to the fragment's fields by id when it is
 * constructed, and sets those fields back to null in unbind. It must be constructed after the
 * layout is inflated, because every lookup goes through source. unbind may run only once per
 * binding, because a second call finds target already cleared and throws.
 */
package com.ralsato.ui.createaccount.adddevice;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.UiThread;
import androidx.camera.view.PreviewView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputLayout;
import com.ralsato.R;
import com.ralsato.ui.view.phonetext.PhoneText;

public class ScanQrCodeFragment_ViewBinding implements Unbinder {
  /**
   * Set only between construction and unbind. Null afterwards marks the binding as released.
   */
  private ScanQrCodeFragment target;

  @UiThread
  public ScanQrCodeFragment_ViewBinding(ScanQrCodeFragment target, View source) {
    this.target = target;

    target.mContentFrame = Utils.findRequiredViewAsType(source, R.id.preview_frame, "field 'mContentFrame'", PreviewView.class);
    target.mImeiText = Utils.findRequiredViewAsType(source, R.id.imei_input, "field 'mImeiText'", EditText.class);
    target.mPhoneText = Utils.findRequiredViewAsType(source, R.id.phone_text, "field 'mPhoneText'", PhoneText.class);
    target.mNextButton = Utils.findRequiredViewAsType(source, R.id.NextButton, "field 'mNextButton'", Button.class);
    target.mSkipButton = Utils.findRequiredViewAsType(source, R.id.skipButton, "field 'mSkipButton'", Button.class);
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.BackButton, "field 'ivBack'", ImageView.class);
    target.phoneLayout = Utils.findRequiredViewAsType(source, R.id.mobile_phone_layout, "field 'phoneLayout'", TextInputLayout.class);
  }

  @Override
  public void unbind() {
    ScanQrCodeFragment target = this.target;
    // A second unbind ends here, so the fragment's teardown must call it once per binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mContentFrame = null;
    target.mImeiText = null;
    target.mPhoneText = null;
    target.mNextButton = null;
    target.mSkipButton = null;
    target.ivBack = null;
    target.phoneLayout = null;
  }
}
