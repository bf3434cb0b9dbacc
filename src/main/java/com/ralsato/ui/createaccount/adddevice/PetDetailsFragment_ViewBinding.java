/*
 * Wires the pet-details form's views into the fragment's fields and clears them on unbind. Unlike
 * the child form, the first and last name fields are optional and no profile image is bound. Every
 * other view is required, and unbind may run only once.
 */
package com.ralsato.ui.createaccount.adddevice;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputLayout;
import com.ralsato.R;

public class PetDetailsFragment_ViewBinding implements Unbinder {
  private PetDetailsFragment target;

  @UiThread
  public PetDetailsFragment_ViewBinding(PetDetailsFragment target, View source) {
    this.target = target;

    // Optional lookups leave the field null when the layout has no such id, so the fragment must
    // check these two fields for null.
    target.firstNameEt = Utils.findOptionalViewAsType(source, R.id.first_name, "field 'firstNameEt'", EditText.class);
    target.lastNameEt = Utils.findOptionalViewAsType(source, R.id.last_name, "field 'lastNameEt'", EditText.class);
    target.birthdateTv = Utils.findRequiredViewAsType(source, R.id.birth_date, "field 'birthdateTv'", EditText.class);
    target.heightTv = Utils.findRequiredViewAsType(source, R.id.height, "field 'heightTv'", EditText.class);
    target.weightTv = Utils.findRequiredViewAsType(source, R.id.weight, "field 'weightTv'", EditText.class);
    // birthdateLayout is found as a plain View here, unlike the height and weight layouts, which
    // must be TextInputLayouts.
    target.birthdateLayout = Utils.findRequiredView(source, R.id.birth_date_layout, "field 'birthdateLayout'");
    target.heightLayout = Utils.findRequiredViewAsType(source, R.id.height_layout, "field 'heightLayout'", TextInputLayout.class);
    target.weightLayout = Utils.findRequiredViewAsType(source, R.id.weight_layout, "field 'weightLayout'", TextInputLayout.class);
    target.genderLayout = Utils.findRequiredView(source, R.id.gender_layout, "field 'genderLayout'");
    target.radioGender = Utils.findRequiredViewAsType(source, R.id.gender_radio, "field 'radioGender'", RadioGroup.class);
    target.mNextButton = Utils.findRequiredViewAsType(source, R.id.NextButton, "field 'mNextButton'", Button.class);
  }

  @Override
  public void unbind() {
    PetDetailsFragment target = this.target;
    // A second unbind throws because the target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields releases the views of the destroyed layout.
    target.firstNameEt = null;
    target.lastNameEt = null;
    target.birthdateTv = null;
    target.heightTv = null;
    target.weightTv = null;
    target.birthdateLayout = null;
    target.heightLayout = null;
    target.weightLayout = null;
    target.genderLayout = null;
    target.radioGender = null;
    target.mNextButton = null;
  }
}
