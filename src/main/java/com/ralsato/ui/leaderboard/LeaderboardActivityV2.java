package com.ralsato.ui.leaderboard;

import androidx.fragment.app.Fragment;

import com.ralsato.ui.SingleFragmentActivity;

/**
 * Steps and step goals of the devices given in the intent's devices extra
 * (LeaderboardV3Fragment.EXTRA_DEVICES), which the fragment reads from this activity's intent.
 */
public class LeaderboardActivityV2 extends SingleFragmentActivity {

    @Override
    protected Fragment createFragment() {
        return LeaderboardV3Fragment.newInstance();
    }
}
