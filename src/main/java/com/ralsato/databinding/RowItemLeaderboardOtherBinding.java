/*
 * Binds the leaderboard row layout that shows a photo, first name, rank and step count to typed
 * view fields. Both inflate overloads end in bind, which looks up the four child views by id in a
 * fixed order. It either builds the binding or throws for the first view it cannot find. The
 * fields are final and set only by the private constructor, so every binding comes from bind and
 * stays tied to one inflated view tree.
 */
package com.ralsato.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralsato.R;

public final class RowItemLeaderboardOtherBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivPhoto;

  @NonNull
  public final TextView tvFirstName;

  @NonNull
  public final TextView tvRank;

  @NonNull
  public final TextView tvSteps;

  private RowItemLeaderboardOtherBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivPhoto, @NonNull TextView tvFirstName, @NonNull TextView tvRank,
      @NonNull TextView tvSteps) {
    this.rootView = rootView;
    this.ivPhoto = ivPhoto;
    this.tvFirstName = tvFirstName;
    this.tvRank = tvRank;
    this.tvSteps = tvSteps;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowItemLeaderboardOtherBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout parameters from a container and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowItemLeaderboardOtherBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach. A non-null parent only supplies layout parameters
    // for the root, and attaching happens separately through addView when it is requested.
    View root = inflater.inflate(R.layout.row_item_leaderboard_other, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowItemLeaderboardOtherBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this labelled block while id still holds that view's id, so
    // the code after the block can name the exact view that was missing.
    missingId: {
      // ivPhoto, tvFirstName and tvRank are resolved through com.cosmo.missioncontrol.R, and
      // tvSteps through com.ralsato.R.
      id = com.cosmo.missioncontrol.R.id.ivPhoto;
      ImageView ivPhoto = ViewBindings.findChildViewById(rootView, id);
      if (ivPhoto == null) {
        break missingId;
      }

      id = com.cosmo.missioncontrol.R.id.tvFirstName;
      TextView tvFirstName = ViewBindings.findChildViewById(rootView, id);
      if (tvFirstName == null) {
        break missingId;
      }

      id = com.cosmo.missioncontrol.R.id.tvRank;
      TextView tvRank = ViewBindings.findChildViewById(rootView, id);
      if (tvRank == null) {
        break missingId;
      }

      id = R.id.tvSteps;
      TextView tvSteps = ViewBindings.findChildViewById(rootView, id);
      if (tvSteps == null) {
        break missingId;
      }

      // The cast requires the root to be a LinearLayout; any other root type throws
      // ClassCastException here.
      return new RowItemLeaderboardOtherBinding((LinearLayout) rootView, ivPhoto, tvFirstName,
          tvRank, tvSteps);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
