/*
 * Wires PresetMessagesListFragment to its layout: each required view is found by id and stored in
 * the fragment's fields. A row tap calls editPresetMessage with the row position. The add button
 * calls onAddButtonClicked through a debouncing listener. Both clickable views are kept here so
 * unbind can detach their listeners after clearing the fragment's references, and unbind may run
 * only once.
 */
package com.ralsato.ui.tokk.presetmessages;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.ralsato.R;

/**
 * Binds PresetMessagesListFragment's views, the add button and the row taps. unbind() clears the
 * fields and both listeners.
 */
public class PresetMessagesListFragment_ViewBinding implements Unbinder {
  private PresetMessagesListFragment target;

  /**
   * Kept only so unbind can remove the click listener, because the fragment's own field is nulled
   * before that happens.
   */
  private View viewButtonAdd;

  private View viewPresetMessagesList;

  public PresetMessagesListFragment_ViewBinding(final PresetMessagesListFragment target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, com.cosmo.missioncontrol.R.id.toolbar, "field 'toolbar'", Toolbar.class);
    view = Utils.findRequiredView(source, R.id.preset_messages_list, "field 'listView' and method 'editPresetMessage'");
    target.listView = Utils.castView(view, R.id.preset_messages_list, "field 'listView'", ListView.class);
    viewPresetMessagesList = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
        // p2 is the row position; for example, tapping the third row calls editPresetMessage(2).
        // The row id p3 is not used.
        target.editPresetMessage(p2);
      }
    });
    target.tvInfos = Utils.findRequiredViewAsType(source, R.id.preset_messages_infos, "field 'tvInfos'", TextView.class);
    view = Utils.findRequiredView(source, R.id.button_add, "field 'addButton' and method 'onAddButtonClicked'");
    target.addButton = Utils.castView(view, R.id.button_add, "field 'addButton'", FloatingActionButton.class);
    viewButtonAdd = view;
    // The debouncing listener ignores a click that follows one still being handled, so a quick
    // double tap doesn't open two editors.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddButtonClicked();
      }
    });
    target.activitySpinner = Utils.findRequiredViewAsType(source, R.id.activity_spinner, "field 'activitySpinner'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    PresetMessagesListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.listView = null;
    target.tvInfos = null;
    target.addButton = null;
    target.activitySpinner = null;

    ((AdapterView<?>) viewPresetMessagesList).setOnItemClickListener(null);
    viewPresetMessagesList = null;
    viewButtonAdd.setOnClickListener(null);
    viewButtonAdd = null;
  }
}
