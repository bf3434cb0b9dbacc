/*
 * Applies the language stored in the app preferences to Android resource configurations.
 * updateResources reads the stored language code. When that code is non-empty and differs from the
 * first locale of the context's configuration, it makes it the JVM default locale and sets it on
 * that same configuration object, then builds a new context from it that the caller must use.
 * setLanguage saves a new code and makes it the default locale, so the next updateResources call
 * picks it up.
 */
package com.ralsato.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.ralsato.RalsaToApplication;

import java.util.Locale;

import timber.log.Timber;

public class AppLocaleManager {
    private static final String TAG = AppLocaleManager.class.getName() + " ";


    public static Context updateResources(Context context) {
        String alternateLanguage = RalsaToApplication.getApplication().getAppPrefsManager().getSelectedLanguage();
        Configuration configuration = context.getResources().getConfiguration();
        // Only the first locale in the list is compared, and only by language code: a stored "fr"
        // against a list starting with en-US compares "fr" with "en" and switches.
        Locale actuaLocale = getSystemLocale(configuration);
        if (!alternateLanguage.equals("")) {
            if (!actuaLocale.getLanguage().equals(alternateLanguage)) {
                // Update system locale
                Locale localeSelected = new Locale(alternateLanguage);
                Locale.setDefault(localeSelected);
                Timber.tag(TAG).e("-> setSystemLocale %s", localeSelected.getLanguage());
                setSystemLocale(configuration, localeSelected);
            }
        }
        // The log lines below report the locale read before any switch, not the one just applied.
        Context dContext = context.createConfigurationContext(configuration);
        Timber.tag(TAG).i("updateResources(): Locale= %s (%s)", actuaLocale.getDisplayLanguage(), actuaLocale.getLanguage());
        Timber.tag(TAG).i("<<< updateResources");

        return dContext;
    }

    public static Locale getSystemLocale(Configuration config) {
        return config.getLocales().get(0);
    }

    public static void setSystemLocale(Configuration config, Locale locale) {
        config.setLocale(locale);
    }

    public static void setLanguage(Context context, String lang) {
        RalsaToApplication.getApplication().getAppPrefsManager().setSelectedLanguage(lang);
        Locale locale = new Locale(lang);
        Locale.setDefault(locale);
        Timber.tag(TAG).i("setLanguage(): Locale= %s (%s)", Locale.getDefault().getDisplayLanguage(), Locale.getDefault().getLanguage());

        Resources resources = RalsaToApplication.getApplication().getResources();
        Configuration config = new Configuration(resources.getConfiguration());
        config.setLocale(locale);
        context.createConfigurationContext(config);
        Timber.tag(TAG).i("<<< setLanguage");
    }

}
