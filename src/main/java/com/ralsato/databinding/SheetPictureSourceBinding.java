/*
 * Binds the picture source sheet layout to typed fields: a title, three LinearLayout rows for
 * camera, gallery and remove, and a cancel text. Inflation always goes through bind, which
 * resolves all five children by id in the order title, camera, cancel, gallery, remove. bind
 * throws NullPointerException naming the first id it does not find. The fields are final and set
 * once by the private constructor, so a binding can only be obtained from bind or inflate.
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

public final class SheetPictureSourceBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView pictureSheetTitle;

  @NonNull
  public final LinearLayout pictureSourceCamera;

  @NonNull
  public final TextView pictureSourceCancel;

  @NonNull
  public final LinearLayout pictureSourceGallery;

  @NonNull
  public final LinearLayout pictureSourceRemove;

  private SheetPictureSourceBinding(@NonNull LinearLayout rootView,
      @NonNull TextView pictureSheetTitle, @NonNull LinearLayout pictureSourceCamera,
      @NonNull TextView pictureSourceCancel, @NonNull LinearLayout pictureSourceGallery,
      @NonNull LinearLayout pictureSourceRemove) {
    this.rootView = rootView;
    this.pictureSheetTitle = pictureSheetTitle;
    this.pictureSourceCamera = pictureSourceCamera;
    this.pictureSourceCancel = pictureSourceCancel;
    this.pictureSourceGallery = pictureSourceGallery;
    this.pictureSourceRemove = pictureSourceRemove;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SheetPictureSourceBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the sheet's root is left detached and without container layout
    // parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SheetPictureSourceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, so a non-null parent only provides layout parameters;
    // addView attaches the root when attachToParent is true.
    View root = inflater.inflate(R.layout.sheet_picture_source, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SheetPictureSourceBinding bind(@NonNull View rootView) {
    int id;
    // Any failed lookup breaks out of this block with id holding that view's id, so the message
    // after it names exactly that view.
    missingId: {
      id = R.id.picture_sheet_title;
      TextView pictureSheetTitle = ViewBindings.findChildViewById(rootView, id);
      if (pictureSheetTitle == null) {
        break missingId;
      }

      id = R.id.picture_source_camera;
      // The found view is cast to LinearLayout by assignment; a view of another type with this id
      // would throw ClassCastException here rather than reach the null check.
      LinearLayout pictureSourceCamera = ViewBindings.findChildViewById(rootView, id);
      if (pictureSourceCamera == null) {
        break missingId;
      }

      id = R.id.picture_source_cancel;
      TextView pictureSourceCancel = ViewBindings.findChildViewById(rootView, id);
      if (pictureSourceCancel == null) {
        break missingId;
      }

      id = R.id.picture_source_gallery;
      LinearLayout pictureSourceGallery = ViewBindings.findChildViewById(rootView, id);
      if (pictureSourceGallery == null) {
        break missingId;
      }

      id = R.id.picture_source_remove;
      LinearLayout pictureSourceRemove = ViewBindings.findChildViewById(rootView, id);
      if (pictureSourceRemove == null) {
        break missingId;
      }

      // The root must itself be a LinearLayout, or this cast throws ClassCastException.
      return new SheetPictureSourceBinding((LinearLayout) rootView, pictureSheetTitle,
          pictureSourceCamera, pictureSourceCancel, pictureSourceGallery, pictureSourceRemove);
    }
    // getResourceName turns the failed id into its package:type/entry name; an id that is not a
    // known resource throws Resources.NotFoundException instead of the intended message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
