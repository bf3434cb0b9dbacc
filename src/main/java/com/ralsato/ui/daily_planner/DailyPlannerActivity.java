/*
 * Hosts the task-and-reward list as this activity's single fragment. It answers the list's
 * callbacks by opening AddTaskAndRewardActivity, both for a new task and for an existing one.
 */
package com.ralsato.ui.daily_planner;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.ralsato.framework.model.todo.Todo;
import com.ralsato.ui.SingleFragmentActivity;
import com.ralsato.ui.tasksandrewards.AddTaskAndRewardActivity;
import com.ralsato.ui.tasksandrewards.TasksAndRewardsListFragment;

import timber.log.Timber;

/**
 * The daily planner: the children's tasks and rewards. Adding or opening a task goes to the task
 * editor.
 */
public class DailyPlannerActivity extends SingleFragmentActivity implements TasksAndRewardsListFragment.Callback {

    @Override
    protected Fragment createFragment() {
        return TasksAndRewardsListFragment.newInstance();
    }

    @Override
    public void add() {
        startActivity(new Intent(this, AddTaskAndRewardActivity.class));
    }

    @Override
    public void edit(Todo todo) {
        // Only the chosen task's id is logged. The intent started below is built the same way as
        // in add.
        Timber.i("edit task %d", todo.getId());
        startActivity(new Intent(this, AddTaskAndRewardActivity.class));
    }
}
