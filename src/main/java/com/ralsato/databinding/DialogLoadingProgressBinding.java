/*
 * Binds a progress dialog layout: a RelativeLayout root with a TextView and a ProgressBar.
 * Inflating R.layout.dialog_loading_progress hands the tree to bind. bind requires both children
 * and otherwise throws a NullPointerException naming the first missing one.
 */
package com.ralsato.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralsato.R;

public final class DialogLoadingProgressBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView TextViewInfo;

  @NonNull
  public final ProgressBar loginProgress;

  private DialogLoadingProgressBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView TextViewInfo, @NonNull ProgressBar loginProgress) {
    this.rootView = rootView;
    this.TextViewInfo = TextViewInfo;
    this.loginProgress = loginProgress;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogLoadingProgressBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogLoadingProgressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only, and attaching is done separately so bind always gets
    // the dialog root.
    View root = inflater.inflate(R.layout.dialog_loading_progress, parent, false);
    // A true attachToParent requires a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogLoadingProgressBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id so the error can name it.
    int id;
    missingId: {
      // TextView_Info is checked before login_progress, so when both are missing only
      // TextView_Info is named.
      id = R.id.TextView_Info;
      TextView TextViewInfo = ViewBindings.findChildViewById(rootView, id);
      if (TextViewInfo == null) {
        break missingId;
      }

      id = R.id.login_progress;
      ProgressBar loginProgress = ViewBindings.findChildViewById(rootView, id);
      if (loginProgress == null) {
        break missingId;
      }

      // The root is cast only after both lookups succeed; a root that is not a RelativeLayout then
      // throws ClassCastException.
      return new DialogLoadingProgressBinding((RelativeLayout) rootView, TextViewInfo,
          loginProgress);
    }
    // id is the lookup that broke out.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
