package com.ralsato.ui.tasksandrewards;

import android.os.Bundle;

import com.ralsato.R;
import com.ralsato.databinding.ActivityAddTaskAndRewardBinding;
import com.ralsato.ui.AppUtils;
import com.ralsato.ui.BaseActivity;
import com.ralsato.util.FlavourUtil;

/**
 * Frame of the task editor (toolbar, content area, spinner), and the icon codes a task and its
 * reward carry.
 */
public class AddTaskAndRewardActivity extends BaseActivity {

    /**
     * Reward types as sent by the server; 0 is no reward and other values read as money.
     */
    public enum RewardIcon {
        Ice(1),
        Ticket(2),
        Gift(3),
        Computer(4),
        Game(5);

        private final int value;

        RewardIcon(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Task icons 1 to 3 (ic_task_icon_1..3).
     */
    public enum TaskIcon {
        Standard,
        Rocket,
        Check;

        /**
         * 2 is Rocket, 3 is Check; any other value is the standard icon.
         */
        public static TaskIcon intToEnum(int value) {
            switch (value) {
                case 2:
                    return Rocket;
                case 3:
                    return Check;
                default:
                    return Standard;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityAddTaskAndRewardBinding binding = ActivityAddTaskAndRewardBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        binding.toolbar.setPadding(0, AppUtils.getStatusBarHeight(this), 0, 0);
        setSupportActionBar(binding.toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(!FlavourUtil.isGabbApp() ? R.drawable.ic_arrow_back_white_24dp : R.drawable.ic_arrow_back_blue_24dp);
            getSupportActionBar().setTitle(R.string.title_activity_task_new);
        }
        binding.toolbar.setNavigationOnClickListener(v -> onBackPressed());
    }
}
