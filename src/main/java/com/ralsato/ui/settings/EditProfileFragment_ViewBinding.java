/*
 * Connects EditProfileFragment's annotated fields to views in its layout and wires the
 * change-password click, then undoes both on unbind. The constructor looks up each view in the
 * source view. A missing required view throws, while a missing optional one leaves its field null.
 * unbind clears every field and the click listener, and it may run only once.
 */
package com.ralsato.ui.settings;

import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.navigation.NavigationView;
import com.ralsato.R;
import com.ralsato.ui.formedittext.FormEditText;
import com.ralsato.ui.view.ImageChooser;
import com.ralsato.ui.view.phonetext.PhoneText;

public class EditProfileFragment_ViewBinding implements Unbinder {
    private EditProfileFragment target;

    /**
     * Keeps the change-password view so that unbind can detach its listener.
     */
    private View view2131362217;

    public EditProfileFragment_ViewBinding(final EditProfileFragment target, View source) {
        this.target = target;

        View view;
        target.profilePicker = Utils.findRequiredViewAsType(source, R.id.profile_picker, "field 'profilePicker'", ImageChooser.class);
        target.txtFirstName = Utils.findRequiredViewAsType(source, R.id.first_name, "field 'txtFirstName'", FormEditText.class);
        target.txtLastName = Utils.findRequiredViewAsType(source, R.id.last_name, "field 'txtLastName'", FormEditText.class);
        target.txtEmailAddress = Utils.findRequiredViewAsType(source, R.id.email_address, "field 'txtEmailAddress'", EditText.class);
        target.phoneText = Utils.findRequiredViewAsType(source, R.id.phone_text, "field 'phoneText'", PhoneText.class);
        target.toolbar = Utils.findRequiredViewAsType(source, com.cosmo.missioncontrol.R.id.toolbar, "field 'toolbar'", Toolbar.class);
        // The drawer and navigation view are optional, so a layout without them leaves these
        // fields null instead of failing.
        target.drawerLayout = Utils.findOptionalViewAsType(source, R.id.drawer_layout, "field 'drawerLayout'", DrawerLayout.class);
        target.navigationView = Utils.findOptionalViewAsType(source, R.id.navigation_view, "field 'navigationView'", NavigationView.class);
        target.fetMobilePhone = Utils.findRequiredViewAsType(source, R.id.mobile_phone, "field 'fetMobilePhone'", FormEditText.class);
        view = Utils.findRequiredView(source, R.id.change_password, "method 'changePassword'");
        view2131362217 = view;
        // DebouncingOnClickListener ignores rapid repeat clicks, so a double tap does not fire
        // changePassword twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.changePassword();
            }
        });
    }

    @Override
    public void unbind() {
        EditProfileFragment target = this.target;
        // A second call throws, because the first call sets target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.profilePicker = null;
        target.txtFirstName = null;
        target.txtLastName = null;
        target.txtEmailAddress = null;
        target.phoneText = null;
        target.toolbar = null;
        target.drawerLayout = null;
        target.navigationView = null;
        target.fetMobilePhone = null;

        view2131362217.setOnClickListener(null);
        view2131362217 = null;
    }
}
