/*
 * Holds typed references to the crop screen's views: a CropImageView, a LinearLayout bar and two
 * FrameLayout controls. Inflating R.layout.crop__activity_crop feeds bind, which checks the four
 * children in a fixed order. It then takes the RelativeLayout root as rlCropContainer and returns
 * the holder. The first absent child ends binding with a NullPointerException carrying its
 * resource name, so a partly filled binding is never returned.
 */
package com.ralsato.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralsato.R;
import com.ralsato.crop.CropImageView;

public final class CropActivityCropBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FrameLayout btnCancel;

  @NonNull
  public final FrameLayout btnDone;

  /**
   * The view under crop_image must be this project class, or the lookup's assignment throws
   * ClassCastException.
   */
  @NonNull
  public final CropImageView cropImage;

  @NonNull
  public final LinearLayout doneCancelBar;

  @NonNull
  public final RelativeLayout rlCropContainer;

  private CropActivityCropBinding(@NonNull RelativeLayout rootView,
      @NonNull FrameLayout btnCancel, @NonNull FrameLayout btnDone,
      @NonNull CropImageView cropImage, @NonNull LinearLayout doneCancelBar,
      @NonNull RelativeLayout rlCropContainer) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnDone = btnDone;
    this.cropImage = cropImage;
    this.doneCancelBar = doneCancelBar;
    this.rlCropContainer = rlCropContainer;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CropActivityCropBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CropActivityCropBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; attaching is done by hand below so the returned view
    // is always the layout's root.
    View root = inflater.inflate(R.layout.crop__activity_crop, parent, false);
    // A true attachToParent needs a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CropActivityCropBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id so the error can name it.
    int id;
    missingId: {
      // Lookups run btn_cancel, btn_done, crop_image, done_cancel_bar. If btn_done is missing, id
      // stays at R.id.btn_done and the error names it, whatever else is missing.
      id = R.id.btn_cancel;
      FrameLayout btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btn_done;
      FrameLayout btnDone = ViewBindings.findChildViewById(rootView, id);
      if (btnDone == null) {
        break missingId;
      }

      id = R.id.crop_image;
      CropImageView cropImage = ViewBindings.findChildViewById(rootView, id);
      if (cropImage == null) {
        break missingId;
      }

      id = R.id.done_cancel_bar;
      LinearLayout doneCancelBar = ViewBindings.findChildViewById(rootView, id);
      if (doneCancelBar == null) {
        break missingId;
      }

      // The cast comes after every lookup, so a missing child is reported before a wrongly typed
      // root could throw ClassCastException.
      RelativeLayout rlCropContainer = (RelativeLayout) rootView;

      return new CropActivityCropBinding((RelativeLayout) rootView, btnCancel, btnDone, cropImage,
          doneCancelBar, rlCropContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
