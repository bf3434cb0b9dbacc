package com.ralsato.messagecenter;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.ralsato.R;
import com.ralsato.ui.SingleFragmentActivity;

/**
 * Hosts the message center for every device. The devices travel in the intent under
 * MessageCenterFragment.EXTRA_DEVICES, where the fragment reads them.
 */
public class MessageCenterActivity extends SingleFragmentActivity implements MessageCenterFragment.Callback {

    @Override
    protected Fragment createFragment() {
        // -1 keeps the notifications of all devices.
        return MessageCenterFragment.newInstance(-1);
    }

    @Override
    public void loading() {
        findViewById(R.id.loading_mask).setVisibility(View.VISIBLE);
        findViewById(R.id.fragment_container).setVisibility(View.GONE);
    }

    @Override
    public void ready() {
        findViewById(R.id.loading_mask).setVisibility(View.GONE);
        findViewById(R.id.fragment_container).setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
