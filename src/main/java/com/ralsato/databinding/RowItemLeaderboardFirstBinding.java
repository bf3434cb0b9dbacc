/*
 * Binds the first-place leaderboard row: inflate produces a LinearLayout root, and bind finds a
 * photo ImageView and three TextViews under it, throwing with the missing id's name if any is
 * absent. Lookups run in a fixed order, and the first one to fail decides the message.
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

public final class RowItemLeaderboardFirstBinding implements ViewBinding {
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

  private RowItemLeaderboardFirstBinding(@NonNull LinearLayout rootView,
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
  public static RowItemLeaderboardFirstBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates unattached and adds to parent only when attachToParent is true, which requires a
   * non-null parent.
   */
  @NonNull
  public static RowItemLeaderboardFirstBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.row_item_leaderboard_first, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts any view whose subtree holds the four ids; the root must be a LinearLayout for the
   * final cast.
   */
  @NonNull
  public static RowItemLeaderboardFirstBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // The ids for ivPhoto, tvFirstName and tvRank come from com.cosmo.missioncontrol.R, while
      // tvSteps uses com.ralsato.R. Each must stay matched to the id in the inflated layout.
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

      // The last lookup. Example: if ivPhoto, tvFirstName and tvRank are found but tvSteps is not,
      // id holds R.id.tvSteps when execution reaches the throw.
      id = R.id.tvSteps;
      TextView tvSteps = ViewBindings.findChildViewById(rootView, id);
      if (tvSteps == null) {
        break missingId;
      }

      // Reached only when all four lookups return non-null views.
      return new RowItemLeaderboardFirstBinding((LinearLayout) rootView, ivPhoto, tvFirstName,
          tvRank, tvSteps);
    }
    // getResourceName resolves whichever id failed, from either R class, through the root's
    // resources to build the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
