/*
 * Binds a dialog layout with a RelativeLayout root holding a LinearLayout container and three
 * TextViews. Inflating R.layout.dialog_contacts_max_reached leads into bind. bind resolves all
 * four children in order and builds the holder. If a child is absent it throws a
 * NullPointerException naming the first one, so callers never receive a binding with a null field.
 */
package com.ralsato.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralsato.R;

public final class DialogContactsMaxReachedBinding implements ViewBinding {
  /**
   * The root has no public field of its own; callers reach it only through getRoot.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout LinearLayoutContainer;

  @NonNull
  public final TextView dialogClose;

  @NonNull
  public final TextView dialogContactMessage;

  @NonNull
  public final TextView dialogContactTitle;

  private DialogContactsMaxReachedBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout LinearLayoutContainer, @NonNull TextView dialogClose,
      @NonNull TextView dialogContactMessage, @NonNull TextView dialogContactTitle) {
    this.rootView = rootView;
    this.LinearLayoutContainer = LinearLayoutContainer;
    this.dialogClose = dialogClose;
    this.dialogContactMessage = dialogContactMessage;
    this.dialogContactTitle = dialogContactTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogContactsMaxReachedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogContactsMaxReachedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent without attaching gives the root the parent's layout params
    // while keeping the returned view the dialog's own root.
    View root = inflater.inflate(R.layout.dialog_contacts_max_reached, parent, false);
    // A true attachToParent with a null parent fails at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogContactsMaxReachedBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id so the error can name it.
    int id;
    missingId: {
      // The order is container, close, message, title. With dialog_Close and dialog_contact_title
      // both missing, the error names only dialog_Close, the first checked.
      id = R.id.LinearLayout_Container;
      LinearLayout LinearLayoutContainer = ViewBindings.findChildViewById(rootView, id);
      if (LinearLayoutContainer == null) {
        break missingId;
      }

      id = R.id.dialog_Close;
      // Each TextView lookup throws ClassCastException if the view under that id is of an
      // unrelated class.
      TextView dialogClose = ViewBindings.findChildViewById(rootView, id);
      if (dialogClose == null) {
        break missingId;
      }

      id = R.id.dialog_contact_message;
      TextView dialogContactMessage = ViewBindings.findChildViewById(rootView, id);
      if (dialogContactMessage == null) {
        break missingId;
      }

      id = R.id.dialog_contact_title;
      TextView dialogContactTitle = ViewBindings.findChildViewById(rootView, id);
      if (dialogContactTitle == null) {
        break missingId;
      }

      // The root is cast only here, after every child was found, so a wrong root type shows up
      // only once all children exist.
      return new DialogContactsMaxReachedBinding((RelativeLayout) rootView,
          LinearLayoutContainer, dialogClose, dialogContactMessage, dialogContactTitle);
    }
    // getResourceName turns the failing id into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
