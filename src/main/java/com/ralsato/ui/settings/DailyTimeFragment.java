/*
 * Builds an alert dialog around two time pickers and fills them from the fragment arguments. When
 * OK is pressed, it reads both pickers and posts their values to the parent fragment manager. The
 * values are read from the pickers at click time, not taken from the arguments, so the listener
 * receives whatever the user changed in the dialog. Nothing survives the dialog except that one
 * posted bundle.
 */
package com.ralsato.ui.settings;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.TimePicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.ralsato.R;

/**
 * Dialog picking a from/to time range. Arguments: theTitle, requestKey and the start and end
 * times (theTimeHoursFrom, theTimeMinutesFrom, theTimeHoursTo, theTimeMinutesTo). OK sends the
 * chosen times under the same keys, with "result" = RESULT_OK, as a fragment result under
 * requestKey; Cancel sends nothing.
 */
public class DailyTimeFragment extends DialogFragment {

    private static final String ARG_TITLE = "theTitle";
    private static final String ARG_REQUEST_KEY = "requestKey";
    private static final String KEY_HOURS_FROM = "theTimeHoursFrom";
    private static final String KEY_MINUTES_FROM = "theTimeMinutesFrom";
    private static final String KEY_HOURS_TO = "theTimeHoursTo";
    private static final String KEY_MINUTES_TO = "theTimeMinutesTo";
    private static final String KEY_RESULT = "result";

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // requireArguments() throws IllegalStateException when the fragment was created without an
        // arguments bundle.
        Bundle args = requireArguments();
        View view = requireActivity().getLayoutInflater().inflate(R.layout.fragment_daily_time, null);

        // Follows the device's 12/24-hour setting, and both pickers get the same value so the two
        // times display alike.
        boolean is24Hour = DateFormat.is24HourFormat(requireContext());
        TimePicker pickerFrom = view.findViewById(R.id.daily_time_from_picker);
        pickerFrom.setIs24HourView(is24Hour);
        // A time key missing from the arguments reads as 0 from getInt, so the picker then starts
        // at midnight rather than failing.
        pickerFrom.setHour(args.getInt(KEY_HOURS_FROM));
        pickerFrom.setMinute(args.getInt(KEY_MINUTES_FROM));

        TimePicker pickerTo = view.findViewById(R.id.daily_time_to_picker);
        pickerTo.setIs24HourView(is24Hour);
        pickerTo.setHour(args.getInt(KEY_HOURS_TO));
        pickerTo.setMinute(args.getInt(KEY_MINUTES_TO));

        return new AlertDialog.Builder(requireActivity())
                .setTitle(args.getString(ARG_TITLE))
                .setView(view)
                .setPositiveButton(R.string.dialog_ok, (dialog, which) -> {
                    // The bundle is built only inside the OK listener, so Cancel or a dismissal
                    // posts no result at all.
                    Bundle result = new Bundle();
                    result.putInt(KEY_RESULT, Activity.RESULT_OK);
                    result.putInt(KEY_HOURS_FROM, pickerFrom.getHour());
                    result.putInt(KEY_MINUTES_FROM, pickerFrom.getMinute());
                    result.putInt(KEY_HOURS_TO, pickerTo.getHour());
                    result.putInt(KEY_MINUTES_TO, pickerTo.getMinute());
                    // The listener registered for requestKey on the parent fragment manager
                    // receives this bundle. Hours come from getHour() in 0 to 23 whatever the
                    // display mode, so 9:30 PM arrives as 21 and 30.
                    getParentFragmentManager().setFragmentResult(args.getString(ARG_REQUEST_KEY), result);
                })
                .setNegativeButton(R.string.dialog_cancel, null)
                .create();
    }
}
