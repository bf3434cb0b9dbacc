/*
 * Hides a fragment container behind a loading mask until a fragment sits in
 * R.id.fragment_container. onCreate sets the layout and shows the mask. onResume then either asks
 * the subclass to loadFragment, which can hand its fragment to setFragment, or reveals a fragment
 * that is already attached. setFragment adds the fragment and swaps the mask for the content.
 */
package com.ralsato.ui;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.ralsato.R;

import timber.log.Timber;

public abstract class AsyncFragmentActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        contentLoading();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A fragment restored by the fragment manager is found here, so it is not added a second
        // time.
        Fragment existFragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        if (existFragment == null) {
            loadFragment();
        } else {
            contentReady();
        }
    }

    protected void setFragment(Fragment fragment) {
        // If the transaction throws, the error is only logged and the loading mask stays visible.
        try {
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, fragment).commit();
            contentReady();
        } catch (Exception e) {
            Timber.e(e);
        }
    }

    protected abstract void loadFragment();   // subclasses supply the concrete fragment here

    /**
     * Both views must exist in the layout from getLayoutId, since the findViewById results are
     * used without a null check.
     */
    protected void contentLoading() {
        View mask = findViewById(R.id.loading_mask);
        View content = findViewById(R.id.fragment_container);
        mask.setVisibility(View.VISIBLE);
        content.setVisibility(View.GONE);
    }

    protected void contentReady() {
        View mask = findViewById(R.id.loading_mask);
        View content = findViewById(R.id.fragment_container);
        mask.setVisibility(View.GONE);
        content.setVisibility(View.VISIBLE);
    }

    protected int getLayoutId() {
        return R.layout.activity_async_fragment;
    }
}
