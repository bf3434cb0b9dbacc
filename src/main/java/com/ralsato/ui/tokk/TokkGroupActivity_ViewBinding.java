/*
 * Connects TokkGroupActivity's annotated fields and click handlers to the views of its layout, and
 * undoes that on unbind. The constructor looks up each view under source and assigns it to the
 * activity. The two delete views and the create icon also get debouncing listeners that call
 * deleteChat or createChat. Those three views are kept so unbind can detach their listeners after
 * clearing the activity's fields.
 */
package com.ralsato.ui.tokk;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cosmo.missioncontrol.R;

public class TokkGroupActivity_ViewBinding implements Unbinder {
    private TokkGroupActivity target;

    /**
     * Held only so unbind can remove these views' listeners.
     */
    private View view7f0a0552;
    private View view7f0a02a5;
    private View view7f0a0551;

    /**
     * Searches the whole window, so setContentView must already have run.
     */
    public TokkGroupActivity_ViewBinding(TokkGroupActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public TokkGroupActivity_ViewBinding(final TokkGroupActivity target, View source) {
        this.target = target;

        View view;
        // A missing view or a view of the wrong type raises an exception whose message uses the
        // description string, so binding stops at the first such id.
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        view = Utils.findRequiredView(source, com.ralsato.R.id.tokk_delete_group_iv, "field 'deleteIv' and method 'deleteChat'");
        target.deleteIv = Utils.castView(view, com.ralsato.R.id.tokk_delete_group_iv, "field 'deleteIv'", ImageView.class);
        view7f0a0552 = view;
        // The debouncing listener ignores a click that comes before the previous one has been
        // released, so a quick double tap calls deleteChat once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.deleteChat();
            }
        });
        target.groupNameEt = Utils.findRequiredViewAsType(source, com.ralsato.R.id.tokk_group_name_et, "field 'groupNameEt'", EditText.class);
        target.deviceContactsList = Utils.findRequiredViewAsType(source, com.ralsato.R.id.tokk_device_contacts_list, "field 'deviceContactsList'", RecyclerView.class);
        target.contactsList = Utils.findRequiredViewAsType(source, com.ralsato.R.id.tokk_contacts_list, "field 'contactsList'", RecyclerView.class);
        view = Utils.findRequiredView(source, com.ralsato.R.id.group_delete, "field 'btDeleteGroup' and method 'deleteChat'");
        target.btDeleteGroup = Utils.castView(view, com.ralsato.R.id.group_delete, "field 'btDeleteGroup'", Button.class);
        view7f0a02a5 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.deleteChat();
            }
        });
        target.rlTokkContainer = Utils.findRequiredViewAsType(source, com.ralsato.R.id.rlTokkContainer, "field 'rlTokkContainer'", RelativeLayout.class);
        // The create icon is bound only for its click and has no field in the activity.
        view = Utils.findRequiredView(source, com.ralsato.R.id.tokk_create_group_iv, "method 'createChat'");
        view7f0a0551 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.createChat();
            }
        });
    }

    @Override
    public void unbind() {
        TokkGroupActivity target = this.target;
        // target is cleared on the first call, so a second unbind throws instead of repeating the
        // cleanup.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbar = null;
        target.deleteIv = null;
        target.groupNameEt = null;
        target.deviceContactsList = null;
        target.contactsList = null;
        target.btDeleteGroup = null;
        target.rlTokkContainer = null;

        view7f0a0552.setOnClickListener(null);
        view7f0a0552 = null;
        view7f0a02a5.setOnClickListener(null);
        view7f0a02a5 = null;
        view7f0a0551.setOnClickListener(null);
        view7f0a0551 = null;
    }
}
