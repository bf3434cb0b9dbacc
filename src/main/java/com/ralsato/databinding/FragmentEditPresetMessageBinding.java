/*
 * Binds the views of R.layout.fragment_edit_preset_message to final fields: three required
 * children (a progress bar, an edit field and a button) plus the root RelativeLayout. Callers get
 * an instance from either inflate overload, or by calling bind on an existing view. bind returns
 * only when every ID is found and otherwise throws, naming the first missing one.
 */
package com.ralsato.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralsato.R;

public final class FragmentEditPresetMessageBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ProgressBar activitySpinner;

  @NonNull
  public final EditText edPresetMessage;

  @NonNull
  public final Button presetMessageDelete;

  /**
   * Holds the root view itself, the same object getRoot returns, not a separately found child.
   */
  @NonNull
  public final RelativeLayout rlPresetMsg;

  /**
   * Private; bind is the only caller and passes the root twice, as rootView and rlPresetMsg.
   */
  private FragmentEditPresetMessageBinding(@NonNull RelativeLayout rootView,
      @NonNull ProgressBar activitySpinner, @NonNull EditText edPresetMessage,
      @NonNull Button presetMessageDelete, @NonNull RelativeLayout rlPresetMsg) {
    this.rootView = rootView;
    this.activitySpinner = activitySpinner;
    this.edPresetMessage = edPresetMessage;
    this.presetMessageDelete = presetMessageDelete;
    this.rlPresetMsg = rlPresetMsg;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentEditPresetMessageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentEditPresetMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so that bind receives the layout root. Attachment, if requested, happens
    // next and needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_edit_preset_message, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentEditPresetMessageBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first missing view.
    int id;
    missingId: {
      // Checked in this order: activity_spinner, edPresetMessage, preset_message_delete. The first
      // absent one ends the block with id still set to it.
      id = R.id.activity_spinner;
      ProgressBar activitySpinner = ViewBindings.findChildViewById(rootView, id);
      if (activitySpinner == null) {
        break missingId;
      }

      id = R.id.edPresetMessage;
      EditText edPresetMessage = ViewBindings.findChildViewById(rootView, id);
      if (edPresetMessage == null) {
        break missingId;
      }

      id = R.id.preset_message_delete;
      Button presetMessageDelete = ViewBindings.findChildViewById(rootView, id);
      if (presetMessageDelete == null) {
        break missingId;
      }

      // This cast cannot report a missing ID; a root that is not a RelativeLayout throws
      // ClassCastException here.
      RelativeLayout rlPresetMsg = (RelativeLayout) rootView;

      return new FragmentEditPresetMessageBinding((RelativeLayout) rootView, activitySpinner,
          edPresetMessage, presetMessageDelete, rlPresetMsg);
    }
    // Example: a layout lacking the delete button yields "Missing required view with ID: "
    // followed by the full resource name ending in id/preset_message_delete.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
