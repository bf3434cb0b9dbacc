/*
 * Binds the activity's four annotated view fields by looking up each id in a source view; a
 * missing view or a view of the wrong type makes findRequiredViewAsType throw, naming the field.
 * unbind nulls the fields and the stored target.
 */
package com.ralsato.ui.activitycenter;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cosmo.missioncontrol.R;
import com.google.android.material.navigation.NavigationView;

public class ActivityCenterActivity_ViewBinding implements Unbinder {
  private ActivityCenterActivity target;

  public ActivityCenterActivity_ViewBinding(ActivityCenterActivity target) {
    // Uses the window's decor view as the lookup root, so ids anywhere in the activity's view tree
    // are found.
    this(target, target.getWindow().getDecorView());
  }

  public ActivityCenterActivity_ViewBinding(ActivityCenterActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.drawerLayout = Utils.findRequiredViewAsType(source, com.ralsato.R.id.drawer_layout, "field 'drawerLayout'", DrawerLayout.class);
    target.navigationView = Utils.findRequiredViewAsType(source, com.ralsato.R.id.navigation_view, "field 'navigationView'", NavigationView.class);
    target.actionList = Utils.findRequiredViewAsType(source, com.ralsato.R.id.action_list, "field 'actionList'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    ActivityCenterActivity target = this.target;
    // A second unbind call throws, because the first one already cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.drawerLayout = null;
    target.navigationView = null;
    target.actionList = null;
  }
}
