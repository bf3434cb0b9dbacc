/*
 * Wires the child-details form's views into the fragment's fields and clears them on unbind. There
 * are name, birth date, height and weight inputs with their TextInputLayout wrappers, a gender
 * group, a profile image with its button, and the Next button. Every view is required, so a layout
 * lacking any of these ids fails as soon as binding starts. unbind may run only once per binding.
 */
package com.ralsato.ui.createaccount.adddevice;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputLayout;
import com.ralsato.R;

public class ChildDetailsFragment_ViewBinding implements Unbinder {
  private ChildDetailsFragment target;

  @UiThread
  public ChildDetailsFragment_ViewBinding(ChildDetailsFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view is not of the given class. The quoted
    // string names the field in that error message.
    target.mNextButton = Utils.findRequiredViewAsType(source, R.id.NextButton, "field 'mNextButton'", Button.class);
    target.firstNameEt = Utils.findRequiredViewAsType(source, R.id.first_name, "field 'firstNameEt'", EditText.class);
    target.lastNameEt = Utils.findRequiredViewAsType(source, R.id.last_name, "field 'lastNameEt'", EditText.class);
    target.birthdateTv = Utils.findRequiredViewAsType(source, R.id.birth_date, "field 'birthdateTv'", EditText.class);
    target.birthdateLayout = Utils.findRequiredViewAsType(source, R.id.birth_date_layout, "field 'birthdateLayout'", TextInputLayout.class);
    target.radioGender = Utils.findRequiredViewAsType(source, R.id.gender_radio, "field 'radioGender'", RadioGroup.class);
    // genderLayout is looked up as a plain View, without a type check, so any view class satisfies
    // it.
    target.genderLayout = Utils.findRequiredView(source, R.id.gender_layout, "field 'genderLayout'");
    target.mProfileImageView = Utils.findRequiredViewAsType(source, R.id.profile_image, "field 'mProfileImageView'", ImageView.class);
    target.mProfileImageButton = Utils.findRequiredViewAsType(source, R.id.profile_image_btn, "field 'mProfileImageButton'", Button.class);
    target.heightTv = Utils.findRequiredViewAsType(source, R.id.height, "field 'heightTv'", EditText.class);
    target.heightLayout = Utils.findRequiredViewAsType(source, R.id.height_layout, "field 'heightLayout'", TextInputLayout.class);
    target.weightTv = Utils.findRequiredViewAsType(source, R.id.weight, "field 'weightTv'", EditText.class);
    target.weightLayout = Utils.findRequiredViewAsType(source, R.id.weight_layout, "field 'weightLayout'", TextInputLayout.class);
  }

  @Override
  public void unbind() {
    ChildDetailsFragment target = this.target;
    // Calling unbind twice throws, because the target was set to null the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing every field lets the destroyed view hierarchy be collected while the fragment lives
    // on.
    target.mNextButton = null;
    target.firstNameEt = null;
    target.lastNameEt = null;
    target.birthdateTv = null;
    target.birthdateLayout = null;
    target.radioGender = null;
    target.genderLayout = null;
    target.mProfileImageView = null;
    target.mProfileImageButton = null;
    target.heightTv = null;
    target.heightLayout = null;
    target.weightTv = null;
    target.weightLayout = null;
  }
}
