/*
 * Binds the alarm list layout, a RelativeLayout root holding a ListView and two TextViews, one of
 * them with the ID empty. Either inflate overload creates the root, and bind resolves each child
 * once. Instances are built only inside bind, so every field is non-null once a binding exists.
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

public final class FragmentAlarmListBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView alarmInfos;

  @NonNull
  public final ListView alarmList;

  /**
   * The view is only held here. Nothing in this class links it to alarmList, so any empty-list
   * handling is left to the caller.
   */
  @NonNull
  public final TextView empty;

  @NonNull
  public final RelativeLayout rlAlarmContainer;

  private FragmentAlarmListBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView alarmInfos, @NonNull ListView alarmList, @NonNull TextView empty,
      @NonNull RelativeLayout rlAlarmContainer) {
    this.rootView = rootView;
    this.alarmInfos = alarmInfos;
    this.alarmList = alarmList;
    this.empty = empty;
    this.rlAlarmContainer = rlAlarmContainer;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAlarmListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAlarmListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater attaches nothing itself; a true attachToParent with a null parent fails at
    // addView below.
    View root = inflater.inflate(R.layout.fragment_alarm_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAlarmListBinding bind(@NonNull View rootView) {
    // Look up each required child view; a missing one breaks out to the error below.
    int id;
    missingId: {
      id = R.id.alarm_infos;
      TextView alarmInfos = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (alarmInfos == null) {
        break missingId;
      }

      id = R.id.alarm_list;
      ListView alarmList = (ListView) ViewBindings.findChildViewById(rootView, id);
      if (alarmList == null) {
        break missingId;
      }

      id = R.id.empty;
      TextView empty = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (empty == null) {
        break missingId;
      }

      // This is the root itself, cast rather than looked up, so it is the same object getRoot
      // returns.
      RelativeLayout rlAlarmContainer = (RelativeLayout) rootView;

      return new FragmentAlarmListBinding((RelativeLayout) rootView, alarmInfos, alarmList, empty,
          rlAlarmContainer);
    }
    // For example, if alarm_list is missing, alarm_infos was already found, so id is
    // R.id.alarm_list and the message names alarm_list. The empty view is never searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
