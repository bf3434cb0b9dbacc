/*
 * Fills a list row's holder with the two TextViews found in the row view, and clears them again on
 * unbind.
 */
package com.ralsato.ui.tokk.presetmessages;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralsato.R;

/**
 * Binds the two texts of a PresetMessagesListFragment row; ButterKnife finds it by the nested
 * class's binary name.
 */
public class PresetMessagesListFragment$ViewHolder_ViewBinding implements Unbinder {
  private PresetMessagesListFragment.ViewHolder target;

  public PresetMessagesListFragment$ViewHolder_ViewBinding(PresetMessagesListFragment.ViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or is not a TextView. The quoted text
    // names the field in that error.
    target.tvPresetMessage = Utils.findRequiredViewAsType(source, R.id.preset_message, "field 'tvPresetMessage'", TextView.class);
    target.tvPresetIndex = Utils.findRequiredViewAsType(source, R.id.preset_index, "field 'tvPresetIndex'", TextView.class);
  }

  @Override
  public void unbind() {
    PresetMessagesListFragment.ViewHolder target = this.target;
    // target is nulled on the first unbind, so a second call throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvPresetMessage = null;
    target.tvPresetIndex = null;
  }
}
