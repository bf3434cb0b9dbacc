/*
 * Assigns each annotated view field of LeaderboardV3Fragment from the inflated layout by id when
 * bound, and sets every one of those fields back to null when unbind is called.
 */
package com.ralsato.ui.leaderboard;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.mikephil.charting.charts.LineChart;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.ralsato.R;

/**
 * Holds a reference to the fragment from construction until unbind, and uses it to detect a second
 * unbind.
 */
public class LeaderboardV3Fragment_ViewBinding implements Unbinder {
  private LeaderboardV3Fragment target;

  @UiThread
  public LeaderboardV3Fragment_ViewBinding(LeaderboardV3Fragment target, View source) {
    this.target = target;

    target.listView = Utils.findRequiredViewAsType(source, R.id.leaderboard_devices_list, "field 'listView'", ViewPager2.class);
    target.blockProgressBar = Utils.findRequiredViewAsType(source, R.id.activity_spinner, "field 'blockProgressBar'", ProgressBar.class);
    target.devicesLayout = Utils.findRequiredView(source, R.id.leaderboard_layout, "field 'devicesLayout'");
    target.progressBarDay = Utils.findRequiredViewAsType(source, R.id.leaderboard_step_day, "field 'progressBarDay'", ProgressBar.class);
    target.progressBarWeek = Utils.findRequiredViewAsType(source, R.id.leaderboard_step_week, "field 'progressBarWeek'", ProgressBar.class);
    target.progressBarMonth = Utils.findRequiredViewAsType(source, R.id.leaderboard_step_month, "field 'progressBarMonth'", ProgressBar.class);
    target.valueDay = Utils.findRequiredViewAsType(source, R.id.leaderboard_step_day_value, "field 'valueDay'", TextView.class);
    target.valueWeek = Utils.findRequiredViewAsType(source, R.id.leaderboard_step_week_value, "field 'valueWeek'", TextView.class);
    target.valueMonth = Utils.findRequiredViewAsType(source, R.id.leaderboard_step_month_value, "field 'valueMonth'", TextView.class);
    target.valueDayGoal = Utils.findRequiredViewAsType(source, R.id.leaderboard_step_day_goal, "field 'valueDayGoal'", TextView.class);
    target.chartCalories = Utils.findRequiredViewAsType(source, R.id.leaderboard_calories, "field 'chartCalories'", LineChart.class);
    target.chartDistance = Utils.findRequiredViewAsType(source, R.id.leaderboard_distance, "field 'chartDistance'", LineChart.class);
    target.setGoalButton = Utils.findRequiredViewAsType(source, R.id.leaderboard_goal_set, "field 'setGoalButton'", FloatingActionButton.class);
    target.toolbar = Utils.findRequiredViewAsType(source, com.cosmo.missioncontrol.R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.clStepContainer = Utils.findRequiredViewAsType(source, R.id.clStepContainer, "field 'clStepContainer'", ConstraintLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LeaderboardV3Fragment target = this.target;
    // A second call to unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped first, so the check above catches any later call, and then each
    // view field is nulled so the fragment holds no views after unbinding.
    this.target = null;

    target.listView = null;
    target.blockProgressBar = null;
    target.devicesLayout = null;
    target.progressBarDay = null;
    target.progressBarWeek = null;
    target.progressBarMonth = null;
    target.valueDay = null;
    target.valueWeek = null;
    target.valueMonth = null;
    target.valueDayGoal = null;
    target.chartCalories = null;
    target.chartDistance = null;
    target.setGoalButton = null;
    target.toolbar = null;
    target.clStepContainer = null;
  }
}
