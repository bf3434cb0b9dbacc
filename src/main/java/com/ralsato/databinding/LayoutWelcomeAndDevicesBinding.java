/*
 * Gives typed, non-null access to the views of the welcome-and-devices layout, whose root is a
 * ConstraintLayout. The inflate overloads inflate that resource, optionally attach it, and pass
 * the root to bind. bind checks each child id in order and either builds the instance through the
 * private constructor or throws with the first missing id's name. One field,
 * LayoutWelcomeAndDevices, is not a child at all but the root itself, taken by cast instead of
 * lookup. Every field is final and set once.
 */
package com.ralsato.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralsato.R;

public final class LayoutWelcomeAndDevicesBinding implements ViewBinding {
  /**
   * Returned by getRoot; it is the same object as LayoutWelcomeAndDevices, so the two can be used
   * interchangeably.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ImageUser;

  @NonNull
  public final ImageView ImageViewAddWatch;

  @NonNull
  public final RelativeLayout LayoutDevices;

  @NonNull
  public final LinearLayout LayoutGuardiansContacts;

  @NonNull
  public final LinearLayoutCompat LayoutHowToVideo;

  /**
   * Filled from the cast root in bind, not from an id lookup, so no missing-view error can ever
   * name it.
   */
  @NonNull
  public final ConstraintLayout LayoutWelcomeAndDevices;

  @NonNull
  public final ConstraintLayout LayoutWelcomeInfos;

  @NonNull
  public final TextView TextViewDevices;

  @NonNull
  public final TextView TextviewEmail;

  @NonNull
  public final TextView TextviewFamilyName;

  @NonNull
  public final Button addWatchSetupButton;

  @NonNull
  public final TextView addWatchSetupNeedPlan;

  @NonNull
  public final TextView addWatchSetupNeedPlanLink;

  @NonNull
  public final TextView addWatchSetupTitle;

  @NonNull
  public final Button buttonAddWatch;

  @NonNull
  public final LinearLayout deviceContainer;

  @NonNull
  public final ConstraintLayout layoutTop;

  @NonNull
  public final ScrollView svDevicesList;

  /**
   * Private, so only bind creates instances; it copies references without checks, relying on bind
   * to have rejected nulls. It receives the root twice, as rootView and as
   * LayoutWelcomeAndDevices.
   */
  private LayoutWelcomeAndDevicesBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ImageUser, @NonNull ImageView ImageViewAddWatch,
      @NonNull RelativeLayout LayoutDevices, @NonNull LinearLayout LayoutGuardiansContacts,
      @NonNull LinearLayoutCompat LayoutHowToVideo,
      @NonNull ConstraintLayout LayoutWelcomeAndDevices,
      @NonNull ConstraintLayout LayoutWelcomeInfos, @NonNull TextView TextViewDevices,
      @NonNull TextView TextviewEmail, @NonNull TextView TextviewFamilyName,
      @NonNull Button addWatchSetupButton, @NonNull TextView addWatchSetupNeedPlan,
      @NonNull TextView addWatchSetupNeedPlanLink, @NonNull TextView addWatchSetupTitle,
      @NonNull Button buttonAddWatch, @NonNull LinearLayout deviceContainer,
      @NonNull ConstraintLayout layoutTop, @NonNull ScrollView svDevicesList) {
    this.rootView = rootView;
    this.ImageUser = ImageUser;
    this.ImageViewAddWatch = ImageViewAddWatch;
    this.LayoutDevices = LayoutDevices;
    this.LayoutGuardiansContacts = LayoutGuardiansContacts;
    this.LayoutHowToVideo = LayoutHowToVideo;
    this.LayoutWelcomeAndDevices = LayoutWelcomeAndDevices;
    this.LayoutWelcomeInfos = LayoutWelcomeInfos;
    this.TextViewDevices = TextViewDevices;
    this.TextviewEmail = TextviewEmail;
    this.TextviewFamilyName = TextviewFamilyName;
    this.addWatchSetupButton = addWatchSetupButton;
    this.addWatchSetupNeedPlan = addWatchSetupNeedPlan;
    this.addWatchSetupNeedPlanLink = addWatchSetupNeedPlanLink;
    this.addWatchSetupTitle = addWatchSetupTitle;
    this.buttonAddWatch = buttonAddWatch;
    this.deviceContainer = deviceContainer;
    this.layoutTop = layoutTop;
    this.svDevicesList = svDevicesList;
  }

  /**
   * Same root on each call, typed as ConstraintLayout so callers need no cast.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Equivalent to inflate(inflater, null, false): with no parent, the root gets no
   * container-specific layout params and is attached nowhere.
   */
  @NonNull
  public static LayoutWelcomeAndDevicesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent true requires a non-null parent. The root is added after inflation rather than
   * by LayoutInflater, so bind receives the layout root itself.
   */
  @NonNull
  public static LayoutWelcomeAndDevicesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_welcome_and_devices, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts any view whose subtree holds all the required ids, not only one made by inflate; the
   * root must be a ConstraintLayout.
   */
  @NonNull
  public static LayoutWelcomeAndDevicesBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // A failed lookup breaks out of this labeled block past the return. id still holds the value
    // assigned just before that lookup, which the code after the block turns into the error
    // message.
    missingId: {
      id = R.id.ImageUser;
      ImageView ImageUser = ViewBindings.findChildViewById(rootView, id);
      if (ImageUser == null) {
        break missingId;
      }

      id = R.id.ImageView_AddWatch;
      ImageView ImageViewAddWatch = ViewBindings.findChildViewById(rootView, id);
      if (ImageViewAddWatch == null) {
        break missingId;
      }

      id = R.id.LayoutDevices;
      RelativeLayout LayoutDevices = ViewBindings.findChildViewById(rootView, id);
      if (LayoutDevices == null) {
        break missingId;
      }

      id = R.id.Layout_GuardiansContacts;
      LinearLayout LayoutGuardiansContacts = ViewBindings.findChildViewById(rootView, id);
      if (LayoutGuardiansContacts == null) {
        break missingId;
      }

      id = R.id.LayoutHowToVideo;
      LinearLayoutCompat LayoutHowToVideo = ViewBindings.findChildViewById(rootView, id);
      if (LayoutHowToVideo == null) {
        break missingId;
      }

      // The cast runs between lookups, so a root of the wrong type throws ClassCastException here
      // even if later ids such as LayoutWelcomeInfos would be missing. It does not change id, so a
      // later failure still reports its own id.
      ConstraintLayout LayoutWelcomeAndDevices = (ConstraintLayout) rootView;

      id = R.id.LayoutWelcomeInfos;
      ConstraintLayout LayoutWelcomeInfos = ViewBindings.findChildViewById(rootView, id);
      if (LayoutWelcomeInfos == null) {
        break missingId;
      }

      id = R.id.TextViewDevices;
      TextView TextViewDevices = ViewBindings.findChildViewById(rootView, id);
      if (TextViewDevices == null) {
        break missingId;
      }

      id = R.id.Textview_Email;
      TextView TextviewEmail = ViewBindings.findChildViewById(rootView, id);
      if (TextviewEmail == null) {
        break missingId;
      }

      id = R.id.Textview_FamilyName;
      TextView TextviewFamilyName = ViewBindings.findChildViewById(rootView, id);
      if (TextviewFamilyName == null) {
        break missingId;
      }

      id = R.id.add_watch_setup_button;
      Button addWatchSetupButton = ViewBindings.findChildViewById(rootView, id);
      if (addWatchSetupButton == null) {
        break missingId;
      }

      id = R.id.add_watch_setup_need_plan;
      TextView addWatchSetupNeedPlan = ViewBindings.findChildViewById(rootView, id);
      if (addWatchSetupNeedPlan == null) {
        break missingId;
      }

      id = R.id.add_watch_setup_need_plan_link;
      TextView addWatchSetupNeedPlanLink = ViewBindings.findChildViewById(rootView, id);
      if (addWatchSetupNeedPlanLink == null) {
        break missingId;
      }

      id = R.id.add_watch_setup_title;
      TextView addWatchSetupTitle = ViewBindings.findChildViewById(rootView, id);
      if (addWatchSetupTitle == null) {
        break missingId;
      }

      id = R.id.button_AddWatch;
      Button buttonAddWatch = ViewBindings.findChildViewById(rootView, id);
      if (buttonAddWatch == null) {
        break missingId;
      }

      id = R.id.device_container;
      LinearLayout deviceContainer = ViewBindings.findChildViewById(rootView, id);
      if (deviceContainer == null) {
        break missingId;
      }

      id = R.id.layout_top;
      ConstraintLayout layoutTop = ViewBindings.findChildViewById(rootView, id);
      if (layoutTop == null) {
        break missingId;
      }

      // The last lookup. Example: if only svDevicesList is missing, every earlier check passes and
      // id ends as R.id.svDevicesList at the throw.
      id = R.id.svDevicesList;
      ScrollView svDevicesList = ViewBindings.findChildViewById(rootView, id);
      if (svDevicesList == null) {
        break missingId;
      }

      // Reached only after all seventeen lookups pass; rootView is cast again here and also passed
      // in as the LayoutWelcomeAndDevices field.
      return new LayoutWelcomeAndDevicesBinding((ConstraintLayout) rootView, ImageUser,
          ImageViewAddWatch, LayoutDevices, LayoutGuardiansContacts, LayoutHowToVideo,
          LayoutWelcomeAndDevices, LayoutWelcomeInfos, TextViewDevices, TextviewEmail,
          TextviewFamilyName, addWatchSetupButton, addWatchSetupNeedPlan, addWatchSetupNeedPlanLink,
          addWatchSetupTitle, buttonAddWatch, deviceContainer, layoutTop, svDevicesList);
    }
    // Resolves the numeric id to its resource name through the root's resources, so the thrown
    // message names the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
