/*
 * Binds a dialog with a RelativeLayout root that also serves as LayoutRoot, a LinearLayout body, a
 * Cancel Button and an Ok IconTextButton. Inflating R.layout.dialog_find_watch feeds bind. bind
 * checks Cancel, Layout_Main and Ok in that order. It throws a NullPointerException naming the
 * first one that is absent.
 */
package com.ralsato.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralsato.R;
import com.ralsato.ui.view.IconTextButton;

public final class DialogFindWatchBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button Cancel;

  @NonNull
  public final LinearLayout LayoutMain;

  @NonNull
  public final RelativeLayout LayoutRoot;

  /**
   * The view under R.id.Ok must be this project class, not merely a Button, or the assignment
   * throws ClassCastException.
   */
  @NonNull
  public final IconTextButton Ok;

  private DialogFindWatchBinding(@NonNull RelativeLayout rootView, @NonNull Button Cancel,
      @NonNull LinearLayout LayoutMain, @NonNull RelativeLayout LayoutRoot,
      @NonNull IconTextButton Ok) {
    this.rootView = rootView;
    this.Cancel = Cancel;
    this.LayoutMain = LayoutMain;
    this.LayoutRoot = LayoutRoot;
    this.Ok = Ok;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogFindWatchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogFindWatchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_find_watch, parent, false);
    // attachToParent true needs a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogFindWatchBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id so the error can name it.
    int id;
    missingId: {
      // If Cancel is found but Layout_Main is not, id is R.id.Layout_Main when the break happens
      // and the message names it.
      id = R.id.Cancel;
      Button Cancel = ViewBindings.findChildViewById(rootView, id);
      if (Cancel == null) {
        break missingId;
      }

      id = R.id.Layout_Main;
      LinearLayout LayoutMain = ViewBindings.findChildViewById(rootView, id);
      if (LayoutMain == null) {
        break missingId;
      }

      // The cast sits between lookups, so a wrong root type throws ClassCastException only after
      // Cancel and Layout_Main were both found.
      RelativeLayout LayoutRoot = (RelativeLayout) rootView;

      id = R.id.Ok;
      IconTextButton Ok = ViewBindings.findChildViewById(rootView, id);
      if (Ok == null) {
        break missingId;
      }

      return new DialogFindWatchBinding((RelativeLayout) rootView, Cancel, LayoutMain, LayoutRoot,
          Ok);
    }
    // id is always the last assigned lookup, the one that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
