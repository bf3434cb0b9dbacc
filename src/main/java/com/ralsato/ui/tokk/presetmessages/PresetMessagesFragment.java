/*
 * Edits one preset message for a device: it creates a new one when the index is -1, updates an
 * existing one otherwise, and can delete existing ones. The host activity must implement
 * Callbacks, and newInstance arguments supply the device id, index and text. Save from the options
 * menu validates the text, sets isSaving, shows a touch-blocking spinner and calls TokkService.
 * The response handler then either finishes the activity or clears isSaving and invalidates the
 * menu, so onPrepareOptionsMenu re-enables save. Delete calls TokkService directly and reports
 * through the callbacks.
 */
package com.ralsato.ui.tokk.presetmessages;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ralsato.RalsaToApplication;
import com.ralsato.R;
import com.ralsato.framework.model.tokk.presetmessages.PresetMessage;
import com.ralsato.framework.service.TokkService;
import com.ralsato.framework.service.event.TokkEvent;
import com.ralsato.ui.AppUtils;
import com.ralsato.ui.BaseFragment;
import com.ralsato.util.FlavourUtil;

public class PresetMessagesFragment extends BaseFragment {


    /**
     * Bundle keys written by newInstance and read back in onCreate.
     */
    private static final String ARG_DEVICE_ID = "deviceId";

    private static final String ARG_PRESET_MESSAGE_INDEX = "presetMessage_index";
    private static final String ARG_PRESET_MESSAGE_TEXT = "presetMessage_text";
    /**
     * Host contract. onCreate throws if the activity does not implement it, and the toolbar's
     * navigation button and delete results report through it.
     */
    public interface Callbacks {
        public void onCancel();
        public void onSaveFailed();
        public void onSaveComplete();
        public void onDeleteFailed();
        public void onDeleteComplete();
    }

    private Callbacks callbacks;

    @BindView(com.cosmo.missioncontrol.R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.edPresetMessage)
    EditText editTxtMessage;

    @BindView(R.id.preset_message_delete)
    Button btnDelete;

    @BindView(R.id.rlPresetMsg)
    RelativeLayout rlPresetMsg;

    @BindView(R.id.activity_spinner)
    ProgressBar activitySpinner;

    /**
     * True from saveOrUpdate until a failed add or edit resets it. While it is set,
     * onPrepareOptionsMenu keeps save disabled.
     */
    private boolean isSaving;

    private int deviceId;

    /**
     * Index of the message being edited. -1 means a new message, which hides delete and makes save
     * call addPresetMessage.
     */
    private int mIndex;

    /**
     * Holds the argument text at first, then whatever valid() last read from the EditText; that
     * latest value is what save sends.
     */
    private String mMessage;

    private TokkService tokkService =
            RalsaToApplication.getServiceComponent().getTokkService();

    /**
     * Packs the device id, message index (-1 for new) and text into the fragment arguments, which
     * the framework keeps when it re-creates the fragment.
     */
    public static Fragment newInstance(int deviceId, int iPresetMessage, String presetMessage) {
        Bundle args = new Bundle();
        args.putInt(ARG_DEVICE_ID, deviceId);
        args.putInt(ARG_PRESET_MESSAGE_INDEX, iPresetMessage);
        args.putString(ARG_PRESET_MESSAGE_TEXT, presetMessage);

        Fragment fragment = new PresetMessagesFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public PresetMessagesFragment() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // These defaults remain when no arguments were set: a new message for device -1 with empty
        // text.
        deviceId = -1;
        mIndex = -1;
        mMessage = "";
        isSaving = false;

        // Fails fast when the host cannot receive the callbacks.
        if (!(getActivity() instanceof Callbacks)) {
            throw new IllegalArgumentException("Activity should implements Callbacks");
        }
        callbacks = (PresetMessagesFragment.Callbacks) getActivity();

        if ( getArguments() != null ) {
            // Bundle.getInt returns 0 for a missing key, so a Bundle without the index would be
            // treated as editing index 0, not as a new message.
            deviceId = getArguments().getInt(ARG_DEVICE_ID);
            mIndex = getArguments().getInt(ARG_PRESET_MESSAGE_INDEX);
            mMessage = getArguments().getString(ARG_PRESET_MESSAGE_TEXT);
        }

        // Needed so onCreateOptionsMenu and onPrepareOptionsMenu run for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_edit_preset_message, container, false);
        // Binding must happen before the helpers below touch btnDelete, editTxtMessage, toolbar
        // and rlPresetMsg.
        ButterKnife.bind(this, v);

        if ( mIndex == -1 ) {
            newPresetMessage();
        }
        else {
            populatePresetMessage();
        }

        // The toolbar gets a top padding equal to the status bar height and rlPresetMsg a bottom
        // padding equal to the navigation bar height; the container's other paddings stay
        // unchanged.
        toolbar.setPadding(0, AppUtils.getStatusBarHeight(requireActivity()), 0, 0);
        rlPresetMsg.setPadding(
                rlPresetMsg.getPaddingLeft(),
                rlPresetMsg.getPaddingTop(),
                rlPresetMsg.getPaddingRight(),
                AppUtils.getNavigationBarHeight(requireActivity()));

        // The toolbar becomes the activity's action bar, so this fragment's menu items appear on
        // it. Both branches show a cancel icon as the up button and hide the title, differing only
        // in the drawable.
        AppCompatActivity activity = (AppCompatActivity) requireActivity();
        activity.setSupportActionBar(toolbar);
        if(activity.getSupportActionBar() != null) {
            if (FlavourUtil.isCosmoApp() || FlavourUtil.isAccuTimeApp() || FlavourUtil.isUKidApp()) {
                activity.getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_action_cancel_black);
                activity.getSupportActionBar().setDisplayShowTitleEnabled(false);
                activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            } else {
                activity.getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_action_cancel);
                activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                activity.getSupportActionBar().setDisplayShowTitleEnabled(false);
            }
        }
        // Set after setSupportActionBar so the cancel icon reports onCancel to the host.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callbacks.onCancel();
            }
        });

        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropped so the fragment stops referring to the detached activity.
        callbacks = null;
    }

    // Handle delete button
    @OnClick(R.id.preset_message_delete)
    public void handleDeleteButton() {
        // The delete request is added to compositeDisposable. A completed response goes to
        // onDelete and an error to onDeleteFailed; unlike save, no spinner or isSaving is
        // involved.
        compositeDisposable.add(tokkService.deletePresetMessage(deviceId,mIndex).subscribe(this::onDelete,
                error -> callbacks.onDeleteFailed() ));
    }

    private void newPresetMessage() {
        btnDelete.setVisibility(View.GONE);
    }

    private void populatePresetMessage() {
        editTxtMessage.setText(mMessage);

        btnDelete.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the spinner first so the window accepts touches again. On success it finishes the
     * activity with isSaving left true; on failure it re-enables save and shows a toast.
     */
    private void onAddPresetMessage(TokkEvent.AddPresetMessage addPresetMessageEvent) {
        showActivitySpinner(false);

        if ( addPresetMessageEvent.response.isSuccessful() ) {
            requireActivity().finish();
        }
        else {
            resetSaving();
            Toast.makeText(getActivity(),
                    getText(R.string.preset_messages_addding_api_failure),
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * On success the host is told before the activity finishes. A response that is not successful
     * is reported the same way as a stream error.
     */
    private void onDelete(TokkEvent.Delete deleteEvent) {
        if ( deleteEvent.response.isSuccessful() ) {
            callbacks.onDeleteComplete();
            requireActivity().finish();
        }
        else {
            callbacks.onDeleteFailed();
        }
    }

    private void onEditPresetMessage(TokkEvent.EditPresetMessage editPresetMessageEvent) {
        showActivitySpinner(false);

        if ( editPresetMessageEvent.response.isSuccessful() ) {
            requireActivity().finish();
        }
        else {
            resetSaving();
            Toast.makeText(getActivity(),
                    getText(R.string.preset_message_save_failed),
                    Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Also runs after invalidateOptionsMenu in resetSaving, so save becomes enabled again only
        // once isSaving is false.
        MenuItem continueItem = menu.findItem(R.id.action_save);
        continueItem.setEnabled(!isSaving);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The menu layout depends on the app flavour, and only the menu_save_fragment branch
        // recolours the save item's label.
        if (FlavourUtil.isCosmoApp() || FlavourUtil.isAccuTimeApp() || FlavourUtil.isUKidApp()) {
            inflater.inflate(R.menu.menu_save_fragment, menu);
            setMenuTextColor(menu, R.id.action_save, R.string.save_label);
        } else {
            inflater.inflate(R.menu.menu_edit_profile_fragment, menu);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Consumes the save item; other ids fall through to the default handling.
            case R.id.action_save:
                handleSave(item);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void handleSave(MenuItem continueItem) {
        // Disabled before validation so a second tap cannot start another request, and enabled
        // again right away when the text is empty.
        continueItem.setEnabled(false);
        if (valid()) {
            saveOrUpdate();
        } else {
            continueItem.setEnabled(true);
        }
    }

    private void saveOrUpdate() {
        // Set before the request so a menu redraw during it keeps save disabled.
        isSaving = true;
        if ( mIndex == -1 ) {
            // Passes mMessage, just refreshed by valid(), rather than the argument text.
            addPresetMessage(mMessage);
        }
        else {
            editPresetMessage(mIndex, mMessage);
        }
    }

    private void addPresetMessage(String message) {
        showActivitySpinner(true);
        // Uses -1 as the PresetMessage index, the same marker this fragment uses for a new
        // message.
        PresetMessage presetMessage = new PresetMessage(-1, message);
        compositeDisposable.add(tokkService.addPresetMessage(deviceId,presetMessage).subscribe(this::onAddPresetMessage,
                error -> {
                    showActivitySpinner(false);
                    resetSaving();
                    Toast.makeText(getActivity(),
                            getText(R.string.preset_messages_addding_api_failure),
                            Toast.LENGTH_LONG).show();
                }));
    }

    private void editPresetMessage(int index, String message) {
        showActivitySpinner(true);
        PresetMessage presetMessage = new PresetMessage(index, message);
        // The index is sent both as a call argument and inside the PresetMessage.
        compositeDisposable.add(tokkService.editPresetMessage(deviceId,index,presetMessage).subscribe(this::onEditPresetMessage,
                error -> {
                    showActivitySpinner(false);
                    resetSaving();
                    Toast.makeText(getActivity(),
                            getText(R.string.preset_message_save_failed),
                            Toast.LENGTH_LONG).show();
                }));
    }

    /**
     * invalidateOptionsMenu leads to onPrepareOptionsMenu, which reads isSaving to enable save
     * again.
     */
    private void resetSaving() {
        isSaving = false;
        requireActivity().invalidateOptionsMenu();
    }

    private void showActivitySpinner(Boolean show) {
        if (show) {
            // FLAG_NOT_TOUCHABLE makes the whole window ignore touches while a request is pending.
            // Every outcome must call this with false, or the screen stays unresponsive.
            requireActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            activitySpinner.setVisibility(View.VISIBLE);
        }
        else {
            requireActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            activitySpinner.setVisibility(View.GONE);
        }
    }

    private boolean valid() {
        // Stores the current text in mMessage as a side effect, so saveOrUpdate must run after
        // this call. Only empty text is rejected: for example, " " passes, because
        // TextUtils.isEmpty checks only for null or zero length.
        mMessage = editTxtMessage.getText().toString();

        if ( TextUtils.isEmpty(mMessage) ) {
            return false;
        }

        return true;
    }
}
