/*
 * Binds the fragment_child_profile_edit layout, whose root is a LinearLayout, into one object with
 * a typed, non-null field per form control. The controls are the name, birth date, height and
 * weight text fields with their TextInputLayout wrappers, the gender and profile-type radio
 * groups, a SegmentControl and an ImageChooser. inflate builds the tree and hands it to bind. bind
 * looks up nineteen children by ID in a fixed order, stops at the first absent one, and calls the
 * private constructor only when all are found. The result is immutable, and getRoot returns the
 * LinearLayout that contains everything.
 */
package com.ralsato.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputLayout;
import com.ralsato.R;
import com.ralsato.ui.view.ImageChooser;
import com.sevenheaven.segmentcontrol.SegmentControl;

/**
 * Every public field is a child found by ID; the root is kept private and exposed only through
 * getRoot.
 */
public final class FragmentChildProfileEditBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RadioButton adultRadioButton;

  /**
   * The EditText and its TextInputLayout wrapper are bound as separate fields, so text is read
   * from birthDate while hint or error display belongs on birthDateLayout; the same split holds
   * for first name, height and weight.
   */
  @NonNull
  public final EditText birthDate;

  @NonNull
  public final TextInputLayout birthDateLayout;

  @NonNull
  public final SegmentControl childGender;

  @NonNull
  public final RadioButton elderlyRadioButton;

  @NonNull
  public final EditText firstName;

  @NonNull
  public final LinearLayout genderLayout;

  @NonNull
  public final RadioGroup genderRadio;

  @NonNull
  public final EditText height;

  @NonNull
  public final TextInputLayout heightLayout;

  @NonNull
  public final TextInputLayout inputLayoutFirstName;

  @NonNull
  public final RadioButton kidRadioButton;

  @NonNull
  public final ImageChooser profilePicker;

  @NonNull
  public final RadioGroup profileRadioGroup;

  @NonNull
  public final RadioButton radioFemale;

  @NonNull
  public final RadioButton radioMale;

  @NonNull
  public final RadioButton radioOther;

  @NonNull
  public final EditText weight;

  @NonNull
  public final TextInputLayout weightLayout;

  /**
   * Only bind calls this, after every argument has passed its null check, so the fields can be
   * trusted as non-null by callers.
   */
  private FragmentChildProfileEditBinding(@NonNull LinearLayout rootView,
      @NonNull RadioButton adultRadioButton, @NonNull EditText birthDate,
      @NonNull TextInputLayout birthDateLayout, @NonNull SegmentControl childGender,
      @NonNull RadioButton elderlyRadioButton, @NonNull EditText firstName,
      @NonNull LinearLayout genderLayout, @NonNull RadioGroup genderRadio,
      @NonNull EditText height, @NonNull TextInputLayout heightLayout,
      @NonNull TextInputLayout inputLayoutFirstName, @NonNull RadioButton kidRadioButton,
      @NonNull ImageChooser profilePicker, @NonNull RadioGroup profileRadioGroup,
      @NonNull RadioButton radioFemale, @NonNull RadioButton radioMale,
      @NonNull RadioButton radioOther, @NonNull EditText weight,
      @NonNull TextInputLayout weightLayout) {
    this.rootView = rootView;
    this.adultRadioButton = adultRadioButton;
    this.birthDate = birthDate;
    this.birthDateLayout = birthDateLayout;
    this.childGender = childGender;
    this.elderlyRadioButton = elderlyRadioButton;
    this.firstName = firstName;
    this.genderLayout = genderLayout;
    this.genderRadio = genderRadio;
    this.height = height;
    this.heightLayout = heightLayout;
    this.inputLayoutFirstName = inputLayoutFirstName;
    this.kidRadioButton = kidRadioButton;
    this.profilePicker = profilePicker;
    this.profileRadioGroup = profileRadioGroup;
    this.radioFemale = radioFemale;
    this.radioMale = radioMale;
    this.radioOther = radioOther;
    this.weight = weight;
    this.weightLayout = weightLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentChildProfileEditBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root comes back detached and without layout params derived from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentChildProfileEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent with attach set to false lets the parent supply layout params,
    // while addView below decides attachment.
    View root = inflater.inflate(R.layout.fragment_child_profile_edit, parent, false);
    // A true flag with a null parent fails at addView, so callers that attach must pass a real
    // container.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentChildProfileEditBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its resource name.
    int id;
    // id tracks the lookup in progress; for example, if every view up to first_name exists but
    // first_name is missing, break leaves id equal to R.id.first_name and the exception names it.
    missingId: {
      id = R.id.adultRadioButton;
      RadioButton adultRadioButton = ViewBindings.findChildViewById(rootView, id);
      if (adultRadioButton == null) {
        break missingId;
      }

      id = R.id.birth_date;
      EditText birthDate = ViewBindings.findChildViewById(rootView, id);
      if (birthDate == null) {
        break missingId;
      }

      id = R.id.birth_date_layout;
      TextInputLayout birthDateLayout = ViewBindings.findChildViewById(rootView, id);
      if (birthDateLayout == null) {
        break missingId;
      }

      id = R.id.child_gender;
      SegmentControl childGender = ViewBindings.findChildViewById(rootView, id);
      if (childGender == null) {
        break missingId;
      }

      id = R.id.elderlyRadioButton;
      RadioButton elderlyRadioButton = ViewBindings.findChildViewById(rootView, id);
      if (elderlyRadioButton == null) {
        break missingId;
      }

      id = R.id.first_name;
      EditText firstName = ViewBindings.findChildViewById(rootView, id);
      if (firstName == null) {
        break missingId;
      }

      id = R.id.gender_layout;
      LinearLayout genderLayout = ViewBindings.findChildViewById(rootView, id);
      if (genderLayout == null) {
        break missingId;
      }

      id = R.id.gender_radio;
      RadioGroup genderRadio = ViewBindings.findChildViewById(rootView, id);
      if (genderRadio == null) {
        break missingId;
      }

      id = R.id.height;
      EditText height = ViewBindings.findChildViewById(rootView, id);
      if (height == null) {
        break missingId;
      }

      id = R.id.height_layout;
      TextInputLayout heightLayout = ViewBindings.findChildViewById(rootView, id);
      if (heightLayout == null) {
        break missingId;
      }

      id = R.id.input_layout_first_name;
      TextInputLayout inputLayoutFirstName = ViewBindings.findChildViewById(rootView, id);
      if (inputLayoutFirstName == null) {
        break missingId;
      }

      id = R.id.kidRadioButton;
      RadioButton kidRadioButton = ViewBindings.findChildViewById(rootView, id);
      if (kidRadioButton == null) {
        break missingId;
      }

      // findChildViewById is generic, so a view with this ID but another class would throw
      // ClassCastException at this assignment rather than reach the null check.
      id = R.id.profile_picker;
      ImageChooser profilePicker = ViewBindings.findChildViewById(rootView, id);
      if (profilePicker == null) {
        break missingId;
      }

      id = R.id.profileRadioGroup;
      RadioGroup profileRadioGroup = ViewBindings.findChildViewById(rootView, id);
      if (profileRadioGroup == null) {
        break missingId;
      }

      id = R.id.radio_female;
      RadioButton radioFemale = ViewBindings.findChildViewById(rootView, id);
      if (radioFemale == null) {
        break missingId;
      }

      id = R.id.radio_male;
      RadioButton radioMale = ViewBindings.findChildViewById(rootView, id);
      if (radioMale == null) {
        break missingId;
      }

      id = R.id.radio_other;
      RadioButton radioOther = ViewBindings.findChildViewById(rootView, id);
      if (radioOther == null) {
        break missingId;
      }

      id = R.id.weight;
      EditText weight = ViewBindings.findChildViewById(rootView, id);
      if (weight == null) {
        break missingId;
      }

      id = R.id.weight_layout;
      TextInputLayout weightLayout = ViewBindings.findChildViewById(rootView, id);
      if (weightLayout == null) {
        break missingId;
      }

      // The root is cast only here, after all nineteen lookups, so a root that is not a
      // LinearLayout throws ClassCastException instead of the missing-view error.
      return new FragmentChildProfileEditBinding((LinearLayout) rootView, adultRadioButton,
          birthDate, birthDateLayout, childGender, elderlyRadioButton, firstName, genderLayout,
          genderRadio, height, heightLayout, inputLayoutFirstName, kidRadioButton, profilePicker,
          profileRadioGroup, radioFemale, radioMale, radioOther, weight, weightLayout);
    }
    // Reached only by break from the labeled block; id is always assigned at that point because
    // the block's first step sets it.
    String missingId = rootView.getResources().getResourceName(id);
    // Reports a layout that lacks a view this binding declares non-null; callers get an exception
    // rather than a binding with gaps.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
