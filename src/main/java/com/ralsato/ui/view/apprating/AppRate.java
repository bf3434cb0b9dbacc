package com.ralsato.ui.view.apprating;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;

import com.ralsato.R;

import timber.log.Timber;

/**
 * Counts the events after which the user may be asked to rate the app in the store. Once an
 * event's count reaches its threshold the prompt is shown, if the context passed with that event
 * is an Activity (otherwise at the next counted event that comes with one). "Later" starts the
 * count again; rating or "No, thanks" ends the prompts.
 */
public class AppRate {

    /**
     * Events that count towards the prompt, with the count that triggers it.
     */
    public enum AppRateEvent {
        MANUEL_LOCATE(5);

        private final int threshold;

        AppRateEvent(int threshold) {
            this.threshold = threshold;
        }
    }

    private static final String PREFS_NAME = "app_rate";
    private static final String KEY_DONE = "done";
    private static final String STORE_URL = "https://play.google.com/store/apps/details?id=";

    private static AppRate instance;

    private final SharedPreferences preferences;

    private AppRate(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized AppRate getInstance(Context context) {
        if (instance == null) {
            instance = new AppRate(context);
        }
        return instance;
    }

    public void increaseAppRatingEvent(Context context, AppRateEvent event) {
        if (preferences.getBoolean(KEY_DONE, false)) {
            return;
        }
        int count = preferences.getInt(event.name(), 0) + 1;
        preferences.edit().putInt(event.name(), count).apply();
        Timber.i("AppRate %s: %d/%d", event, count, event.threshold);
        if (count >= event.threshold && context instanceof Activity && !((Activity) context).isFinishing()) {
            showPrompt((Activity) context, event);
        }
    }

    private void showPrompt(Activity activity, AppRateEvent event) {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.app_rate_title)
                .setMessage(R.string.app_rate_message)
                .setPositiveButton(R.string.app_rate_rate, (dialog, which) -> {
                    preferences.edit().putBoolean(KEY_DONE, true).apply();
                    activity.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse(STORE_URL + activity.getPackageName())));
                })
                .setNeutralButton(R.string.app_rate_later, (dialog, which) ->
                        preferences.edit().putInt(event.name(), 0).apply())
                .setNegativeButton(R.string.app_rate_never, (dialog, which) ->
                        preferences.edit().putBoolean(KEY_DONE, true).apply())
                .show();
    }
}
