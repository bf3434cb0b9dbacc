/*
 * Binds a ContactListFragment to its view tree. The constructor finds each view by id and stores
 * it in the fragment. It routes a list row tap to editContact with the row position, and an
 * add-button tap to handleAdd. The two listener views are kept in fields so unbind, which must run
 * once after construction, can remove the listeners and null the fragment's fields.
 */
package com.ralsato.ui.settings;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cosmo.missioncontrol.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;

public class ContactListFragment_ViewBinding implements Unbinder {
  private ContactListFragment target;

  private View view7f0a01d2;

  private View view7f0a0184;

  public ContactListFragment_ViewBinding(final ContactListFragment target, View source) {
    this.target = target;

    View view;
    // toolbar and textViewEmpty are optional and may stay null; every other view is required, and
    // binding throws if one is missing.
    target.toolbar = Utils.findOptionalViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.drawerLayout = Utils.findRequiredViewAsType(source, com.ralsato.R.id.drawer_layout, "field 'drawerLayout'", DrawerLayout.class);
    target.navigationView = Utils.findRequiredViewAsType(source, com.ralsato.R.id.navigation_view, "field 'navigationView'", NavigationView.class);
    view = Utils.findRequiredView(source, com.ralsato.R.id.contact_list, "field 'listView' and method 'editContact'");
    target.listView = Utils.castView(view, com.ralsato.R.id.contact_list, "field 'listView'", ListView.class);
    view7f0a01d2 = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
        // Only the row position reaches the fragment, so editContact must resolve it against the
        // list the adapter currently shows.
        target.editContact(position);
      }
    });
    view = Utils.findRequiredView(source, com.ralsato.R.id.button_add, "field 'addButton' and method 'handleAdd'");
    target.addButton = Utils.castView(view, com.ralsato.R.id.button_add, "field 'addButton'", FloatingActionButton.class);
    view7f0a0184 = view;
    // Debounced, so a fast double tap on the add button calls handleAdd once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.handleAdd();
      }
    });
    target.tvNoDevice = Utils.findRequiredViewAsType(source, com.ralsato.R.id.TextView_No_Device, "field 'tvNoDevice'", TextView.class);
    target.tvSubListTitle = Utils.findRequiredViewAsType(source, com.ralsato.R.id.tvSubListTitle, "field 'tvSubListTitle'", TextView.class);
    target.rlContactList = Utils.findRequiredViewAsType(source, com.ralsato.R.id.rlContactList, "field 'rlContactList'", RelativeLayout.class);
    target.textViewEmpty = Utils.findOptionalViewAsType(source, com.ralsato.R.id.empty, "field 'textViewEmpty'", TextView.class);
  }

  @Override
  public void unbind() {
    ContactListFragment target = this.target;
    // Clearing target first makes a second unbind throw instead of acting on a released fragment.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.drawerLayout = null;
    target.navigationView = null;
    target.listView = null;
    target.addButton = null;
    target.tvNoDevice = null;
    target.tvSubListTitle = null;
    target.rlContactList = null;
    target.textViewEmpty = null;

    ((AdapterView<?>) view7f0a01d2).setOnItemClickListener(null);
    view7f0a01d2 = null;
    // Both listeners capture target, so they are removed to stop the list and the button from
    // keeping the fragment alive. Neither field is null-checked, because the constructor always
    // sets both.
    view7f0a0184.setOnClickListener(null);
    view7f0a0184 = null;
  }
}
