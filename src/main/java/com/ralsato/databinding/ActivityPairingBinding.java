/*
 * Gives typed access to the views of the activity_pairing layout: a root LinearLayout, a content
 * FrameLayout and a Toolbar. An instance comes either from inflate, which builds the view tree and
 * passes its root to bind, or from bind on a tree that already exists. bind looks up each required
 * child and calls the private constructor only once all of them are found, so every field of a
 * returned binding is non-null and fixed for its lifetime.
 */
package com.ralsato.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralsato.R;

public final class ActivityPairingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout activityPairingContent;

  @NonNull
  public final Toolbar toolbar;

  private ActivityPairingBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout activityPairingContent, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.activityPairingContent = activityPairingContent;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPairingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPairingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The tree is inflated unattached, so a non-null parent only supplies layout params. Attaching
    // is done by hand below, and attachToParent true with a null parent throws
    // NullPointerException at addView.
    View root = inflater.inflate(R.layout.activity_pairing, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPairingBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.activity_pairing_content;
      FrameLayout activityPairingContent = ViewBindings.findChildViewById(rootView, id);
      if (activityPairingContent == null) {
        break missingId;
      }

      // The toolbar id comes from com.cosmo.missioncontrol.R, not com.ralsato.R, so the layout's
      // toolbar must carry that id.
      id = com.cosmo.missioncontrol.R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The root cast happens only after both lookups, so a root that is not a LinearLayout throws
      // ClassCastException rather than the missing-view error.
      return new ActivityPairingBinding((LinearLayout) rootView, activityPairingContent, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
