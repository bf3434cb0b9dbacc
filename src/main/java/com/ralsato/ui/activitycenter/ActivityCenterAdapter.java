/*
 * Turns a device list into action buttons and renders each one as a large icon-and-label row,
 * calling an OnActionClickListener when a row is tapped. updateDevices decides which actions
 * appear and in what order, and bindView draws each action and attaches its click handler.
 */
package com.ralsato.ui.activitycenter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralsato.R;
import com.ralsato.framework.model.Device;
import com.ralsato.ui.profile.Action;
import com.ralsato.util.FlavourUtil;

import java.util.ArrayList;

public class ActivityCenterAdapter extends RecyclerView.Adapter<ActivityCenterAdapter.ViewHolder> {

    /**
     * List of actual available actions. (Fed by devices info).
     */
    private ArrayList<Action> mActions = new ArrayList<>();
    /**
     * Shared by every row; each bind attaches handlers that forward to it.
     */
    private OnActionClickListener clickListener;

    public ActivityCenterAdapter(ArrayList<Device> devices, OnActionClickListener listener) {
        clickListener = listener;
        updateDevices(devices);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.action_button_large, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.bindView(mActions.get(position), clickListener);
    }

    @Override
    public int getItemCount() {
        return mActions.size();
    }

    /**
     * An action is listed once if any device supports it. For example, one device with steps and
     * another with school mode and reminders gives REMINDERS, SCHOOL_MODE, STEPS in the drawer
     * flavours and STEPS, SCHOOL_MODE, REMINDERS otherwise. Drawer flavours never show sleep,
     * heart rate or pets, and an empty list yields no rows.
     */
    public void updateDevices(ArrayList<Device> devices) {
        boolean supportsSteps = false;
        boolean supportsSchoolMode = false;
        boolean supportsReminders = false;
        boolean supportsSleepMonitor = false;
        boolean supportsHeartRate = false;
        boolean supportsPets = false;

        for (Device device : devices) {
            if (device.supportsSteps()) {
                supportsSteps = true;
            }

            if (device.supportsSchoolMode()) {
                supportsSchoolMode = true;
            }

            if (device.supportsSleepMonitor()) {
                supportsSleepMonitor = true;
            }

            if (device.supportsHeartRateMonitor()) {
                supportsHeartRate = true;
            }

            if (device.supportsPetSteps()) {
                supportsPets = true;
            }

            if (device.supportsReminders()) {
                supportsReminders = true;
            }
        }

        // Clearing first lets repeated calls rebuild the list without duplicates.
        mActions.clear();

        if(FlavourUtil.isCosmoApp() || FlavourUtil.isAccuTimeApp() || FlavourUtil.isUKidApp()) {
            if (supportsReminders) {
                mActions.add(Action.REMINDERS);
            }

            if (supportsSchoolMode) {
                mActions.add(Action.SCHOOL_MODE);
            }

            if (supportsSteps) {
                mActions.add(Action.STEPS);
            }
        }else {
            if (supportsSteps) {
                mActions.add(Action.STEPS);
            }

            if (supportsSchoolMode) {
                mActions.add(Action.SCHOOL_MODE);
            }

            if (supportsSleepMonitor) {
                mActions.add(Action.SLEEP);
            }

            if (supportsHeartRate) {
                mActions.add(Action.HEART_RATE);
            }

            if (supportsPets) {
                mActions.add(Action.PETS_SPORT);
            }

            if (supportsReminders) {
                mActions.add(Action.REMINDERS);
            }
        }

        // Redraws every row, since the whole list may have changed.
        notifyDataSetChanged();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.layout_root)
        ViewGroup layout;
        @BindView(R.id.action_label)
        TextView labelTextView;
        @BindView(R.id.action_image)
        ImageView imageView;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bindView(Action action, OnActionClickListener listener) {

            labelTextView.setText(action.titleId);


            // School mode is recognised by comparing the shown label with its string resource. Its
            // icon is drawn as the image over a separate background. Other actions use the icon as
            // the background and clear the image, which matters because a recycled school-mode row
            // would otherwise keep its old image.
            if(labelTextView.getText().toString().equals(
                    labelTextView.getContext().getString(R.string.action_item_shool_mode))){
                imageView.setBackgroundResource(R.drawable.ic_scool_mode_back);
                imageView.setImageResource(action.iconResourceId);
            }else {
                imageView.setImageDrawable(null);
                imageView.setBackgroundResource(action.iconResourceId);
            }

            // Drawer flavours make the whole row tappable; the others make only the icon and the
            // label tappable.
            if(FlavourUtil.isCosmoApp() || FlavourUtil.isAccuTimeApp() || FlavourUtil.isUKidApp()) {
                layout.setOnClickListener(view -> {
                    listener.onActionClick(action);
                });
            }else {
                imageView.setOnClickListener(view -> {
                    listener.onActionClick(action);
                });
                labelTextView.setOnClickListener(view -> {
                    listener.onActionClick(action);
                });
            }
        }
    }

    public interface OnActionClickListener {
        void onActionClick(Action action);
    }
}
