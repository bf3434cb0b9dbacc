/*
 * Gives typed access to the activity_tokk_group layout, whose RelativeLayout root has, below it, a
 * group name field, two RecyclerViews, create and delete controls, two selection labels and a
 * toolbar. inflate creates the tree and forwards its root to bind, which can also be used on an
 * existing tree. bind resolves the children in a fixed order and constructs the binding only after
 * every one is found, so callers never see a partly filled binding.
 */
package com.ralsato.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralsato.R;

public final class ActivityTokkGroupBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button groupDelete;

  /**
   * This is the same object as the root; it is taken by casting the root, not by an id lookup.
   */
  @NonNull
  public final RelativeLayout rlTokkContainer;

  @NonNull
  public final RecyclerView tokkContactsList;

  @NonNull
  public final AppCompatImageView tokkCreateGroupIv;

  @NonNull
  public final AppCompatImageView tokkDeleteGroupIv;

  @NonNull
  public final RecyclerView tokkDeviceContactsList;

  @NonNull
  public final EditText tokkGroupNameEt;

  @NonNull
  public final TextView tokkSelectedContactsTv;

  @NonNull
  public final TextView tokkSelectedDevicesTv;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Reached only through bind. The two RecyclerView, two AppCompatImageView and two TextView
   * parameters share types, so their order must match the call in bind exactly.
   */
  private ActivityTokkGroupBinding(@NonNull RelativeLayout rootView, @NonNull Button groupDelete,
      @NonNull RelativeLayout rlTokkContainer, @NonNull RecyclerView tokkContactsList,
      @NonNull AppCompatImageView tokkCreateGroupIv, @NonNull AppCompatImageView tokkDeleteGroupIv,
      @NonNull RecyclerView tokkDeviceContactsList, @NonNull EditText tokkGroupNameEt,
      @NonNull TextView tokkSelectedContactsTv, @NonNull TextView tokkSelectedDevicesTv,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.groupDelete = groupDelete;
    this.rlTokkContainer = rlTokkContainer;
    this.tokkContactsList = tokkContactsList;
    this.tokkCreateGroupIv = tokkCreateGroupIv;
    this.tokkDeleteGroupIv = tokkDeleteGroupIv;
    this.tokkDeviceContactsList = tokkDeviceContactsList;
    this.tokkGroupNameEt = tokkGroupNameEt;
    this.tokkSelectedContactsTv = tokkSelectedContactsTv;
    this.tokkSelectedDevicesTv = tokkSelectedDevicesTv;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTokkGroupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTokkGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated unattached, so a given parent only contributes layout params.
    // attachToParent true with a null parent fails with NullPointerException at addView.
    View root = inflater.inflate(R.layout.activity_tokk_group, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTokkGroupBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.group_delete;
      // The generic lookup result is cast to Button on assignment, so a view of another class
      // under group_delete throws ClassCastException, not the missing-view error.
      Button groupDelete = ViewBindings.findChildViewById(rootView, id);
      if (groupDelete == null) {
        break missingId;
      }

      // This cast is placed after the group_delete lookup, so a missing group_delete is reported
      // before a root of the wrong type can fail here with ClassCastException.
      RelativeLayout rlTokkContainer = (RelativeLayout) rootView;

      id = R.id.tokk_contacts_list;
      RecyclerView tokkContactsList = ViewBindings.findChildViewById(rootView, id);
      if (tokkContactsList == null) {
        break missingId;
      }

      id = R.id.tokk_create_group_iv;
      AppCompatImageView tokkCreateGroupIv = ViewBindings.findChildViewById(rootView, id);
      if (tokkCreateGroupIv == null) {
        break missingId;
      }

      id = R.id.tokk_delete_group_iv;
      AppCompatImageView tokkDeleteGroupIv = ViewBindings.findChildViewById(rootView, id);
      if (tokkDeleteGroupIv == null) {
        break missingId;
      }

      id = R.id.tokk_device_contacts_list;
      RecyclerView tokkDeviceContactsList = ViewBindings.findChildViewById(rootView, id);
      if (tokkDeviceContactsList == null) {
        break missingId;
      }

      id = R.id.tokk_group_name_et;
      EditText tokkGroupNameEt = ViewBindings.findChildViewById(rootView, id);
      if (tokkGroupNameEt == null) {
        break missingId;
      }

      id = R.id.tokk_selected_contacts_tv;
      TextView tokkSelectedContactsTv = ViewBindings.findChildViewById(rootView, id);
      if (tokkSelectedContactsTv == null) {
        break missingId;
      }

      id = R.id.tokk_selected_devices_tv;
      TextView tokkSelectedDevicesTv = ViewBindings.findChildViewById(rootView, id);
      if (tokkSelectedDevicesTv == null) {
        break missingId;
      }

      // This id comes from com.cosmo.missioncontrol.R rather than com.ralsato.R. The toolbar in
      // the layout must use that id, or bind fails here.
      id = com.cosmo.missioncontrol.R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // rootView and rlTokkContainer receive the same RelativeLayout.
      return new ActivityTokkGroupBinding((RelativeLayout) rootView, groupDelete, rlTokkContainer,
          tokkContactsList, tokkCreateGroupIv, tokkDeleteGroupIv, tokkDeviceContactsList,
          tokkGroupNameEt, tokkSelectedContactsTv, tokkSelectedDevicesTv, toolbar);
    }
    // id holds the last lookup attempted, which is the first one that failed. For the toolbar this
    // is the id from the other R class, so the reported name carries that resource's package.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
