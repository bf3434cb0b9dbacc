/*
 * Shows the call history of one device as a list. The device id arrives through the fragment
 * arguments that newInstance sets. onCreateView binds the views, sets up the toolbar and
 * subscribes to the device service's call history, putting each emitted list into a new
 * CallLogAdapter. Each row shows a call-type icon, the description, the date with a formatted
 * duration, and the device picture, which loadUserImage fetches for every row. Every subscription
 * goes into the shared compositeDisposable, which onStop disposes.
 */
package com.ralsato.ui.calllog;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.makeramen.RoundedImageView;
import com.ralsato.RalsaToApplication;
import com.ralsato.R;
import com.ralsato.framework.api.model.CallLogItem;
import com.ralsato.framework.service.DeviceService;
import com.ralsato.framework.service.ImageService;
import com.ralsato.ui.AppUtils;
import com.ralsato.ui.BaseFragment;
import com.ralsato.util.FlavourUtil;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.text.SimpleDateFormat;
import java.util.List;

import timber.log.Timber;

/**
 * A simple Fragment class for viewing call logs between parent and user
 */
public class CallLogFragment extends BaseFragment {

    /**
     * Bundle key that newInstance writes and onCreateView reads for the device id.
     */
    private static final String ARG_DEVICE_ID = "deviceId";

    private static final String LOG_TAG = CallLogFragment.class.getName();

    @BindView(R.id.call_log_list)
    ListView listView;

    @BindView(R.id.call_log_infos)
    TextView tvLogInfos;

    @BindView(com.cosmo.missioncontrol.R.id.toolbar)
    Toolbar toolbar;

    /**
     * Both services are taken from the application's service component when the fragment object is
     * constructed, so that component must already exist.
     */
    private DeviceService deviceService = RalsaToApplication.getServiceComponent().getDeviceService();
    private ImageService imageService = RalsaToApplication.getServiceComponent().getImageService();
    /**
     * Current call list; each emission replaces it and it becomes the backing list of the new
     * adapter.
     */
    private List<CallLogItem> calls;
    /**
     * Device id read from the arguments; loadUserImage uses it for the picture of every row.
     */
    private int deviceId;
    private CallLogAdapter adapter;

    /**
     * Keeps the device id in the arguments bundle so the system can recreate the fragment with the
     * same id; onCreateView reads it through getArguments, which is only set when the fragment is
     * built here.
     */
    public static Fragment newInstance(int deviceId) {
        Bundle args = new Bundle();
        args.putInt(ARG_DEVICE_ID, deviceId);

        Fragment fragment = new CallLogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_call_log, container, false);
        // Binds the annotated fields to views in the inflated layout; the toolbar and list are
        // used right below, so this must come first.
        ButterKnife.bind(this, view);

        // Top padding equal to the status bar height keeps the toolbar content below the status
        // bar.
        toolbar.setPadding(0, AppUtils.getStatusBarHeight(requireActivity()), 0, 0);
        AppCompatActivity activity = (AppCompatActivity)requireActivity();
        activity.setSupportActionBar(toolbar);
        if (activity.getSupportActionBar() != null) {
            // The three flavour checks get a custom back icon and a titled bar, and any other
            // flavour hides the title; the up button is enabled in both cases.
            if(FlavourUtil.isCosmoApp() || FlavourUtil.isAccuTimeApp() || FlavourUtil.isUKidApp()){
                activity.getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_icon);
                activity.getSupportActionBar().setTitle(R.string.title_activity_call_log);
                activity.getSupportActionBar().setDisplayShowTitleEnabled(true);
            } else {
                activity.getSupportActionBar().setDisplayShowTitleEnabled(false);
            }
            activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        deviceId = getArguments().getInt(ARG_DEVICE_ID);

        // Results arrive in onNext, and onSubscribe stores the subscription in
        // compositeDisposable.
        deviceService.getCallHistory(deviceId)
                .subscribe(new Observer<List<CallLogItem>>()
                {
                    @Override
                    public void onSubscribe(Disposable d) {
                        compositeDisposable.add(d);
                    }

                    @Override
                    public void onNext(List<CallLogItem> callLogs) {
                        // Every emission gets a fresh adapter built on the new list. An empty list
                        // hides the list and shows the info text instead, so 0 items shows
                        // tvLogInfos and 3 items shows the list.
                        calls = callLogs;
                        listView.setAdapter(new CallLogAdapter());
                        if(calls.size() > 0){
                            listView.setVisibility(View.VISIBLE);
                            tvLogInfos.setVisibility(View.GONE);
                        } else {
                            listView.setVisibility(View.GONE);
                            tvLogInfos.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the error is logged and a short toast is shown, and the views
                        // keep the visibility they were inflated with.
                        Timber.e(e);
                        Toast.makeText(getContext(), R.string.toast_error_when_getting_call_history, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete() {

                    }
                });

        return view;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Disposing drops all pending call-history and picture subscriptions when the fragment
        // stops.
        compositeDisposable.dispose();
    }

    /**
     * Fetches the device picture and shows it as a circular drawable in the row's image view.
     * Every row uses the same device id, so every row shows the same picture. An OutOfMemoryError
     * while building the drawable is only logged, and so is a null bitmap; both leave the previous
     * image in place. On error the cached picture is used instead, but only while the fragment is
     * attached to an activity, because getResources needs that.
     */
    private void loadUserImage(final ViewHolder holder) {
        // load the user profile picture
            compositeDisposable.add(imageService.getDevicePicture(deviceId)
                    .subscribe(bitmap -> {
                                if (bitmap != null) {
                                    try {
                                        RoundedBitmapDrawable roundedDrawable = RoundedBitmapDrawableFactory.create(getResources(), bitmap);
                                        roundedDrawable.setCircular(true);
                                        holder.imgUser.setImageDrawable(roundedDrawable);
                                    } catch (OutOfMemoryError e) {
                                        Timber.e(e);
                                    }
                                } else {
                                    Timber.e("Unable to load user image");
                                }
                            }, e -> {
                                // fall back to the cached picture
                                if (getActivity() != null){
                                    Bitmap bitmap = imageService.getCachedDevicePicture(deviceId);
                                    RoundedBitmapDrawable roundedDrawable = RoundedBitmapDrawableFactory.create(getResources(), bitmap);
                                    roundedDrawable.setCircular(true);
                                    holder.imgUser.setImageDrawable(roundedDrawable);
                                }
                            }
                    ));
    }

    private class CallLogAdapter extends ArrayAdapter<CallLogItem> {

        public CallLogAdapter() {
            // Resource id 0 is passed because getView inflates its own row layout; the adapter
            // uses the calls list as it is at construction.
            super(requireActivity(), 0, calls);
        }

        @NonNull
        @Override
        public View getView(final int position, View convertView, @NonNull ViewGroup parent) {

            final ViewHolder holder;
            // A recycled row reuses the holder stored in its tag, so view lookups happen only when
            // a row is first inflated.
            if (convertView == null){
                convertView = requireActivity().getLayoutInflater().inflate(R.layout.row_item_call, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder)convertView.getTag();
            }

            final CallLogItem item = getItem(position);

            if (item != null){
                // display image: 0 = missed, 1 = incoming, 2 = outgoing
                switch (item.getType()) {
                    // A type other than 0, 1 or 2 matches no case and leaves the icon as it is.
                    case 0:
                        holder.imgType.setImageResource(R.drawable.ic_missed_call);
                        break;
                    case 1:
                        holder.imgType.setImageResource(R.drawable.ic_incoming_call);
                        break;
                    case 2:
                        holder.imgType.setImageResource(R.drawable.ic_outgoing_call);
                        break;
                }

                holder.txtDescription.setText(item.getDescription());

                StringBuilder build = new StringBuilder();
                // The call time is formatted with the default locale's date-time format.
                build.append(SimpleDateFormat.getDateTimeInstance().format(item.getTime()));
                build.append(" - ");

                // append the duration to the date
                int duration = item.getDuration();

                // Duration is in seconds and is split into hours, minutes and seconds. For 3725:
                // 3725 / 3600 = 1 hour, 3725 % 3600 = 125, 125 / 60 = 2 minutes, 125 % 60 = 5
                // seconds. For 125 the middle branch gives 2 minutes 5 seconds. The checks are
                // strict, so exactly 3600 takes the minute branch as 60 minutes 0 seconds, and
                // exactly 60 shows as 60 seconds.
                if (duration > 3600) {
                    build.append(duration / 3600).append(getString(R.string.hour)).append(" ");
                    duration %= 3600;
                    build.append(duration / 60).append(getString(R.string.minute)).append(" ");
                    build.append(duration % 60).append(getString(R.string.second));
                } else if (duration > 60) {
                    build.append(duration / 60).append(getString(R.string.minute)).append(" ");
                    build.append(duration % 60).append(getString(R.string.second));
                } else {
                    build.append(duration).append(getString(R.string.second));
                }

                // set it to the text view
                holder.txtTime.setText(build.toString());
            }

            // The picture is requested each time getView runs, for recycled rows and for rows
            // whose item is null as well.
            loadUserImage(holder);

            return convertView;
        }
    }

    /**
     * Caches a row's child views; ButterKnife binds them once for each inflated row, and the
     * holder is kept in the row's tag.
     */
    static class ViewHolder {
        @BindView(R.id.user_image)
        RoundedImageView imgUser;

        @BindView(R.id.call_time)
        TextView txtTime;

        @BindView(R.id.call_description)
        TextView txtDescription;

        @BindView(R.id.call_type)
        ImageView imgType;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
