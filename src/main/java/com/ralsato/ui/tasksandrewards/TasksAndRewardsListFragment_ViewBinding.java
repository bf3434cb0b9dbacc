/*
 * Wires TasksAndRewardsListFragment to its layout: the constructor finds the toolbar, task list
 * and add button by id, failing if one is absent, fills the fragment's fields and sends row taps
 * to editTask and add clicks to handleAdd. unbind reverses this exactly once.
 */
package com.ralsato.ui.tasksandrewards;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cosmo.missioncontrol.R;

public class TasksAndRewardsListFragment_ViewBinding implements Unbinder {
  private TasksAndRewardsListFragment target;

  /**
   * Kept only so that unbind can remove the listeners it set.
   */
  private View view7f0a0511;

  private View view7f0a0184;

  @UiThread
  public TasksAndRewardsListFragment_ViewBinding(final TasksAndRewardsListFragment target,
      View source) {
    this.target = target;

    View view;
    // The toolbar id comes from the com.cosmo.missioncontrol R class, and the other ids come from
    // com.ralsato.R, matching the fragment's annotations.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    view = Utils.findRequiredView(source, com.ralsato.R.id.tasks_list, "field 'listViewTasksAndRewards' and method 'editTask'");
    target.listViewTasksAndRewards = Utils.castView(view, com.ralsato.R.id.tasks_list, "field 'listViewTasksAndRewards'", ListView.class);
    view7f0a0511 = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
        // p2 is the tapped row position, which editTask uses as an adapter index.
        target.editTask(p2);
      }
    });
    view = Utils.findRequiredView(source, com.ralsato.R.id.button_add, "method 'handleAdd'");
    view7f0a0184 = view;
    // DebouncingOnClickListener ignores rapid repeated clicks, so a double tap doesn't call
    // handleAdd twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.handleAdd(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    TasksAndRewardsListFragment target = this.target;
    // A second call fails fast because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.listViewTasksAndRewards = null;

    ((AdapterView<?>) view7f0a0511).setOnItemClickListener(null);
    view7f0a0511 = null;
    view7f0a0184.setOnClickListener(null);
    view7f0a0184 = null;
  }
}
