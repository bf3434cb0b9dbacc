/*
 * Binds the fragment_preset_messages layout. inflate creates the views and passes the root to
 * bind, which finds a progress bar, a floating add button, an info text and a list by id, then
 * wraps them in an immutable binding. The root RelativeLayout is stored twice, as rootView and as
 * rlPMContainer. A missing child ends binding with a NullPointerException naming its resource.
 */
package com.ralsato.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.ralsato.R;

public final class FragmentPresetMessagesBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ProgressBar activitySpinner;

  @NonNull
  public final FloatingActionButton buttonAdd;

  @NonNull
  public final TextView presetMessagesInfos;

  @NonNull
  public final ListView presetMessagesList;

  /**
   * The same object as rootView; it is taken from the root, not searched for among the children.
   */
  @NonNull
  public final RelativeLayout rlPMContainer;

  private FragmentPresetMessagesBinding(@NonNull RelativeLayout rootView,
      @NonNull ProgressBar activitySpinner, @NonNull FloatingActionButton buttonAdd,
      @NonNull TextView presetMessagesInfos, @NonNull ListView presetMessagesList,
      @NonNull RelativeLayout rlPMContainer) {
    this.rootView = rootView;
    this.activitySpinner = activitySpinner;
    this.buttonAdd = buttonAdd;
    this.presetMessagesInfos = presetMessagesInfos;
    this.presetMessagesList = presetMessagesList;
    this.rlPMContainer = rlPMContainer;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPresetMessagesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPresetMessagesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout params. Attaching, if asked for, happens in the next
    // step, which needs parent to be non-null.
    View root = inflater.inflate(R.layout.fragment_preset_messages, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPresetMessagesBinding bind(@NonNull View rootView) {
    // When a child view is missing, id holds the resource that was not found.
    int id;
    // Lookups run in a fixed order, and the first null breaks out of this block. If both
    // button_add and preset_messages_list were absent, the error would name button_add.
    missingId: {
      id = R.id.activity_spinner;
      // findChildViewById searches below the root. A view whose id matches but whose class differs
      // fails with ClassCastException at this assignment rather than breaking out.
      ProgressBar activitySpinner = ViewBindings.findChildViewById(rootView, id);
      if (activitySpinner == null) {
        break missingId;
      }

      id = R.id.button_add;
      FloatingActionButton buttonAdd = ViewBindings.findChildViewById(rootView, id);
      if (buttonAdd == null) {
        break missingId;
      }

      id = R.id.preset_messages_infos;
      TextView presetMessagesInfos = ViewBindings.findChildViewById(rootView, id);
      if (presetMessagesInfos == null) {
        break missingId;
      }

      id = R.id.preset_messages_list;
      ListView presetMessagesList = ViewBindings.findChildViewById(rootView, id);
      if (presetMessagesList == null) {
        break missingId;
      }

      // Taken by casting the root rather than by lookup. A root that is not a RelativeLayout
      // throws ClassCastException here, before the last lookups are done.
      RelativeLayout rlPMContainer = (RelativeLayout) rootView;

      return new FragmentPresetMessagesBinding((RelativeLayout) rootView, activitySpinner, buttonAdd,
          presetMessagesInfos, presetMessagesList, rlPMContainer);
    }
    // getResourceName turns the int id into its full package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
