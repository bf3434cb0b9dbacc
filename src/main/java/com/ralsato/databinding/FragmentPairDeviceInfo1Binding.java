/*
 * Binds the fragment_pair_device_info_1 layout to typed references. Either inflate overload builds
 * the view tree and hands its root to bind. bind looks up one button and two text views by id and
 * stores them in final fields. It returns a binding only when all three were found; otherwise it
 * throws, so callers never get a partly filled instance.
 */
package com.ralsato.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralsato.R;

public final class FragmentPairDeviceInfo1Binding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button NextButton;

  @NonNull
  public final TextView TextViewGetNewCosmoApp;

  @NonNull
  public final TextView TextViewPurchaseMemberShip;

  /**
   * Private, so instances come only from bind, after each view has been checked for null.
   */
  private FragmentPairDeviceInfo1Binding(@NonNull RelativeLayout rootView,
      @NonNull Button NextButton, @NonNull TextView TextViewGetNewCosmoApp,
      @NonNull TextView TextViewPurchaseMemberShip) {
    this.rootView = rootView;
    this.NextButton = NextButton;
    this.TextViewGetNewCosmoApp = TextViewGetNewCosmoApp;
    this.TextViewPurchaseMemberShip = TextViewPurchaseMemberShip;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPairDeviceInfo1Binding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the inflated root gets no layout params from a container and stays
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPairDeviceInfo1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here. A non-null parent only supplies layout params, and any
    // attaching is done below.
    View root = inflater.inflate(R.layout.fragment_pair_device_info_1, parent, false);
    if (attachToParent) {
      // A true attachToParent needs a non-null parent, or this line throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPairDeviceInfo1Binding bind(@NonNull View rootView) {
    // When a child view is missing, id holds the resource that was not found.
    int id;
    missingId: {
      id = R.id.NextButton;
      Button NextButton = ViewBindings.findChildViewById(rootView, id);
      if (NextButton == null) {
        break missingId;
      }

      id = R.id.TextView_Get_New_Cosmo_App;
      TextView TextViewGetNewCosmoApp = ViewBindings.findChildViewById(rootView, id);
      if (TextViewGetNewCosmoApp == null) {
        break missingId;
      }

      id = R.id.TextView_Purchase_MemberShip;
      TextView TextViewPurchaseMemberShip = ViewBindings.findChildViewById(rootView, id);
      if (TextViewPurchaseMemberShip == null) {
        break missingId;
      }

      // The cast throws ClassCastException when bind is given a root that is not a RelativeLayout.
      return new FragmentPairDeviceInfo1Binding((RelativeLayout) rootView, NextButton,
          TextViewGetNewCosmoApp, TextViewPurchaseMemberShip);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
