package com.ralsato.ui.activitycenter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralsato.R;

/**
 * Binds the three views of ActivityCenterAdapter.ViewHolder. ButterKnife loads a binding by the
 * target's binary name plus "_ViewBinding", so for the nested ViewHolder this class is named
 * ActivityCenterAdapter$ViewHolder_ViewBinding.
 */
public class ActivityCenterAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ActivityCenterAdapter.ViewHolder target;

  public ActivityCenterAdapter$ViewHolder_ViewBinding(ActivityCenterAdapter.ViewHolder target, View source) {
    this.target = target;

    target.layout = Utils.findRequiredViewAsType(source, R.id.layout_root, "field 'layout'", ViewGroup.class);
    target.labelTextView = Utils.findRequiredViewAsType(source, R.id.action_label, "field 'labelTextView'", TextView.class);
    target.imageView = Utils.findRequiredViewAsType(source, R.id.action_image, "field 'imageView'", ImageView.class);
  }

  @Override
  public void unbind() {
    ActivityCenterAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layout = null;
    target.labelTextView = null;
    target.imageView = null;
  }
}
