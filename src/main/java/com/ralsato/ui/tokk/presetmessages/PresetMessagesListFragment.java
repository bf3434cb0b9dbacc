/*
 * Lists a device's preset messages and hands add and edit actions to the host activity through
 * Callbacks. Each onResume fetches the list from TokkService. On a successful response a new
 * PresetMessagesAdapter is built over the fetched messages and either the list or an info text is
 * shown; an unsuccessful response only shows a toast. Each row shows a 1-based number and the
 * message text.
 */
package com.ralsato.ui.tokk.presetmessages;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemClick;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.ralsato.RalsaToApplication;
import com.ralsato.R;
import com.ralsato.framework.model.tokk.presetmessages.PresetMessage;
import com.ralsato.framework.model.tokk.presetmessages.PresetMessages;
import com.ralsato.framework.service.TokkService;
import com.ralsato.framework.service.event.TokkEvent;
import com.ralsato.ui.AppUtils;
import com.ralsato.ui.BaseFragment;
import com.ralsato.util.FlavourUtil;

import java.util.ArrayList;

public class PresetMessagesListFragment extends BaseFragment {


    /**
     * Callbacks interface that all activities using this must implement
     */
    public interface Callbacks {
        /**
         * addPresetMessage receives only the device id, while editPresetMessage also receives the
         * tapped PresetMessage taken from the adapter.
         */
        public void addPresetMessage(int deviceId);
        public void editPresetMessage(int deviceId, PresetMessage presetMessage);
    }

    /**
     * Written by newInstance and read in onCreate.
     */
    public static final String ARG_DEVICE_ID = "deviceId";

    @BindView(com.cosmo.missioncontrol.R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.preset_messages_list)
    ListView listView;

    @BindView(R.id.preset_messages_infos)
    TextView tvInfos;

    @BindView(R.id.button_add)
    FloatingActionButton addButton;

    @BindView(R.id.activity_spinner)
    ProgressBar activitySpinner;

    private int deviceId;

    /**
     * Replaced on every successful fetch.
     */
    private PresetMessagesAdapter adapter;

    /**
     * Result of the last successful fetch. The adapter is built over its list, or over an empty
     * list when this is null.
     */
    private PresetMessages presetMessages;

    private TokkService tokkService =
            RalsaToApplication.getServiceComponent().getTokkService();

    public static Fragment newInstance(int deviceId) {
        Bundle args = new Bundle();
        args.putInt(ARG_DEVICE_ID, deviceId);

        Fragment fragment = new PresetMessagesListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private Callbacks callbacks;

    public PresetMessagesListFragment() {}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Throws unless the host implements Callbacks, since add and edit clicks are handed only
        // to it.
        if (!(getActivity() instanceof PresetMessagesListFragment.Callbacks)) {
            throw new IllegalArgumentException("Activity must implement AlarmsFragment.Callbacks");
        }
        callbacks = (PresetMessagesListFragment.Callbacks) getActivity();

        // getArguments() must be non-null here, so the fragment has to be created through
        // newInstance.
        deviceId = getArguments().getInt(ARG_DEVICE_ID);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_preset_messages, container, false);
        ButterKnife.bind(this, v);

        // Pads the toolbar top by the status bar height and rlPMContainer's bottom by the
        // navigation bar height, keeping the container's other paddings.
        toolbar.setPadding(0, AppUtils.getStatusBarHeight(requireActivity()), 0, 0);
        RelativeLayout rl = v.findViewById(R.id.rlPMContainer);
        rl.setPadding(
                rl.getPaddingLeft(),
                rl.getPaddingTop(),
                rl.getPaddingRight(),
                AppUtils.getNavigationBarHeight(requireActivity()));

        // When isCosmoApp, isAccuTimeApp or isUKidApp is true, the back icon is used. isCosmoApp
        // shows the action bar title, while the other two hide it and write the title into
        // TextView_Title inside the toolbar when that view exists. Every other flavour just hides
        // the title. All flavours show the up button.
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        activity.setSupportActionBar(toolbar);
        if(activity.getSupportActionBar() != null) {
            if (FlavourUtil.isCosmoApp() || FlavourUtil.isAccuTimeApp() || FlavourUtil.isUKidApp()) {
                activity.getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_icon);
                if(FlavourUtil.isCosmoApp()){
                    activity.getSupportActionBar().setTitle(R.string.title_activity_preset_messages);
                    activity.getSupportActionBar().setDisplayShowTitleEnabled(true);
                }else{
                    activity.getSupportActionBar().setDisplayShowTitleEnabled(false);
                    TextView title = toolbar.findViewById(R.id.TextView_Title);
                    if(title != null){
                        title.setText(R.string.title_activity_preset_messages);
                    }
                }
            } else {
                activity.getSupportActionBar().setDisplayShowTitleEnabled(false);
            }
            activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Fetching in onResume reloads the list each time this screen becomes active again, such
        // as when returning from another screen. The subscription is added to compositeDisposable.
        compositeDisposable.add(tokkService.fetchPresetMessages(deviceId).subscribe(this::onGetPresetMessages));
    }

    @OnClick(R.id.button_add)
    public void onAddButtonClicked() {
        callbacks.addPresetMessage(deviceId);
    }

    @OnItemClick(R.id.preset_messages_list)
    public void editPresetMessage(int position) {
        callbacks.editPresetMessage(deviceId, adapter.getItem(position));
    }

    private void onGetPresetMessages(TokkEvent.GetPresetMessages getPresetMessagesEvent) {
        if ( getPresetMessagesEvent.response.isSuccessful() ) {
            this.presetMessages = getPresetMessagesEvent.presetMessages;
            // A fresh adapter is built per fetch because its constructor reads presetMessages at
            // creation time.
            adapter = new PresetMessagesAdapter(getActivity());
            listView.setAdapter(adapter);

            // When the result is null or has no messages, the ListView is swapped for the tvInfos
            // text; otherwise the list is shown and the info hidden.
            adapter.notifyDataSetChanged();

            if ( presetMessages == null || presetMessages.getMessages().size() <= 0 ) {
                listView.setVisibility(View.GONE);
                tvInfos.setVisibility(View.VISIBLE);
            }
            else {
                listView.setVisibility(View.VISIBLE);
                tvInfos.setVisibility(View.GONE);
            }
        }
        else {
            Toast.makeText(getActivity(),
                    getString(R.string.toast_error_when_getting_preset_messages),
                    Toast.LENGTH_LONG).show();
        }
    }

    private void addPresetMessage(String message) {
        showActivitySpinner(true);
        PresetMessage presetMessage = new PresetMessage(-1, message);
        tokkService.addPresetMessage(deviceId,presetMessage);
    }

    private void showActivitySpinner(Boolean show) {
        if (show) {
            // FLAG_NOT_TOUCHABLE makes the window ignore touches while the spinner is visible, and
            // hiding the spinner clears the flag.
            getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            activitySpinner.setVisibility(View.VISIBLE);
        }
        else {
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            activitySpinner.setVisibility(View.GONE);
        }
    }

    /**
     * Holds a row's two TextViews, bound once when the row is inflated and then kept in the row's
     * tag.
     */
    static class ViewHolder {
        @BindView(R.id.preset_message)
        TextView tvPresetMessage;

        @BindView(R.id.preset_index)
        TextView tvPresetIndex;

        public ViewHolder(View view){
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Inner class, so it reads the fragment's presetMessages when constructed.
     */
    private class PresetMessagesAdapter extends ArrayAdapter<PresetMessage> {
        private Context mContext;

        public PresetMessagesAdapter(Context context) {
            // The adapter is backed by the fetched list itself, or by an empty list when there is
            // none. The 0 resource id is never used because getView inflates its own row layout.
            super(context, 0, presetMessages != null ? presetMessages.getMessages() : new ArrayList<PresetMessage>());
            mContext = context;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder presetMessageViewHolder;
            // Inflates and tags a row only when the ListView has none to recycle; recycled rows
            // get their ViewHolder back from the tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_preset_message, null);
                presetMessageViewHolder = new ViewHolder(convertView);
                convertView.setTag(presetMessageViewHolder);
            } else {
                presetMessageViewHolder = (ViewHolder) convertView.getTag();
            }

            PresetMessage presetMessage = getItem(position);

            // Shows the 1-based position followed by a dot, for example position 0 becomes "1.",
            // independent of the message's own index.
            presetMessageViewHolder.tvPresetIndex.setText(String.format("%d.",position+1));

            // The message text is set only for non-null items.
            if (presetMessage != null) {
                presetMessageViewHolder.tvPresetMessage.setText(presetMessage.getMessage());
            }

            return convertView;
        }
    }

}
