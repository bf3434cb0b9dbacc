/*
 * Binds a one-view layout whose root is itself a TextView and exposes that same view both as the
 * root and as title.
 */
package com.ralsato.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ralsato.R;

public final class RowItemTitleBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView title;

  private RowItemTitleBinding(@NonNull TextView rootView, @NonNull TextView title) {
    this.rootView = rootView;
    this.title = title;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static RowItemTitleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowItemTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if given, only supplies layout parameters; attaching happens through addView.
    View root = inflater.inflate(R.layout.row_item_title, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowItemTitleBinding bind(@NonNull View rootView) {
    // No child views need to be looked up, so a null root is the only case checked here.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // title and the root are the same object; a root that is not a TextView throws
    // ClassCastException at this cast.
    TextView title = (TextView) rootView;

    return new RowItemTitleBinding((TextView) rootView, title);
  }
}
