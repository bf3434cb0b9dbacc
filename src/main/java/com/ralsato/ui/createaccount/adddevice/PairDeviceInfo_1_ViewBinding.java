/*
 * Wires two required views in PairDeviceInfo_1's layout to its purchase and get-new-app click
 * handlers through debounced listeners, keeping each view so unbind can remove its listener. Both
 * lookups throw if a view is missing, and unbind throws when called a second time.
 */
package com.ralsato.ui.createaccount.adddevice;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralsato.R;

public class PairDeviceInfo_1_ViewBinding implements Unbinder {
  private PairDeviceInfo_1 target;

  private View view7f0a00b2;

  private View view7f0a00a5;

  @UiThread
  public PairDeviceInfo_1_ViewBinding(PairDeviceInfo_1 target, View source) {
    this.target = target;

    View view;
    // The quoted text names the handler in the error thrown when this view is absent.
    view = Utils.findRequiredView(source, R.id.TextView_Purchase_MemberShip, "method 'onPurchaseClicked'");
    view7f0a00b2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPurchaseClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.TextView_Get_New_Cosmo_App, "method 'onGetNewCosmoAppClicked'");
    view7f0a00a5 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onGetNewCosmoAppClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // The constructor either sets both views or throws, so no null checks are needed here.
    view7f0a00b2.setOnClickListener(null);
    view7f0a00b2 = null;
    view7f0a00a5.setOnClickListener(null);
    view7f0a00a5 = null;
  }
}
