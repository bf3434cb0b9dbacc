/*
 * Connects SettingsFragment's three fixed settings rows to their click handlers. The constructor
 * finds each required view in the source, keeps a reference to it and installs a debouncing
 * listener that calls the matching fragment method. unbind removes those listeners and drops the
 * references. Device rows are not covered here, because the fragment attaches their listeners
 * itself.
 */
package com.ralsato.ui.settings;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralsato.R;

public class SettingsFragment_ViewBinding implements Unbinder {
    private SettingsFragment target;

    private View unitsAndPushNotificationsView;
    private View profileView;
    private View contactsView;

    public SettingsFragment_ViewBinding(final SettingsFragment target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.setting_units_and_push_notifications, "method 'handleUnitsAndPushNotifications'");
        unitsAndPushNotificationsView = view;
        // DebouncingOnClickListener drops clicks that arrive in quick succession, so a double tap
        // does not open the same screen twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.handleUnitsAndPushNotifications();
            }
        });
        view = Utils.findRequiredView(source, R.id.setting_profile, "method 'handleEditMyProfile'");
        profileView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.handleEditMyProfile();
            }
        });
        view = Utils.findRequiredView(source, R.id.setting_contacts, "method 'handleContacts'");
        contactsView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.handleContacts();
            }
        });
    }

    @Override
    public void unbind() {
        // A second unbind throws, because target was nulled by the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        unitsAndPushNotificationsView.setOnClickListener(null);
        unitsAndPushNotificationsView = null;
        profileView.setOnClickListener(null);
        profileView = null;
        contactsView.setOnClickListener(null);
        contactsView = null;
    }
}
