/*
 * Binds a SchoolModeListFragment's view fields to views found under a root view and wires its
 * taps: the add button calls onAddButtonClicked and a list row calls editSchoolMode with that
 * row's position. The constructor does all binding at once, and unbind reverses it a single time,
 * nulling the fragment's fields and detaching both listeners.
 */
package com.ralsato.ui.schoolmode;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralsato.R;

public class SchoolModeListFragment_ViewBinding implements Unbinder {
    private SchoolModeListFragment target;

    /**
     * Kept so unbind can still detach the click listener after the fragment's field has been
     * nulled.
     */
    private View view7f0a0184;
    private View view7f0a048f;

    public SchoolModeListFragment_ViewBinding(final SchoolModeListFragment target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.button_add, "field 'mButtonAdd' and method 'onAddButtonClicked'");
        target.mButtonAdd = view;
        view7f0a0184 = view;
        // The debouncing listener collapses rapid repeated taps so that one burst gives one call.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onAddButtonClicked();
            }
        });
        // The toolbar id comes from a different module's R class than the other ids here.
        target.toolbar = Utils.findRequiredViewAsType(source, com.cosmo.missioncontrol.R.id.toolbar, "field 'toolbar'", Toolbar.class);
        view = Utils.findRequiredView(source, R.id.school_mode_list, "field 'listView' and method 'editSchoolMode'");
        // castView checks that the view found is a ListView before it is assigned.
        target.listView = Utils.castView(view, R.id.school_mode_list, "field 'listView'", ListView.class);
        view7f0a048f = view;
        ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
                // p2 is the tapped row's position, so tapping the third row passes 2.
                target.editSchoolMode(p2);
            }
        });
        target.rlSchoolContainer = Utils.findRequiredViewAsType(source, R.id.rlSchoolContainer, "field 'rlSchoolContainer'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        SchoolModeListFragment target = this.target;
        // A second unbind finds target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mButtonAdd = null;
        target.toolbar = null;
        target.listView = null;
        target.rlSchoolContainer = null;

        // Listeners are removed through the kept view references, since the fragment's fields are
        // already null by this point.
        view7f0a0184.setOnClickListener(null);
        view7f0a0184 = null;
        ((AdapterView<?>) view7f0a048f).setOnItemClickListener(null);
        view7f0a048f = null;
    }
}
