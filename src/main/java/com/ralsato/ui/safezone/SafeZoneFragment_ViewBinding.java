/*
 * Connects SafeZoneFragment's fields and handlers to the inflated layout. A tapped list row calls
 * editSafeZone with its position, and the add button calls handleAdd with the clicked view. unbind
 * clears the fields and both listeners, and it may run only once.
 */
package com.ralsato.ui.safezone;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.navigation.NavigationView;
import com.ralsato.R;

public class SafeZoneFragment_ViewBinding implements Unbinder {
  private SafeZoneFragment target;

  private View view7f0a047e;

  private View view7f0a0184;

  public SafeZoneFragment_ViewBinding(final SafeZoneFragment target, View source) {
    this.target = target;

    View view;
    // The list view is both a field and the source of row clicks, so it is also kept in
    // view7f0a047e to detach the item listener later.
    view = Utils.findRequiredView(source, R.id.safe_zone_list, "field 'listViewSafeZones' and method 'editSafeZone'");
    target.listViewSafeZones = Utils.castView(view, R.id.safe_zone_list, "field 'listViewSafeZones'", ListView.class);
    view7f0a047e = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
        // Only the row position is forwarded; id and itemView are dropped, so the fragment must
        // map the position to its own data.
        target.editSafeZone(position);
      }
    });
    // Optional lookup: a layout without this toolbar id leaves the field null instead of throwing,
    // unlike every other lookup here.
    target.toolbar = Utils.findOptionalViewAsType(source, com.cosmo.missioncontrol.R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.drawerLayout = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'drawerLayout'", DrawerLayout.class);
    target.navigationView = Utils.findRequiredViewAsType(source, R.id.navigation_view, "field 'navigationView'", NavigationView.class);
    target.rlSafeZone = Utils.findRequiredViewAsType(source, R.id.rlSafeZone, "field 'rlSafeZone'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.button_add, "method 'handleAdd'");
    view7f0a0184 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.handleAdd(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    SafeZoneFragment target = this.target;
    // Throws on a second unbind, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listViewSafeZones = null;
    target.toolbar = null;
    target.drawerLayout = null;
    target.navigationView = null;
    target.rlSafeZone = null;

    ((AdapterView<?>) view7f0a047e).setOnItemClickListener(null);
    view7f0a047e = null;
    // The add button's listener is removed like the list's item listener, so neither view keeps
    // the fragment reachable.
    view7f0a0184.setOnClickListener(null);
    view7f0a0184 = null;
  }
}
