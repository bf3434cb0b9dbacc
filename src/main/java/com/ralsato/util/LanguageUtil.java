package com.ralsato.util;

import com.ralsato.model.AppLanguage;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The languages the app ships texts for.
 */
public class LanguageUtil {

    /**
     * Codes of the languages with string resources (only the default values/ folder for now).
     */
    private static final String[] LANGUAGE_CODES = {"en"};

    /**
     * Each language is named in itself, e.g. "English", so the picker reads the same in any
     * language.
     */
    public List<AppLanguage> getLanguages() {
        List<AppLanguage> languages = new ArrayList<>();
        for (String code : LANGUAGE_CODES) {
            Locale locale = new Locale(code);
            String name = locale.getDisplayLanguage(locale);
            name = name.substring(0, 1).toUpperCase(locale) + name.substring(1);
            languages.add(new AppLanguage(code, name));
        }
        return languages;
    }

    public boolean isLanguageAvailable(String languageCode) {
        for (String code : LANGUAGE_CODES) {
            if (code.equalsIgnoreCase(languageCode)) {
                return true;
            }
        }
        return false;
    }
}
