/*
 * Lists the devices from DeviceService as tappable rows and forwards every settings choice to the
 * hosting activity through the Callbacks interface. onCreate requires the activity to implement
 * Callbacks. onCreateView binds the click handlers and subscribes to the device list, and the
 * result builds one row per device inside device_container. Each row loads its device picture
 * asynchronously and opens that device's watch settings on tap. All subscriptions go into the
 * compositeDisposable inherited from BaseFragment.
 */
package com.ralsato.ui.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.makeramen.RoundedImageView;
import com.ralsato.RalsaToApplication;
import com.ralsato.R;
import com.ralsato.framework.model.Device;
import com.ralsato.framework.service.DeviceService;
import com.ralsato.framework.service.ImageService;
import com.ralsato.ui.BaseFragment;

import java.util.ArrayList;
import java.util.Collection;

import timber.log.Timber;

public class SettingsFragment extends BaseFragment {

    private Callbacks callbacks;
    private DeviceService deviceService = RalsaToApplication.getServiceComponent().getDeviceService();
    private ImageService imageService = RalsaToApplication.getServiceComponent().getImageService();

    private Collection<Device> devices;

    public static SettingsFragment newInstance() {
        return new SettingsFragment();
    }

    /**
     * Implemented by the host activity; each method is one screen this fragment can open.
     */
    public interface Callbacks {
        void editMyProfile();
        void editContacts();
        void editWatchSettings(Device watch);
        void editUnitsAndPushNotifications();
    };

    @Override
    public void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Checked at creation so a host without the interface fails at once instead of at the
        // first click.
        if (!(getActivity() instanceof Callbacks)) {
            throw new IllegalArgumentException("Activity should be an instance of SettingsFragment.Callbacks.");
        }

        callbacks = (Callbacks)getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_settings, container, false);
        ButterKnife.bind(this, v);
        // Load errors are ignored, so a failed load leaves the device container empty.
        compositeDisposable.add(deviceService.getDeviceListObservable(false)
                .subscribe(this::onGetDevices, throwable -> {

                }));
        return v;
    }

    /**
     * Rows are only drawn while the fragment still has a view; a result that arrives after the
     * view is gone is stored in devices but not shown. Each call appends one row per device to
     * whatever the container already holds.
     */
    private void onGetDevices(ArrayList<Device> devs){
        devices = devs;
        if(getView()!=null){
            // The fragment view's parent is used only as the inflation parent for layout params;
            // rows are attached to deviceContainer, not to it.
            ViewGroup root = (ViewGroup)getView().getParent();
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            ViewGroup deviceContainer = getView().findViewById(R.id.device_container);
            for (Device child : devices) {
                View rowItem = newDeviceView(inflater, root, child);
                deviceContainer.addView(rowItem);
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    public void handleEditWatchSettings(Device watch) {
        callbacks.editWatchSettings(watch);
    }


    @OnClick(R.id.setting_units_and_push_notifications)
    public void handleUnitsAndPushNotifications() {
        callbacks.editUnitsAndPushNotifications();
    }

    @OnClick(R.id.setting_profile)
    public void handleEditMyProfile() {
        callbacks.editMyProfile();
    }

    @OnClick(R.id.setting_contacts)
    public void handleContacts() {
        callbacks.editContacts();
    }

    /**
     * Builds one row: the device's first name, a picture loaded asynchronously, and a click
     * listener that passes this watch to the host.
     */
    private View newDeviceView(LayoutInflater inflater, ViewGroup root, Device watch) {
        View rowLayout = inflater.inflate(R.layout.nav_device_row_item, root, false);

        TextView displayName = rowLayout.findViewById(R.id.device_first_name);
        displayName.setTextColor(getResources().getColor(R.color.grey_dark, null));
        displayName.setText(watch.getFirstName());

        RoundedImageView childPhoto = rowLayout.findViewById(R.id.device_photo);

        // A null bitmap is logged and the image view keeps its current content; load errors are
        // ignored.
        compositeDisposable.add(imageService.getDevicePicture(watch.getId())
                .subscribe(bitmap -> {
                    if (bitmap != null) {
                        childPhoto.setImageBitmap(bitmap);
                        childPhoto.invalidate();
                    } else {
                        Timber.e("Error when retrieving child image");
                    }
                }, throwable -> {

                }));

        // Each listener captures its own watch, so a tap opens settings for the device of that
        // row.
        rowLayout.setOnClickListener((View v) -> {
            handleEditWatchSettings(watch);
        });

        return rowLayout;
    }

}
