package com.ralsato;

import androidx.fragment.app.FragmentActivity;

import com.ralsato.framework.manager.AppPreferencesManager;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Date and time formats that follow the app's 12/24-hour setting.
 */
public class DateTimeService {

    private final AppPreferencesManager appPreferencesManager;

    public DateTimeService(AppPreferencesManager appPreferencesManager) {
        this.appPreferencesManager = appPreferencesManager;
    }

    /**
     * Day and time, e.g. "Jan 5, 15:04" or "Jan 5, 3:04 PM", in the activity's locale and the
     * device time zone.
     */
    public SimpleDateFormat simpleDateFormat(FragmentActivity activity) {
        Locale locale = activity.getResources().getConfiguration().getLocales().get(0);
        String pattern = appPreferencesManager.isTime24HoursFormat() ? "MMM d, HH:mm" : "MMM d, h:mm a";
        return new SimpleDateFormat(pattern, locale);
    }
}
