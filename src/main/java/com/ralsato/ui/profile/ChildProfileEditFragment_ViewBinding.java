/*
 * Connects each view field of ChildProfileEditFragment to the view with the matching id in the
 * inflated layout, and later clears those fields. The constructor does every lookup at once. A
 * required lookup throws, naming the field, when its id is missing. txtChildTitle is the one
 * optional lookup and stays null when the layout lacks that view. unbind nulls every field and the
 * target, so a second call throws.
 */
package com.ralsato.ui.profile;

import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputLayout;
import com.ralsato.R;
import com.ralsato.ui.view.ImageChooser;
import com.sevenheaven.segmentcontrol.SegmentControl;

public class ChildProfileEditFragment_ViewBinding implements Unbinder {
  /**
   * Held from construction until unbind; a null value marks the bindings as already cleared.
   */
  private ChildProfileEditFragment target;

  public ChildProfileEditFragment_ViewBinding(ChildProfileEditFragment target, View source) {
    this.target = target;

    // Typed lookups also check the view's class, so a view of another type under the same id fails
    // here instead of at use.
    target.imageChooser = Utils.findRequiredViewAsType(source, R.id.profile_picker, "field 'imageChooser'", ImageChooser.class);
    target.imageChooserAction = Utils.findRequiredView(source, R.id.action_edit, "field 'imageChooserAction'");
    target.txtInputFirstName = Utils.findRequiredViewAsType(source, R.id.input_layout_first_name, "field 'txtInputFirstName'", TextInputLayout.class);
    target.txtFirstName = Utils.findRequiredViewAsType(source, R.id.first_name, "field 'txtFirstName'", EditText.class);
    target.segmentControlGender = Utils.findRequiredViewAsType(source, R.id.child_gender, "field 'segmentControlGender'", SegmentControl.class);
    target.heightTv = Utils.findRequiredViewAsType(source, R.id.height, "field 'heightTv'", EditText.class);
    target.heightLayout = Utils.findRequiredViewAsType(source, R.id.height_layout, "field 'heightLayout'", TextInputLayout.class);
    target.weightTv = Utils.findRequiredViewAsType(source, R.id.weight, "field 'weightTv'", EditText.class);
    target.weightLayout = Utils.findRequiredViewAsType(source, R.id.weight_layout, "field 'weightLayout'", TextInputLayout.class);
    target.genderLayout = Utils.findRequiredView(source, R.id.gender_layout, "field 'genderLayout'");
    target.birthdateTv = Utils.findRequiredViewAsType(source, R.id.birth_date, "field 'birthdateTv'", EditText.class);
    target.birthdateLayout = Utils.findRequiredView(source, R.id.birth_date_layout, "field 'birthdateLayout'");
    target.radioGender = Utils.findRequiredViewAsType(source, R.id.gender_radio, "field 'radioGender'", RadioGroup.class);
    // The toolbar id comes from a different R class than the other ids, matching the fragment's
    // annotation.
    target.toolbar = Utils.findRequiredViewAsType(source, com.cosmo.missioncontrol.R.id.toolbar, "field 'toolbar'", Toolbar.class);
    // Optional, so a layout without this view leaves txtChildTitle null instead of throwing.
    target.txtChildTitle = Utils.findOptionalViewAsType(source, R.id.TextView_Title, "field 'txtChildTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    ChildProfileEditFragment target = this.target;
    // Clearing the target first makes any later unbind call fail here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field drops the fragment's references to the old view tree.
    target.imageChooser = null;
    target.imageChooserAction = null;
    target.txtInputFirstName = null;
    target.txtFirstName = null;
    target.segmentControlGender = null;
    target.heightTv = null;
    target.heightLayout = null;
    target.weightTv = null;
    target.weightLayout = null;
    target.genderLayout = null;
    target.birthdateTv = null;
    target.birthdateLayout = null;
    target.radioGender = null;
    target.toolbar = null;
    target.txtChildTitle = null;
  }
}
