/*
 * Binds the second leaderboard row layout to typed fields; it adds a progress bar and a date text
 * to the photo, name, rank and steps views. Callers either inflate the layout through one of the
 * two inflate overloads or pass an existing root to bind, and both paths end in bind. bind checks
 * the six children in the order photo, progress, date, name, rank, steps and stops at the first
 * missing one. A layout missing several views therefore reports only the earliest of them in that
 * order.
 */
package com.ralsato.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralsato.R;

/**
 * A view binding for the leaderboard item layout V2.
 */
public final class RowItemLeaderboardv2Binding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivPhoto;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final TextView tvDate;

  @NonNull
  public final TextView tvFirstName;

  @NonNull
  public final TextView tvRank;

  @NonNull
  public final TextView tvSteps;

  private RowItemLeaderboardv2Binding(@NonNull LinearLayout rootView, @NonNull ImageView ivPhoto,
      @NonNull ProgressBar progress, @NonNull TextView tvDate, @NonNull TextView tvFirstName,
      @NonNull TextView tvRank, @NonNull TextView tvSteps) {
    this.rootView = rootView;
    this.ivPhoto = ivPhoto;
    this.progress = progress;
    this.tvDate = tvDate;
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
  public static RowItemLeaderboardv2Binding inflate(@NonNull LayoutInflater inflater) {
    // Passing a null parent means the inflated root receives no container layout parameters and is
    // returned unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowItemLeaderboardv2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is never left to the inflater; the parent, when given, only shapes the root's
    // layout parameters, and addView below does the attaching.
    View root = inflater.inflate(R.layout.row_item_leaderboardv2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowItemLeaderboardv2Binding bind(@NonNull View rootView) {
    int id;
    // A break from any null check leaves the block with id set to the view that failed, for
    // example R.id.tvDate when the date text is absent.
    missingId: {
      // ivPhoto, tvFirstName and tvRank resolve through com.cosmo.missioncontrol.R; progress,
      // tvDate and tvSteps resolve through com.ralsato.R.
      id = com.cosmo.missioncontrol.R.id.ivPhoto;
      ImageView ivPhoto = ViewBindings.findChildViewById(rootView, id);
      if (ivPhoto == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.tvDate;
      TextView tvDate = ViewBindings.findChildViewById(rootView, id);
      if (tvDate == null) {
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

      // The root must be a LinearLayout, or this cast throws ClassCastException before a binding
      // is created.
      return new RowItemLeaderboardv2Binding((LinearLayout) rootView, ivPhoto, progress, tvDate,
          tvFirstName, tvRank, tvSteps);
    }
    // getResourceName turns the failed id into its full package:type/entry name for the exception
    // message; it throws Resources.NotFoundException if the id is not a known resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
