/*
 * Gives typed access to the activity_tokk_message layout, whose ScrollView root has, below it, a
 * top band with title and GPS text, a back button, a message list, an avatar, a RecorderView, and
 * an input row with text, image, record and send controls. inflate builds the tree from the layout
 * resource and hands its root to bind, and bind also serves trees inflated elsewhere. bind
 * resolves twenty children in a fixed order and stops at the first one that is absent, so the
 * private constructor runs only with every view present.
 */
package com.ralsato.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.makeramen.RoundedImageView;
import com.ralsato.R;
import com.ralsato.ui.tokk.RecorderView;

public final class ActivityTokkMessageBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final ImageView ImageViewChild;

  @NonNull
  public final LinearLayout LayoutChildTitle;

  @NonNull
  public final LinearLayout LayoutInfoMessage;

  @NonNull
  public final RelativeLayout LayoutTopBand;

  @NonNull
  public final TextView TextViewGpsAddress;

  @NonNull
  public final TextView TextViewGpsDate;

  @NonNull
  public final TextView TextViewMessage;

  @NonNull
  public final TextView TextViewTitle;

  @NonNull
  public final ImageButton backButton;

  @NonNull
  public final RelativeLayout layoutTitle;

  @NonNull
  public final LinearLayout messageEdLayout;

  /**
   * Typed as the app's RecorderView, so the layout must declare that class under
   * recording_timer_tv for bind to succeed.
   */
  @NonNull
  public final RecorderView recordingTimerTv;

  @NonNull
  public final RelativeLayout rlTokkContainer;

  /**
   * This is the same object as the root ScrollView; bind takes it by cast, not by lookup.
   */
  @NonNull
  public final ScrollView svContainer;

  @NonNull
  public final RoundedImageView tokkMessagesAvatarRiv;

  @NonNull
  public final EditText tokkMessagesEt;

  @NonNull
  public final AppCompatImageView tokkMessagesImageBt;

  @NonNull
  public final TextView tokkMessagesNameTv;

  @NonNull
  public final AppCompatImageView tokkMessagesRecordIv;

  @NonNull
  public final RecyclerView tokkMessagesRv;

  @NonNull
  public final AppCompatImageView tokkMessagesSendBt;

  /**
   * Only bind calls this, once every view is found. Many parameters share a type, such as four
   * TextViews among the first nine and three AppCompatImageViews, so swapping two would compile
   * and bind the wrong views.
   */
  private ActivityTokkMessageBinding(@NonNull ScrollView rootView, @NonNull ImageView ImageViewChild,
      @NonNull LinearLayout LayoutChildTitle, @NonNull LinearLayout LayoutInfoMessage,
      @NonNull RelativeLayout LayoutTopBand, @NonNull TextView TextViewGpsAddress,
      @NonNull TextView TextViewGpsDate, @NonNull TextView TextViewMessage,
      @NonNull TextView TextViewTitle, @NonNull ImageButton backButton,
      @NonNull RelativeLayout layoutTitle, @NonNull LinearLayout messageEdLayout,
      @NonNull RecorderView recordingTimerTv, @NonNull RelativeLayout rlTokkContainer,
      @NonNull ScrollView svContainer, @NonNull RoundedImageView tokkMessagesAvatarRiv,
      @NonNull EditText tokkMessagesEt, @NonNull AppCompatImageView tokkMessagesImageBt,
      @NonNull TextView tokkMessagesNameTv, @NonNull AppCompatImageView tokkMessagesRecordIv,
      @NonNull RecyclerView tokkMessagesRv, @NonNull AppCompatImageView tokkMessagesSendBt) {
    this.rootView = rootView;
    this.ImageViewChild = ImageViewChild;
    this.LayoutChildTitle = LayoutChildTitle;
    this.LayoutInfoMessage = LayoutInfoMessage;
    this.LayoutTopBand = LayoutTopBand;
    this.TextViewGpsAddress = TextViewGpsAddress;
    this.TextViewGpsDate = TextViewGpsDate;
    this.TextViewMessage = TextViewMessage;
    this.TextViewTitle = TextViewTitle;
    this.backButton = backButton;
    this.layoutTitle = layoutTitle;
    this.messageEdLayout = messageEdLayout;
    this.recordingTimerTv = recordingTimerTv;
    this.rlTokkContainer = rlTokkContainer;
    this.svContainer = svContainer;
    this.tokkMessagesAvatarRiv = tokkMessagesAvatarRiv;
    this.tokkMessagesEt = tokkMessagesEt;
    this.tokkMessagesImageBt = tokkMessagesImageBt;
    this.tokkMessagesNameTv = tokkMessagesNameTv;
    this.tokkMessagesRecordIv = tokkMessagesRecordIv;
    this.tokkMessagesRv = tokkMessagesRv;
    this.tokkMessagesSendBt = tokkMessagesSendBt;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTokkMessageBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root is inflated detached and without container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTokkMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false, so a parent only provides layout params. Attachment is the manual
    // addView below, which throws NullPointerException if attachToParent is true and parent is
    // null.
    View root = inflater.inflate(R.layout.activity_tokk_message, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTokkMessageBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.ImageViewChild;
      // findChildViewById looks only below rootView, and its result is cast to the declared class
      // here. A view of another class under an id throws ClassCastException rather than the
      // missing-view error.
      ImageView ImageViewChild = ViewBindings.findChildViewById(rootView, id);
      if (ImageViewChild == null) {
        break missingId;
      }

      id = R.id.LayoutChildTitle;
      LinearLayout LayoutChildTitle = ViewBindings.findChildViewById(rootView, id);
      if (LayoutChildTitle == null) {
        break missingId;
      }

      id = R.id.Layout_Info_Message;
      LinearLayout LayoutInfoMessage = ViewBindings.findChildViewById(rootView, id);
      if (LayoutInfoMessage == null) {
        break missingId;
      }

      id = R.id.Layout_TopBand;
      RelativeLayout LayoutTopBand = ViewBindings.findChildViewById(rootView, id);
      if (LayoutTopBand == null) {
        break missingId;
      }

      id = R.id.TextView_GpsAddress;
      TextView TextViewGpsAddress = ViewBindings.findChildViewById(rootView, id);
      if (TextViewGpsAddress == null) {
        break missingId;
      }

      id = R.id.TextView_GpsDate;
      TextView TextViewGpsDate = ViewBindings.findChildViewById(rootView, id);
      if (TextViewGpsDate == null) {
        break missingId;
      }

      id = R.id.TextView_Message;
      TextView TextViewMessage = ViewBindings.findChildViewById(rootView, id);
      if (TextViewMessage == null) {
        break missingId;
      }

      id = R.id.TextView_Title;
      TextView TextViewTitle = ViewBindings.findChildViewById(rootView, id);
      if (TextViewTitle == null) {
        break missingId;
      }

      // backButton is typed ImageButton, while the image, record and send controls below are
      // AppCompatImageView, so each id must carry the matching class in the layout.
      id = R.id.back_button;
      ImageButton backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.layout_title;
      RelativeLayout layoutTitle = ViewBindings.findChildViewById(rootView, id);
      if (layoutTitle == null) {
        break missingId;
      }

      id = R.id.message_ed_layout;
      LinearLayout messageEdLayout = ViewBindings.findChildViewById(rootView, id);
      if (messageEdLayout == null) {
        break missingId;
      }

      id = R.id.recording_timer_tv;
      RecorderView recordingTimerTv = ViewBindings.findChildViewById(rootView, id);
      if (recordingTimerTv == null) {
        break missingId;
      }

      // Unlike in the group layout, rlTokkContainer here is a descendant found by lookup, not the
      // root, so the layout must give a child this id.
      id = R.id.rlTokkContainer;
      RelativeLayout rlTokkContainer = ViewBindings.findChildViewById(rootView, id);
      if (rlTokkContainer == null) {
        break missingId;
      }

      // The ScrollView cast comes after thirteen lookups, so any of those that is missing is
      // reported by id before a root of the wrong type throws ClassCastException here.
      ScrollView svContainer = (ScrollView) rootView;

      id = R.id.tokk_messages_avatar_riv;
      RoundedImageView tokkMessagesAvatarRiv = ViewBindings.findChildViewById(rootView, id);
      if (tokkMessagesAvatarRiv == null) {
        break missingId;
      }

      id = R.id.tokk_messages_et;
      EditText tokkMessagesEt = ViewBindings.findChildViewById(rootView, id);
      if (tokkMessagesEt == null) {
        break missingId;
      }

      id = R.id.tokk_messages_image_bt;
      AppCompatImageView tokkMessagesImageBt = ViewBindings.findChildViewById(rootView, id);
      if (tokkMessagesImageBt == null) {
        break missingId;
      }

      id = R.id.tokk_messages_name_tv;
      TextView tokkMessagesNameTv = ViewBindings.findChildViewById(rootView, id);
      if (tokkMessagesNameTv == null) {
        break missingId;
      }

      id = R.id.tokk_messages_record_iv;
      AppCompatImageView tokkMessagesRecordIv = ViewBindings.findChildViewById(rootView, id);
      if (tokkMessagesRecordIv == null) {
        break missingId;
      }

      id = R.id.tokk_messages_rv;
      RecyclerView tokkMessagesRv = ViewBindings.findChildViewById(rootView, id);
      if (tokkMessagesRv == null) {
        break missingId;
      }

      // This is the last lookup; getting past it means all twenty children were found.
      id = R.id.tokk_messages_send_bt;
      AppCompatImageView tokkMessagesSendBt = ViewBindings.findChildViewById(rootView, id);
      if (tokkMessagesSendBt == null) {
        break missingId;
      }

      // rootView and svContainer are the same ScrollView, so getRoot and svContainer return one
      // object.
      return new ActivityTokkMessageBinding((ScrollView) rootView, ImageViewChild, LayoutChildTitle,
          LayoutInfoMessage, LayoutTopBand, TextViewGpsAddress, TextViewGpsDate, TextViewMessage,
          TextViewTitle, backButton, layoutTitle, messageEdLayout, recordingTimerTv,
          rlTokkContainer, svContainer, tokkMessagesAvatarRiv, tokkMessagesEt, tokkMessagesImageBt,
          tokkMessagesNameTv, tokkMessagesRecordIv, tokkMessagesRv, tokkMessagesSendBt);
    }
    // Only the first failing id is named. With both tokk_messages_et and tokk_messages_send_bt
    // absent, the message names tokk_messages_et, in the form package:id/tokk_messages_et. An id
    // unknown to the resources would instead make getResourceName throw
    // Resources.NotFoundException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
