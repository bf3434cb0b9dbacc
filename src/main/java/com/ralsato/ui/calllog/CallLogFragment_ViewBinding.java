/*
 * Binds and clears the CallLogFragment view fields for a given root view. The toolbar lookup is
 * optional, so that field may be left null, while the list and info text lookups are required.
 * unbind sets all three fields and the target to null, so a second unbind throws
 * IllegalStateException.
 */
package com.ralsato.ui.calllog;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cosmo.missioncontrol.R;

public class CallLogFragment_ViewBinding implements Unbinder {
  private CallLogFragment target;

  public CallLogFragment_ViewBinding(CallLogFragment target, View source) {
    this.target = target;

    target.toolbar = Utils.findOptionalViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.listView = Utils.findRequiredViewAsType(source, com.ralsato.R.id.call_log_list, "field 'listView'", ListView.class);
    target.tvLogInfos = Utils.findRequiredViewAsType(source, com.ralsato.R.id.call_log_infos, "field 'tvLogInfos'", TextView.class);
  }

  @Override
  public void unbind() {
    CallLogFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.listView = null;
    target.tvLogInfos = null;
  }
}
