package com.ralsato.ui.util;

import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.Spanned;

/** Input filter that keeps letters only. */
public class AlphaInputFilter implements InputFilter {

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        boolean allLetters = true;
        for (int i = start; i < end; i++) {
            if (!Character.isLetter(source.charAt(i))) {
                allLetters = false;
                break;
            }
        }
        // null keeps the input as typed.
        if (allLetters) {
            return null;
        }
        // Built backwards from the whole input so the spans of the kept letters (e.g. the
        // keyboard's composing span) stay in place.
        SpannableStringBuilder filtered = new SpannableStringBuilder(source, start, end);
        for (int i = end - start - 1; i >= 0; i--) {
            if (!Character.isLetter(filtered.charAt(i))) {
                filtered.delete(i, i + 1);
            }
        }
        return filtered;
    }
}
