/*
 * Binds the two TextViews of the item_preset_message layout to typed fields under a LinearLayout
 * root. inflate delegates to bind, which returns an instance only when both preset_index and
 * preset_message are found and otherwise throws a NullPointerException naming the one that is
 * missing.
 */
package com.ralsato.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralsato.R;

public final class ItemPresetMessageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView presetIndex;

  @NonNull
  public final TextView presetMessage;

  private ItemPresetMessageBinding(@NonNull LinearLayout rootView, @NonNull TextView presetIndex,
      @NonNull TextView presetMessage) {
    this.rootView = rootView;
    this.presetIndex = presetIndex;
    this.presetMessage = presetMessage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPresetMessageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPresetMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false returns the item's own root; a non-null parent only supplies LayoutParams
    // until addView runs.
    View root = inflater.inflate(R.layout.item_preset_message, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPresetMessageBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first view that is missing.
    int id;
    missingId: {
      // preset_index is tried first, so if both views are missing, the exception names
      // preset_index.
      id = R.id.preset_index;
      TextView presetIndex = ViewBindings.findChildViewById(rootView, id);
      if (presetIndex == null) {
        break missingId;
      }

      id = R.id.preset_message;
      TextView presetMessage = ViewBindings.findChildViewById(rootView, id);
      if (presetMessage == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a LinearLayout, even when both views exist.
      return new ItemPresetMessageBinding((LinearLayout) rootView, presetIndex, presetMessage);
    }
    // Reached only after a break, with id holding the lookup that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
