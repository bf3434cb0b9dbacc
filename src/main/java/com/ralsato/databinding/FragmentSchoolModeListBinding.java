/*
 * Binds the school mode list layout: a list view, an info text and an empty-state text under a
 * RelativeLayout root. The inflate methods build the tree and pass its root to bind. bind resolves
 * the three child ids in order and throws naming the first one that is missing.
 */
package com.ralsato.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralsato.R;

public final class FragmentSchoolModeListBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView empty;

  /**
   * Same object as rootView. bind takes it from the root by a cast rather than by an id lookup.
   */
  @NonNull
  public final RelativeLayout rlSchoolContainer;

  @NonNull
  public final TextView schoolModeInfos;

  @NonNull
  public final ListView schoolModeList;

  private FragmentSchoolModeListBinding(@NonNull RelativeLayout rootView, @NonNull TextView empty,
      @NonNull RelativeLayout rlSchoolContainer, @NonNull TextView schoolModeInfos,
      @NonNull ListView schoolModeList) {
    this.rootView = rootView;
    this.empty = empty;
    this.rlSchoolContainer = rlSchoolContainer;
    this.schoolModeInfos = schoolModeInfos;
    this.schoolModeList = schoolModeList;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSchoolModeListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSchoolModeListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is not attached during inflation so that its own root, not the parent, reaches
    // bind. The optional add happens next.
    View root = inflater.inflate(R.layout.fragment_school_mode_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSchoolModeListBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block and is reported below.
    int id;
    missingId: {
      id = R.id.empty;
      TextView empty = ViewBindings.findChildViewById(rootView, id);
      if (empty == null) {
        break missingId;
      }

      // No id is assigned for this cast. A root of the wrong type therefore throws a
      // ClassCastException here rather than the missing-view error, which could otherwise name the
      // wrong id.
      RelativeLayout rlSchoolContainer = (RelativeLayout) rootView;

      id = R.id.school_mode_infos;
      TextView schoolModeInfos = ViewBindings.findChildViewById(rootView, id);
      if (schoolModeInfos == null) {
        break missingId;
      }

      id = R.id.school_mode_list;
      ListView schoolModeList = ViewBindings.findChildViewById(rootView, id);
      if (schoolModeList == null) {
        break missingId;
      }

      return new FragmentSchoolModeListBinding((RelativeLayout) rootView, empty, rlSchoolContainer,
          schoolModeInfos, schoolModeList);
    }
    // id still holds the lookup that failed, because each assignment comes right before its
    // lookup. For example, if only school_mode_list is absent, the message names school_mode_list.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
