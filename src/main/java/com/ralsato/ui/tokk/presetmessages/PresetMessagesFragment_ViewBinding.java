/*
 * Binds PresetMessagesFragment's toolbar, spinner, edit text, delete button and container from the
 * inflated view, and wires delete clicks to handleDeleteButton. Every lookup is required, so a
 * layout missing any of these ids fails at bind time. unbind nulls the fields, removes the
 * listener and throws if called a second time.
 */
package com.ralsato.ui.tokk.presetmessages;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cosmo.missioncontrol.R;

public class PresetMessagesFragment_ViewBinding implements Unbinder {
  private PresetMessagesFragment target;

  /**
   * Delete button, kept so unbind can remove the listener attached below.
   */
  private View view7f0a0432;

  public PresetMessagesFragment_ViewBinding(final PresetMessagesFragment target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.activitySpinner = Utils.findRequiredViewAsType(source, com.ralsato.R.id.activity_spinner, "field 'activitySpinner'", ProgressBar.class);
    target.editTxtMessage = Utils.findRequiredViewAsType(source, com.ralsato.R.id.edPresetMessage, "field 'editTxtMessage'", EditText.class);
    // Found once as a plain View to attach the listener, then cast to Button for the field;
    // castView fails if the view is not a Button.
    view = Utils.findRequiredView(source, com.ralsato.R.id.preset_message_delete, "field 'btnDelete' and method 'handleDeleteButton'");
    target.btnDelete = Utils.castView(view, com.ralsato.R.id.preset_message_delete, "field 'btnDelete'", Button.class);
    view7f0a0432 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.handleDeleteButton();
      }
    });
    target.rlPresetMsg = Utils.findRequiredViewAsType(source, com.ralsato.R.id.rlPresetMsg, "field 'rlPresetMsg'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    PresetMessagesFragment target = this.target;
    // target is cleared before the fields, so a repeated call is rejected here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.activitySpinner = null;
    target.editTxtMessage = null;
    target.btnDelete = null;
    target.rlPresetMsg = null;

    // Clearing the listener drops the anonymous class that refers to the fragment.
    view7f0a0432.setOnClickListener(null);
    view7f0a0432 = null;
  }
}
