/*
 * Binds a bottom sheet layout whose LinearLayout root is returned by getRoot and also exposed as
 * bottomSheet. Inflating R.layout.device_type_bottom_sheet_layout feeds bind. bind finds the
 * llDeviceTypeJt5 and llDeviceTypeNotJt5 rows and then the title, in that order. It stops with a
 * NullPointerException naming the first one missing.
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

public final class DeviceTypeBottomSheetLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout bottomSheet;

  @NonNull
  public final LinearLayout llDeviceTypeJt5;

  @NonNull
  public final LinearLayout llDeviceTypeNotJt5;

  @NonNull
  public final TextView title;

  private DeviceTypeBottomSheetLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout bottomSheet, @NonNull LinearLayout llDeviceTypeJt5,
      @NonNull LinearLayout llDeviceTypeNotJt5, @NonNull TextView title) {
    this.rootView = rootView;
    this.bottomSheet = bottomSheet;
    this.llDeviceTypeJt5 = llDeviceTypeJt5;
    this.llDeviceTypeNotJt5 = llDeviceTypeNotJt5;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DeviceTypeBottomSheetLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DeviceTypeBottomSheetLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for the root's layout params, so bind receives the layout's own root
    // even when attaching.
    View root = inflater.inflate(R.layout.device_type_bottom_sheet_layout, parent, false);
    // attachToParent true requires a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DeviceTypeBottomSheetLayoutBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id so the error can name it.
    int id;
    missingId: {
      // The root is cast before any lookup, so a root of another class fails with
      // ClassCastException rather than a missing-view error.
      LinearLayout bottomSheet = (LinearLayout) rootView;

      // If ll_device_type_jt5 is present but ll_device_type_not_jt5 is not, id is left at
      // R.id.ll_device_type_not_jt5 and the error names that row.
      id = R.id.ll_device_type_jt5;
      LinearLayout llDeviceTypeJt5 = ViewBindings.findChildViewById(rootView, id);
      if (llDeviceTypeJt5 == null) {
        break missingId;
      }

      id = R.id.ll_device_type_not_jt5;
      LinearLayout llDeviceTypeNotJt5 = ViewBindings.findChildViewById(rootView, id);
      if (llDeviceTypeNotJt5 == null) {
        break missingId;
      }

      // R.id.title is matched only among this root's descendants, not elsewhere in the window.
      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new DeviceTypeBottomSheetLayoutBinding((LinearLayout) rootView, bottomSheet,
          llDeviceTypeJt5, llDeviceTypeNotJt5, title);
    }
    // Reached only through a break, with id set to the lookup that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
