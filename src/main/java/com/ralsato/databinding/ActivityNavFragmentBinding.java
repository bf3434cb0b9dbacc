/*
 * Binds the views of the activity_nav_fragment layout to typed, final fields so callers can reach
 * them without repeated lookups. A caller either inflates the layout through one of the two
 * inflate overloads, which both end in bind, or passes an already-inflated root straight to bind.
 * bind looks up each required child by resource id in a fixed order. The first id it cannot find
 * stops the whole binding with a NullPointerException that names that id. The private constructor
 * runs only when every lookup succeeds, so a constructed binding never holds a null view, and the
 * DrawerLayout root is exposed both through getRoot and the drawerLayout field.
 */
package com.ralsato.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.ralsato.R;
import com.ralsato.ui.map.MapWrapperLayout;
import com.ralsato.ui.view.SlidingLayer;

/**
 * Implements ViewBinding so generic code can call getRoot. Instances come only from bind, because
 * the constructor is private, and every view field is set once and never reassigned.
 */
public final class ActivityNavFragmentBinding implements ViewBinding {

  /**
   * The inflated or supplied layout root, kept private and returned by getRoot. bind casts it to
   * DrawerLayout, so a root of any other type fails there with a ClassCastException.
   */
  @NonNull private final DrawerLayout rootView;

  /**
   * Each public field below holds the descendant of the root that bind found under the matching
   * R.id constant. A field's declared type is what the found view is cast to, so changing a view's
   * class in the layout without changing the type here makes bind throw a ClassCastException.
   */
  @NonNull public final ImageButton ButtonCloseInAppNotifications;

  @NonNull public final ImageButton ButtonOpenDashBoard;

  @NonNull public final ConstraintLayout ButtonOpenDashBoardLayout;

  @NonNull public final ImageView ImageUser;

  @NonNull public final ImageView ImageViewAddWatch;

  @NonNull public final RelativeLayout LayoutDevices;

  @NonNull public final LinearLayout LayoutGuardiansContacts;

  @NonNull public final LinearLayoutCompat LayoutHowToVideo;

  @NonNull public final RelativeLayout LayoutInAppNotifications;

  @NonNull public final RelativeLayout LayoutInfoLiveTracking;

  /**
   * Declared with the project's MapWrapperLayout type, so the view under R.id.LayoutMapView must
   * be that class or a subclass of it for bind to succeed.
   */
  @NonNull public final MapWrapperLayout LayoutMapView;

  @NonNull public final RelativeLayout LayoutProgress;

  @NonNull public final RelativeLayout LayoutViewPager;

  @NonNull public final RelativeLayout LayoutViewSingle;

  @NonNull public final ConstraintLayout LayoutWelcomeAndDevices;

  @NonNull public final ConstraintLayout LayoutWelcomeInfos;

  @NonNull public final TextView TextViewDevices;

  @NonNull public final TextView TextviewEmail;

  @NonNull public final TextView TextviewFamilyName;

  @NonNull public final ViewPager ViewPageInAppNotifications;

  /**
   * Typed as plain View, so any view class under this id passes the cast in bind.
   */
  @NonNull public final View ViewSeparatorWatchInfo;

  @NonNull public final LinearLayout activityMapNavigationButtonLayout;

  @NonNull public final Button addWatchSetupButton;

  @NonNull public final TextView addWatchSetupNeedPlan;

  @NonNull public final TextView addWatchSetupNeedPlanLink;

  @NonNull public final TextView addWatchSetupTitle;

  @NonNull public final RelativeLayout bottomBar;

  @NonNull public final Button buttonAddWatch;

  @NonNull public final ImageButton buttonCenterMap;

  @NonNull public final ImageButton buttonMapChilds;

  @NonNull public final ImageButton buttonMapLocate;

  @NonNull public final ImageButton buttonMapMenu;

  @NonNull public final ImageButton buttonSatelliteView;

  @NonNull public final LinearLayout childsContainer;

  @NonNull public final LinearLayout deviceContainer;

  /**
   * Not looked up by id. bind fills it with the root itself, so it is the same object as rootView
   * and the value getRoot returns.
   */
  @NonNull public final DrawerLayout drawerLayout;

  @NonNull public final HorizontalScrollView horizontalScrollView;

  @NonNull public final TextView infoWindowTitle;

  @NonNull public final LinearLayout layoutActiveTrackingBar;

  @NonNull public final LinearLayout layoutEmergencyModeBar;

  @NonNull public final LinearLayout layoutInfosBar;

  @NonNull public final RelativeLayout layoutInfosWatch;

  @NonNull public final LinearLayout layoutLocationStatus;

  @NonNull public final LinearLayout layoutMultipleView;

  @NonNull public final ConstraintLayout layoutTop;

  @NonNull public final ImageView mapActivityEnableUserLocation;

  @NonNull public final FrameLayout mapMask;

  @NonNull public final TextView navigationItemLogout;

  @NonNull public final NavigationView navigationView;

  /**
   * Typed as the project's SlidingLayer, so as with LayoutMapView, the layout must use that class
   * or a subclass under this id.
   */
  @NonNull public final SlidingLayer slidingLayerProfile;

  @NonNull public final ScrollView svDevicesList;

  @NonNull public final TabLayout tabLayout;

  @NonNull public final TextView tvLocationStatus;

  private ActivityNavFragmentBinding(@NonNull DrawerLayout rootView,
      @NonNull ImageButton ButtonCloseInAppNotifications,
      @NonNull ImageButton ButtonOpenDashBoard,
      @NonNull ConstraintLayout ButtonOpenDashBoardLayout, @NonNull ImageView ImageUser,
      @NonNull ImageView ImageViewAddWatch, @NonNull RelativeLayout LayoutDevices,
      @NonNull LinearLayout LayoutGuardiansContacts,
      @NonNull LinearLayoutCompat LayoutHowToVideo,
      @NonNull RelativeLayout LayoutInAppNotifications,
      @NonNull RelativeLayout LayoutInfoLiveTracking, @NonNull MapWrapperLayout LayoutMapView,
      @NonNull RelativeLayout LayoutProgress, @NonNull RelativeLayout LayoutViewPager,
      @NonNull RelativeLayout LayoutViewSingle,
      @NonNull ConstraintLayout LayoutWelcomeAndDevices,
      @NonNull ConstraintLayout LayoutWelcomeInfos, @NonNull TextView TextViewDevices,
      @NonNull TextView TextviewEmail, @NonNull TextView TextviewFamilyName,
      @NonNull ViewPager ViewPageInAppNotifications, @NonNull View ViewSeparatorWatchInfo,
      @NonNull LinearLayout activityMapNavigationButtonLayout,
      @NonNull Button addWatchSetupButton, @NonNull TextView addWatchSetupNeedPlan,
      @NonNull TextView addWatchSetupNeedPlanLink, @NonNull TextView addWatchSetupTitle,
      @NonNull RelativeLayout bottomBar, @NonNull Button buttonAddWatch,
      @NonNull ImageButton buttonCenterMap, @NonNull ImageButton buttonMapChilds,
      @NonNull ImageButton buttonMapLocate, @NonNull ImageButton buttonMapMenu,
      @NonNull ImageButton buttonSatelliteView, @NonNull LinearLayout childsContainer,
      @NonNull LinearLayout deviceContainer, @NonNull DrawerLayout drawerLayout,
      @NonNull HorizontalScrollView horizontalScrollView, @NonNull TextView infoWindowTitle,
      @NonNull LinearLayout layoutActiveTrackingBar,
      @NonNull LinearLayout layoutEmergencyModeBar, @NonNull LinearLayout layoutInfosBar,
      @NonNull RelativeLayout layoutInfosWatch, @NonNull LinearLayout layoutLocationStatus,
      @NonNull LinearLayout layoutMultipleView, @NonNull ConstraintLayout layoutTop,
      @NonNull ImageView mapActivityEnableUserLocation, @NonNull FrameLayout mapMask,
      @NonNull TextView navigationItemLogout, @NonNull NavigationView navigationView,
      @NonNull SlidingLayer slidingLayerProfile, @NonNull ScrollView svDevicesList,
      @NonNull TabLayout tabLayout, @NonNull TextView tvLocationStatus) {
    this.rootView = rootView;
    this.ButtonCloseInAppNotifications = ButtonCloseInAppNotifications;
    this.ButtonOpenDashBoard = ButtonOpenDashBoard;
    this.ButtonOpenDashBoardLayout = ButtonOpenDashBoardLayout;
    this.ImageUser = ImageUser;
    this.ImageViewAddWatch = ImageViewAddWatch;
    this.LayoutDevices = LayoutDevices;
    this.LayoutGuardiansContacts = LayoutGuardiansContacts;
    this.LayoutHowToVideo = LayoutHowToVideo;
    this.LayoutInAppNotifications = LayoutInAppNotifications;
    this.LayoutInfoLiveTracking = LayoutInfoLiveTracking;
    this.LayoutMapView = LayoutMapView;
    this.LayoutProgress = LayoutProgress;
    this.LayoutViewPager = LayoutViewPager;
    this.LayoutViewSingle = LayoutViewSingle;
    this.LayoutWelcomeAndDevices = LayoutWelcomeAndDevices;
    this.LayoutWelcomeInfos = LayoutWelcomeInfos;
    this.TextViewDevices = TextViewDevices;
    this.TextviewEmail = TextviewEmail;
    this.TextviewFamilyName = TextviewFamilyName;
    this.ViewPageInAppNotifications = ViewPageInAppNotifications;
    this.ViewSeparatorWatchInfo = ViewSeparatorWatchInfo;
    this.activityMapNavigationButtonLayout = activityMapNavigationButtonLayout;
    this.addWatchSetupButton = addWatchSetupButton;
    this.addWatchSetupNeedPlan = addWatchSetupNeedPlan;
    this.addWatchSetupNeedPlanLink = addWatchSetupNeedPlanLink;
    this.addWatchSetupTitle = addWatchSetupTitle;
    this.bottomBar = bottomBar;
    this.buttonAddWatch = buttonAddWatch;
    this.buttonCenterMap = buttonCenterMap;
    this.buttonMapChilds = buttonMapChilds;
    this.buttonMapLocate = buttonMapLocate;
    this.buttonMapMenu = buttonMapMenu;
    this.buttonSatelliteView = buttonSatelliteView;
    this.childsContainer = childsContainer;
    this.deviceContainer = deviceContainer;
    this.drawerLayout = drawerLayout;
    this.horizontalScrollView = horizontalScrollView;
    this.infoWindowTitle = infoWindowTitle;
    this.layoutActiveTrackingBar = layoutActiveTrackingBar;
    this.layoutEmergencyModeBar = layoutEmergencyModeBar;
    this.layoutInfosBar = layoutInfosBar;
    this.layoutInfosWatch = layoutInfosWatch;
    this.layoutLocationStatus = layoutLocationStatus;
    this.layoutMultipleView = layoutMultipleView;
    this.layoutTop = layoutTop;
    this.mapActivityEnableUserLocation = mapActivityEnableUserLocation;
    this.mapMask = mapMask;
    this.navigationItemLogout = navigationItemLogout;
    this.navigationView = navigationView;
    this.slidingLayerProfile = slidingLayerProfile;
    this.svDevicesList = svDevicesList;
    this.tabLayout = tabLayout;
    this.tvLocationStatus = tvLocationStatus;
  }

  /**
   * Returns the root stored by the constructor, which is also the object held in drawerLayout, so
   * either reference reaches the same drawer.
   */
  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and does not attach. The root therefore gets no layout params from a
   * parent, and the caller must add it to a container or set it as content itself.
   */
  @NonNull
  public static ActivityNavFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and false, so the attach branch in the three-argument overload
    // never runs on this path.
    return inflate(inflater, null, false);
  }

  /**
   * Inflates the layout and binds it. parent may be null only while attachToParent is false,
   * because a true flag with a null parent makes the addView call throw a NullPointerException
   * before any binding happens.
   */
  @NonNull
  public static ActivityNavFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false for attachToRoot even when the caller wants attachment. With false,
    // LayoutInflater returns the inflated layout root rather than parent, and bind needs that
    // root. A non-null parent still supplies matching layout params for it.
    View root = inflater.inflate(R.layout.activity_nav_fragment, parent, false);
    if (attachToParent) {
      // Attaching only after inflation keeps the view handed to bind unchanged. addView without an
      // index places the root after the parent's existing children.
      parent.addView(root);
    }
    // A lookup failure in bind surfaces here as an exception. By then the root may already be a
    // child of parent, since attachment happens first.
    return bind(root);
  }

  /**
   * Builds a binding from an existing root, for example a view already inflated elsewhere from
   * this layout. Lookups run in a fixed order and stop at the first absent id. The views are only
   * located and cast, so their visibility and state are left exactly as found.
   */
  @NonNull
  public static ActivityNavFragmentBinding bind(@NonNull View rootView) {
    // Holds the id currently being searched for. It is declared outside the labeled block so the
    // code after the block can still read it and name the id that was not found.
    int id;
    // Labeled block used as an early exit. Each failed lookup breaks out of it, skipping the
    // return and falling through to the exception below, while a full pass returns from inside it.
    missingId: {
      id = R.id.ButtonCloseInAppNotifications;
      // ViewBindings.findChildViewById searches the descendants of rootView, not rootView itself,
      // and its generic result is cast to the local's type on assignment. A view present under
      // this id but of another class therefore throws ClassCastException rather than being treated
      // as missing.
      ImageButton ButtonCloseInAppNotifications = ViewBindings.findChildViewById(rootView, id);
      // Null means no descendant carries this id. The break leaves id set to
      // R.id.ButtonCloseInAppNotifications, which the message below then reports. Each following
      // lookup repeats this pattern with its own id.
      if (ButtonCloseInAppNotifications == null) {
        break missingId;
      }

      id = R.id.Button_Open_DashBoard;
      ImageButton ButtonOpenDashBoard = ViewBindings.findChildViewById(rootView, id);
      if (ButtonOpenDashBoard == null) {
        break missingId;
      }

      id = R.id.Button_Open_DashBoard_layout;
      ConstraintLayout ButtonOpenDashBoardLayout = ViewBindings.findChildViewById(rootView, id);
      if (ButtonOpenDashBoardLayout == null) {
        break missingId;
      }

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

      id = R.id.Layout_InAppNotifications;
      RelativeLayout LayoutInAppNotifications = ViewBindings.findChildViewById(rootView, id);
      if (LayoutInAppNotifications == null) {
        break missingId;
      }

      id = R.id.Layout_Info_Live_Tracking;
      RelativeLayout LayoutInfoLiveTracking = ViewBindings.findChildViewById(rootView, id);
      if (LayoutInfoLiveTracking == null) {
        break missingId;
      }

      id = R.id.LayoutMapView;
      MapWrapperLayout LayoutMapView = ViewBindings.findChildViewById(rootView, id);
      if (LayoutMapView == null) {
        break missingId;
      }

      id = R.id.Layout_Progress;
      RelativeLayout LayoutProgress = ViewBindings.findChildViewById(rootView, id);
      if (LayoutProgress == null) {
        break missingId;
      }

      id = R.id.Layout_ViewPager;
      RelativeLayout LayoutViewPager = ViewBindings.findChildViewById(rootView, id);
      if (LayoutViewPager == null) {
        break missingId;
      }

      id = R.id.Layout_ViewSingle;
      RelativeLayout LayoutViewSingle = ViewBindings.findChildViewById(rootView, id);
      if (LayoutViewSingle == null) {
        break missingId;
      }

      id = R.id.LayoutWelcomeAndDevices;
      ConstraintLayout LayoutWelcomeAndDevices = ViewBindings.findChildViewById(rootView, id);
      if (LayoutWelcomeAndDevices == null) {
        break missingId;
      }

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

      id = R.id.ViewPageInAppNotifications;
      ViewPager ViewPageInAppNotifications = ViewBindings.findChildViewById(rootView, id);
      if (ViewPageInAppNotifications == null) {
        break missingId;
      }

      id = R.id.View_Separator_watch_info;
      View ViewSeparatorWatchInfo = ViewBindings.findChildViewById(rootView, id);
      if (ViewSeparatorWatchInfo == null) {
        break missingId;
      }

      id = R.id.activity_map_navigation_button_layout;
      LinearLayout activityMapNavigationButtonLayout = ViewBindings.findChildViewById(rootView, id);
      if (activityMapNavigationButtonLayout == null) {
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

      id = R.id.bottom_bar;
      RelativeLayout bottomBar = ViewBindings.findChildViewById(rootView, id);
      if (bottomBar == null) {
        break missingId;
      }

      id = R.id.button_AddWatch;
      Button buttonAddWatch = ViewBindings.findChildViewById(rootView, id);
      if (buttonAddWatch == null) {
        break missingId;
      }

      id = R.id.button_center_map;
      ImageButton buttonCenterMap = ViewBindings.findChildViewById(rootView, id);
      if (buttonCenterMap == null) {
        break missingId;
      }

      id = R.id.button_map_childs;
      ImageButton buttonMapChilds = ViewBindings.findChildViewById(rootView, id);
      if (buttonMapChilds == null) {
        break missingId;
      }

      id = R.id.button_map_locate;
      ImageButton buttonMapLocate = ViewBindings.findChildViewById(rootView, id);
      if (buttonMapLocate == null) {
        break missingId;
      }

      id = R.id.button_map_menu;
      ImageButton buttonMapMenu = ViewBindings.findChildViewById(rootView, id);
      if (buttonMapMenu == null) {
        break missingId;
      }

      id = R.id.button_satellite_view;
      ImageButton buttonSatelliteView = ViewBindings.findChildViewById(rootView, id);
      if (buttonSatelliteView == null) {
        break missingId;
      }

      id = R.id.childs_container;
      LinearLayout childsContainer = ViewBindings.findChildViewById(rootView, id);
      if (childsContainer == null) {
        break missingId;
      }

      id = R.id.device_container;
      LinearLayout deviceContainer = ViewBindings.findChildViewById(rootView, id);
      if (deviceContainer == null) {
        break missingId;
      }

      // The root is cast, not searched, because findChildViewById only looks below the root. The
      // cast sits after the device_container lookup, so if the root were not a DrawerLayout, a
      // missing id earlier in the list would still be reported first as a NullPointerException;
      // only otherwise would this line throw ClassCastException.
      DrawerLayout drawerLayout = (DrawerLayout) rootView;

      id = R.id.horizontalScrollView;
      HorizontalScrollView horizontalScrollView = ViewBindings.findChildViewById(rootView, id);
      if (horizontalScrollView == null) {
        break missingId;
      }

      id = R.id.info_window_title;
      TextView infoWindowTitle = ViewBindings.findChildViewById(rootView, id);
      if (infoWindowTitle == null) {
        break missingId;
      }

      id = R.id.layout_active_tracking_bar;
      LinearLayout layoutActiveTrackingBar = ViewBindings.findChildViewById(rootView, id);
      if (layoutActiveTrackingBar == null) {
        break missingId;
      }

      id = R.id.layout_emergency_mode_bar;
      LinearLayout layoutEmergencyModeBar = ViewBindings.findChildViewById(rootView, id);
      if (layoutEmergencyModeBar == null) {
        break missingId;
      }

      id = R.id.layout_infos_bar;
      LinearLayout layoutInfosBar = ViewBindings.findChildViewById(rootView, id);
      if (layoutInfosBar == null) {
        break missingId;
      }

      id = R.id.layout_infos_watch;
      RelativeLayout layoutInfosWatch = ViewBindings.findChildViewById(rootView, id);
      if (layoutInfosWatch == null) {
        break missingId;
      }

      id = R.id.layout_location_status;
      LinearLayout layoutLocationStatus = ViewBindings.findChildViewById(rootView, id);
      if (layoutLocationStatus == null) {
        break missingId;
      }

      id = R.id.layout_multiple_view;
      LinearLayout layoutMultipleView = ViewBindings.findChildViewById(rootView, id);
      if (layoutMultipleView == null) {
        break missingId;
      }

      id = R.id.layout_top;
      ConstraintLayout layoutTop = ViewBindings.findChildViewById(rootView, id);
      if (layoutTop == null) {
        break missingId;
      }

      id = R.id.map_activity_enable_user_location;
      ImageView mapActivityEnableUserLocation = ViewBindings.findChildViewById(rootView, id);
      if (mapActivityEnableUserLocation == null) {
        break missingId;
      }

      id = R.id.map_mask;
      FrameLayout mapMask = ViewBindings.findChildViewById(rootView, id);
      if (mapMask == null) {
        break missingId;
      }

      id = R.id.navigation_item_logout;
      TextView navigationItemLogout = ViewBindings.findChildViewById(rootView, id);
      if (navigationItemLogout == null) {
        break missingId;
      }

      id = R.id.navigation_view;
      NavigationView navigationView = ViewBindings.findChildViewById(rootView, id);
      if (navigationView == null) {
        break missingId;
      }

      id = R.id.sliding_layer_profile;
      SlidingLayer slidingLayerProfile = ViewBindings.findChildViewById(rootView, id);
      if (slidingLayerProfile == null) {
        break missingId;
      }

      id = R.id.svDevicesList;
      ScrollView svDevicesList = ViewBindings.findChildViewById(rootView, id);
      if (svDevicesList == null) {
        break missingId;
      }

      id = R.id.tab_layout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.tv_location_status;
      TextView tvLocationStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvLocationStatus == null) {
        break missingId;
      }

      // Reached only when no lookup broke out of the block, so every argument is non-null.
      // rootView is cast again for the first parameter, and drawerLayout passes that same object
      // for the field of the same name.
      return new ActivityNavFragmentBinding((DrawerLayout) rootView, ButtonCloseInAppNotifications,
          ButtonOpenDashBoard, ButtonOpenDashBoardLayout, ImageUser, ImageViewAddWatch,
          LayoutDevices, LayoutGuardiansContacts, LayoutHowToVideo, LayoutInAppNotifications,
          LayoutInfoLiveTracking, LayoutMapView, LayoutProgress, LayoutViewPager, LayoutViewSingle,
          LayoutWelcomeAndDevices, LayoutWelcomeInfos, TextViewDevices, TextviewEmail,
          TextviewFamilyName, ViewPageInAppNotifications, ViewSeparatorWatchInfo,
          activityMapNavigationButtonLayout, addWatchSetupButton, addWatchSetupNeedPlan,
          addWatchSetupNeedPlanLink, addWatchSetupTitle, bottomBar, buttonAddWatch,
          buttonCenterMap, buttonMapChilds, buttonMapLocate, buttonMapMenu, buttonSatelliteView,
          childsContainer, deviceContainer, drawerLayout, horizontalScrollView, infoWindowTitle,
          layoutActiveTrackingBar, layoutEmergencyModeBar, layoutInfosBar, layoutInfosWatch,
          layoutLocationStatus, layoutMultipleView, layoutTop, mapActivityEnableUserLocation,
          mapMask, navigationItemLogout, navigationView, slidingLayerProfile, svDevicesList,
          tabLayout, tvLocationStatus);
    }
    // Turns the numeric id left by the failed lookup into its resource name, of the form
    // package:type/entry. For example, if layout_top were absent, id would still hold
    // R.id.layout_top and the name would end in id/layout_top.
    String missingId = rootView.getResources().getResourceName(id);
    // Throws rather than returning null, so callers never receive a partly bound object. The
    // message names only the first missing view, even if later ones are absent too.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
