/*
 * Connects a TokkMessageActivity to the views in its layout using ButterKnife. The constructor
 * looks up each view by resource id, stores it in the activity's fields, and wires the image, send
 * and record controls to the activity's handlers. unbind reverses all of this. Required lookups
 * fail when the layout lacks the id, while optional ones leave the field null. Because unbind
 * clears target, the binding can be undone only once.
 */
package com.ralsato.ui.tokk;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.makeramen.RoundedImageView;
import com.ralsato.R;

public class TokkMessageActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are filled. unbind sets this to null, which is how a second unbind call
   * is detected.
   */
  private TokkMessageActivity target;

  /**
   * Image-send view, kept so unbind can remove its click listener. The same view is also stored in
   * target.imageSend.
   */
  private View view7f0a055e;

  /**
   * Send button, held only so unbind can detach its listener.
   */
  private View view7f0a0562;

  /**
   * Record view, held only so unbind can detach its touch listener.
   */
  private View view7f0a0560;

  /**
   * Uses the window's decor view as the lookup root, so the activity's content must already be set
   * or the required lookups below fail.
   */
  public TokkMessageActivity_ViewBinding(TokkMessageActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public TokkMessageActivity_ViewBinding(final TokkMessageActivity target, View source) {
    this.target = target;

    View view;
    target.messageRv = Utils.findRequiredViewAsType(source, R.id.tokk_messages_rv, "field 'messageRv'", RecyclerView.class);
    target.avatar = Utils.findRequiredViewAsType(source, R.id.tokk_messages_avatar_riv, "field 'avatar'", RoundedImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.tokk_messages_name_tv, "field 'name'", TextView.class);
    target.rlTokkContainer = Utils.findRequiredViewAsType(source, R.id.rlTokkContainer, "field 'rlTokkContainer'", RelativeLayout.class);
    // TextView_Title, toolbar, vgMessageEd and vgInfoMessage are optional lookups, so these fields
    // may be null when the layout does not contain them.
    target.TextView_Title = Utils.findOptionalViewAsType(source, R.id.TextView_Title, "field 'TextView_Title'", TextView.class);
    target.toolbar = Utils.findOptionalViewAsType(source, com.cosmo.missioncontrol.R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.messageEt = Utils.findRequiredViewAsType(source, R.id.tokk_messages_et, "field 'messageEt'", EditText.class);
    target.timerTv = Utils.findRequiredViewAsType(source, R.id.recording_timer_tv, "field 'timerTv'", RecorderView.class);
    view = Utils.findRequiredView(source, R.id.tokk_messages_image_bt, "field 'imageSend' and method 'onSendImageClicked'");
    target.imageSend = view;
    view7f0a055e = view;
    // DebouncingOnClickListener filters clicks that arrive before the previous one was processed,
    // so rapid taps call onSendImageClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSendImageClicked(p0);
      }
    });
    target.vgMessageEd = Utils.findOptionalViewAsType(source, R.id.message_ed_layout, "field 'vgMessageEd'", ViewGroup.class);
    target.vgInfoMessage = Utils.findOptionalViewAsType(source, R.id.Layout_Info_Message, "field 'vgInfoMessage'", ViewGroup.class);
    // The send button is looked up only to attach its listener; no activity field receives it.
    view = Utils.findRequiredView(source, R.id.tokk_messages_send_bt, "method 'sendMessage'");
    view7f0a0562 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sendMessage();
      }
    });
    view = Utils.findRequiredView(source, R.id.tokk_messages_record_iv, "method 'onTouch'");
    view7f0a0560 = view;
    // Only the MotionEvent is passed on. The returned boolean decides whether the record view
    // consumes the event, for example whether it keeps receiving the move and up events of a held
    // press.
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        return target.onTouch(p1);
      }
    });
  }

  @Override
  public void unbind() {
    TokkMessageActivity target = this.target;
    // A second unbind finds target null and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.messageRv = null;
    target.avatar = null;
    target.name = null;
    target.rlTokkContainer = null;
    target.TextView_Title = null;
    target.toolbar = null;
    target.messageEt = null;
    target.timerTv = null;
    target.imageSend = null;
    target.vgMessageEd = null;
    target.vgInfoMessage = null;

    // Removing the listeners stops the views from holding the anonymous classes that refer back to
    // the activity.
    view7f0a055e.setOnClickListener(null);
    view7f0a055e = null;
    view7f0a0562.setOnClickListener(null);
    view7f0a0562 = null;
    view7f0a0560.setOnTouchListener(null);
    view7f0a0560 = null;
  }
}
