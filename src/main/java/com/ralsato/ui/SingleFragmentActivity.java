package com.ralsato.ui;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.ralsato.R;

/**
 * Screen hosting one fragment, from createFragment(), in fragment_container. The fragment brings
 * its own toolbar.
 */
public abstract class SingleFragmentActivity extends BaseActivity {

    protected abstract Fragment createFragment();

    /**
     * The layout must contain fragment_container.
     */
    protected int getLayoutId() {
        return R.layout.activity_async_fragment;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        callOnCreate(savedInstanceState);
        setupView();
    }

    /**
     * Only the base creation, without content; for subclasses that must load data before
     * setupView().
     */
    protected void callOnCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Sets the layout and adds the fragment, unless one was restored there after recreation.
     */
    protected void setupView() {
        setContentView(getLayoutId());
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (fragmentManager.findFragmentById(R.id.fragment_container) == null) {
            fragmentManager.beginTransaction()
                    .add(R.id.fragment_container, createFragment())
                    .commit();
        }
    }
}
