/*
 * Binds the third leaderboard row layout, which holds only a photo, a first name and a rank, to
 * typed fields. Both inflate overloads delegate to bind, which resolves the three child views in
 * order. bind then returns a binding that wraps the LinearLayout root, or throws
 * NullPointerException naming the first id it could not find.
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

/**
 * A view binding for the leaderboard screen item V3.
 */
public final class RowItemLeaderboardv3Binding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivPhoto;

  @NonNull
  public final TextView tvFirstName;

  @NonNull
  public final TextView tvRank;

  private RowItemLeaderboardv3Binding(@NonNull LinearLayout rootView, @NonNull ImageView ivPhoto,
      @NonNull TextView tvFirstName, @NonNull TextView tvRank) {
    this.rootView = rootView;
    this.ivPhoto = ivPhoto;
    this.tvFirstName = tvFirstName;
    this.tvRank = tvRank;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowItemLeaderboardv3Binding inflate(@NonNull LayoutInflater inflater) {
    // Creates the row without a parent, so no layout parameters from a container are applied and
    // nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowItemLeaderboardv3Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches, so the root is always returned by inflate; addView attaches it
    // only when attachToParent is true.
    View root = inflater.inflate(R.layout.row_item_leaderboardv3, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowItemLeaderboardv3Binding bind(@NonNull View rootView) {
    int id;
    // Each null check jumps past the return to the exception code below, keeping the id of the
    // view that was not found.
    missingId: {
      // All three ids resolve through com.cosmo.missioncontrol.R rather than com.ralsato.R.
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

      // This cast fails with ClassCastException if the root view is anything other than a
      // LinearLayout.
      return new RowItemLeaderboardv3Binding((LinearLayout) rootView, ivPhoto, tvFirstName, tvRank);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
