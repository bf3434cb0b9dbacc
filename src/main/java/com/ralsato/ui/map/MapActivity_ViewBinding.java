/*
 * Connects a MapActivity to its layout. The constructor looks up each view by id in a root view,
 * stores it in the activity's fields, and attaches click listeners that forward to the activity's
 * handler methods. Required views fail at once with an exception naming the field or method. Three
 * add-watch views are optional and get a listener only when present. Views with listeners are also
 * kept in this object's own fields, so unbind can detach each listener and clear both sets of
 * fields. Construct once after the layout is in place, and call unbind exactly once.
 */
package com.ralsato.ui.map;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.navigation.NavigationView;
import com.ralsato.R;
import com.ralsato.ui.view.SlidingLayer;

@SuppressWarnings("WeakerAccess")
@UiThread
public class MapActivity_ViewBinding implements Unbinder {

    /**
     * The activity whose fields are filled. unbind sets it to null, and that is how a second
     * unbind call is detected.
     */
    private MapActivity target;

    /**
     * This and the following view fields keep each view that got a click listener. The activity
     * has no field for several of them (enable user location, locate, center map, dashboard, the
     * add-watch views), yet unbind needs them to remove the listeners.
     */
    private View mapChildsButton;

    private View satelliteButton;

    private View viewDeviceButton;

    private View enableUserLocationView;

    private View addWatchButton;

    private View addWatchSetupButton;

    private View addWatchSetupNeedPlanLink;

    private View locateUserButton;

    private View centerMapButton;

    private View dashBoardButton;

    @UiThread
    public MapActivity_ViewBinding(MapActivity target) {
        // Uses the window's decor view as the lookup root, so any view in the activity's content
        // can be found. The layout must already be set, or the required lookups throw.
        this(target, target.getWindow().getDecorView());
    }

    /**
     * source is the root searched for every id below, and its context is also used to load the two
     * drawables at the end.
     */
    @UiThread
    public MapActivity_ViewBinding(final MapActivity target, View source) {
        this.target = target;

        // findRequiredView throws an IllegalStateException naming the quoted field when the id is
        // absent. The AsType variants also check the view's class. So a layout missing one of
        // these ids fails here, not later with a null field.
        target.mLayoutDevices = Utils.findRequiredView(source, R.id.LayoutDevices, "field 'mLayoutDevices'");
        target.svDevicesList = Utils.findRequiredViewAsType(source, R.id.svDevicesList, "field 'svDevicesList'",
                ScrollView.class);
        target.statusCardLayer = Utils.findRequiredViewAsType(source, R.id.sliding_layer_profile,
                "field 'statusCardLayer'", SlidingLayer.class);
        target.layoutMapMask = Utils.findRequiredViewAsType(source, R.id.map_mask, "field 'layoutMapMask'",
                FrameLayout.class);
        target.buttonMapMenu = Utils.findRequiredViewAsType(source, R.id.button_map_menu, "field 'buttonMapMenu'",
                ImageButton.class);
        // This id comes from com.cosmo.missioncontrol.R, not com.ralsato.R. The layout must use
        // that resource's toolbar id.
        target.toolbar = Utils.findRequiredViewAsType(source, com.cosmo.missioncontrol.R.id.toolbar, "field 'toolbar'",
                Toolbar.class);
        target.drawerLayout = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'drawerLayout'",
                DrawerLayout.class);
        target.navigationView = Utils.findRequiredViewAsType(source, R.id.navigation_view, "field 'navigationView'",
                NavigationView.class);
        target.llDevicesHeaderList = Utils.findRequiredViewAsType(source, R.id.layout_multiple_view,
                "field 'llDevicesHeaderList'", LinearLayout.class);
        // This view backs both a field and a click handler. It is looked up once, with a
        // description naming both, then cast to ImageButton for the field.
        View view = Utils.findRequiredView(source, R.id.button_map_childs, "field 'buttonMapChilds' and method 'onMapChilds'");
        target.buttonMapChilds = Utils.castView(view, R.id.button_map_childs, "field 'buttonMapChilds'",
                ImageButton.class);
        // Kept so unbind can still remove the listener after the activity field has been cleared.
        mapChildsButton = view;
        // The debouncing listener ignores further clicks until a reset posted to the main thread
        // runs. So a rapid double tap reaches onMapChilds once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onMapChilds();
            }
        });
        target.mLayout_Infos_Watch =
                Utils.findRequiredViewAsType(source, R.id.layout_infos_watch, "field 'mLayout_Infos_Watch'",
                        RelativeLayout.class);
        target.mLayoutInfosBar = Utils.findRequiredView(source, R.id.Layout_child_bar, "field 'mLayoutInfosBar'");
        target.mLayoutInfosBarButton =
                Utils.findRequiredView(source, R.id.Button_Open_DashBoard_layout, "field 'mLayoutInfosBarButton'");
        target.mChildName = Utils.findRequiredViewAsType(source, R.id.childName, "field 'mChildName'",
                TextView.class);
        target.mDevice_BatteryLevel = Utils.findRequiredViewAsType(source, R.id.device_batteryLevel,
                "field 'mDevice_BatteryLevel'", TextView.class);
        target.mDeviceGpsDate = Utils.findRequiredViewAsType(source, R.id.device_gps_date, "field 'mDeviceGpsDate'",
                TextView.class);
        target.mDeviceAddress = Utils.findRequiredViewAsType(source, R.id.device_address, "field 'mDeviceAddress'",
                TextView.class);
        target.mDeviceCity = Utils.findRequiredViewAsType(source, R.id.device_city, "field 'mDeviceCity'",
                TextView.class);
        target.mlayout_infos_bar =
                Utils.findRequiredViewAsType(source, R.id.layout_infos_bar, "field 'mlayout_infos_bar'",
                        LinearLayout.class);
        target.mLayout_Active_Tracking_Bar =
                Utils.findRequiredViewAsType(source, R.id.layout_active_tracking_bar,
                        "field 'mLayout_Active_Tracking_Bar'", LinearLayout.class);
        target.mLayoutMapView = Utils.findRequiredViewAsType(source, R.id.LayoutMapView, "field 'mLayoutMapView'",
                MapWrapperLayout.class);
        target.mLayoutWelcomeAndDevices =
                Utils.findRequiredView(source, R.id.LayoutWelcomeAndDevices, "field 'mLayoutWelcomeAndDevices'");
        target.mLayoutProgress = Utils.findRequiredView(source, R.id.Layout_Progress, "field 'mLayoutProgress'");
        target.mLayoutWelcomeInfos =
                Utils.findRequiredView(source, R.id.LayoutWelcomeInfos, "field 'mLayoutWelcomeInfos'");
        // The view variable is reused for each click target, so each reference is copied into its
        // own field before the variable is overwritten.
        view = Utils.findRequiredView(source, R.id.button_satellite_view, "field 'button_satellite_view' and method 'onSatelliteClick'");
        target.button_satellite_view = Utils.castView(view, R.id.button_satellite_view,
                "field 'button_satellite_view'", ImageButton.class);
        satelliteButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onSatelliteClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.Button_View_Device,
                "field 'buttonViewDevice' and method 'onViewDevice'");
        target.buttonViewDevice = Utils.castView(view, R.id.Button_View_Device, "field 'buttonViewDevice'",
                Button.class);
        viewDeviceButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // Unlike the other handlers, onViewDevice and onShowUserLocation receive the
                // clicked view.
                target.onViewDevice(p0);
            }
        });
        target.layoutInfoLiveTracking =
                Utils.findRequiredViewAsType(source, R.id.Layout_Info_Live_Tracking, "field 'layoutInfoLiveTracking'",
                        ViewGroup.class);
        target.locationStatusLayout = Utils.findRequiredViewAsType(source, R.id.layout_location_status,
                "field 'locationStatusLayout'", LinearLayout.class);
        target.locationStatusTv = Utils.findRequiredViewAsType(source, R.id.tv_location_status,
                "field 'locationStatusTv'", TextView.class);
        // Required, but bound only for its click handler, since the activity has no field for it.
        view = Utils.findRequiredView(source, R.id.map_activity_enable_user_location,
                "method 'onShowUserLocation'");
        enableUserLocationView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onShowUserLocation(p0);
            }
        });
        // Plain findViewById returns null when the layout lacks the id, so these three add-watch
        // views are optional. When one is missing there is no exception and no listener, and
        // unbind skips it.
        view = source.findViewById(R.id.button_AddWatch);
        if (view != null) {
            addWatchButton = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.onAddWatchClicked();
                }
            });
        }
        // Routes to the same onAddWatchClicked handler as button_AddWatch, so either view starts
        // the same action.
        view = source.findViewById(R.id.add_watch_setup_button);
        if (view != null) {
            addWatchSetupButton = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.onAddWatchClicked();
                }
            });
        }
        // The need-plan link goes to onSignUpClicked instead of the add-watch handler.
        view = source.findViewById(R.id.add_watch_setup_need_plan_link);
        if (view != null) {
            addWatchSetupNeedPlanLink = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.onSignUpClicked();
                }
            });
        }
        view = Utils.findRequiredView(source, R.id.button_map_locate, "method 'onLocateUser'");
        locateUserButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onLocateUser();
            }
        });
        view = Utils.findRequiredView(source, R.id.button_center_map, "method 'onCenterMap'");
        centerMapButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onCenterMap();
            }
        });
        view = Utils.findRequiredView(source, R.id.Button_Open_DashBoard, "method 'onDashBoardClick'");
        dashBoardButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onDashBoardClick();
            }
        });

        // The two refresh-state drawables are resolved once through the source view's context and
        // kept on the activity. unbind leaves them set.
        Context context = source.getContext();
        target.startRefreshDevice = ContextCompat.getDrawable(context, R.drawable.device_refresh);
        target.stopRefreshDevice = ContextCompat.getDrawable(context, R.drawable.ic_refresh_device);
    }

    /**
     * A subclass overriding this must call super so the activity fields and listeners are still
     * released.
     */
    @CallSuper
    @Override
    public void unbind() {
        MapActivity target = this.target;
        // A second call finds target already null and throws, so unbind must run exactly once per
        // binding.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared first, so the binding drops its hold on the activity before the view fields are
        // reset.
        this.target = null;

        // Nulls every view field the constructor assigned, so the activity stops referencing the
        // view tree.
        target.mLayoutDevices = null;
        target.svDevicesList = null;
        target.statusCardLayer = null;
        target.layoutMapMask = null;
        target.buttonMapMenu = null;
        target.toolbar = null;
        target.drawerLayout = null;
        target.navigationView = null;
        target.llDevicesHeaderList = null;
        target.buttonMapChilds = null;
        target.mLayout_Infos_Watch = null;
        target.mLayoutInfosBar = null;
        target.mLayoutInfosBarButton = null;
        target.mChildName = null;
        target.mDevice_BatteryLevel = null;
        target.mDeviceGpsDate = null;
        target.mDeviceAddress = null;
        target.mDeviceCity = null;
        target.mlayout_infos_bar = null;
        target.mLayout_Active_Tracking_Bar = null;
        target.mLayoutMapView = null;
        target.mLayoutWelcomeAndDevices = null;
        target.mLayoutProgress = null;
        target.mLayoutWelcomeInfos = null;
        target.button_satellite_view = null;
        target.buttonViewDevice = null;
        target.layoutInfoLiveTracking = null;
        target.locationStatusLayout = null;
        target.locationStatusTv = null;

        // The required listener views were always assigned by the constructor, so they are cleared
        // without null checks. Setting the listener to null detaches the anonymous listener that
        // captures the activity.
        mapChildsButton.setOnClickListener(null);
        mapChildsButton = null;
        satelliteButton.setOnClickListener(null);
        satelliteButton = null;
        viewDeviceButton.setOnClickListener(null);
        viewDeviceButton = null;
        enableUserLocationView.setOnClickListener(null);
        enableUserLocationView = null;
        // The optional views are null when their id was absent at bind time, hence the checks.
        if (addWatchButton != null) {
            addWatchButton.setOnClickListener(null);
            addWatchButton = null;
        }
        if (addWatchSetupButton != null) {
            addWatchSetupButton.setOnClickListener(null);
            addWatchSetupButton = null;
        }
        if (addWatchSetupNeedPlanLink != null) {
            addWatchSetupNeedPlanLink.setOnClickListener(null);
            addWatchSetupNeedPlanLink = null;
        }
        locateUserButton.setOnClickListener(null);
        locateUserButton = null;
        centerMapButton.setOnClickListener(null);
        centerMapButton = null;
        dashBoardButton.setOnClickListener(null);
        dashBoardButton = null;
    }
}
