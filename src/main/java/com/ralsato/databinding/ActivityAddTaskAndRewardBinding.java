/*
 * Gives typed access to the add task and reward screen's spinner, content frame and toolbar.
 * inflate builds R.layout.activity_add_task_and_reward and passes the root to bind. bind resolves
 * the three views in field order and either builds the binding or throws, naming the first id that
 * is missing.
 */
package com.ralsato.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralsato.R;

public final class ActivityAddTaskAndRewardBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ProgressBar activitySpinner;

  @NonNull
  public final FrameLayout contentFragment;

  @NonNull
  public final Toolbar toolbar;

  private ActivityAddTaskAndRewardBinding(@NonNull RelativeLayout rootView,
      @NonNull ProgressBar activitySpinner, @NonNull FrameLayout contentFragment,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.activitySpinner = activitySpinner;
    this.contentFragment = contentFragment;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAddTaskAndRewardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAddTaskAndRewardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached so that bind receives the inflated root, not the parent. The root is
    // added to the parent afterwards only when attachToParent is true, and in that case the parent
    // has to be non-null.
    View root = inflater.inflate(R.layout.activity_add_task_and_reward, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAddTaskAndRewardBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view, with its id kept in "id".
    int id;
    missingId: {
      id = R.id.activity_spinner;
      ProgressBar activitySpinner = ViewBindings.findChildViewById(rootView, id);
      if (activitySpinner == null) {
        break missingId;
      }

      id = R.id.contentFragment;
      FrameLayout contentFragment = ViewBindings.findChildViewById(rootView, id);
      if (contentFragment == null) {
        break missingId;
      }

      // The toolbar id is read from a different R class than the other ids. It is still looked up
      // inside this same root, so the toolbar has to be part of this layout's hierarchy.
      id = com.cosmo.missioncontrol.R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The cast ties this binding to a layout whose root is a RelativeLayout; any other root type
      // throws ClassCastException.
      return new ActivityAddTaskAndRewardBinding((RelativeLayout) rootView, activitySpinner,
          contentFragment, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
