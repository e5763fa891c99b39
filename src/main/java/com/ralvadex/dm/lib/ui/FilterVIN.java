/*
 * Input filter for VIN fields that keeps only the listed capitals and digits, drops disallowed
 * characters one by one, and cuts the input at 17 characters instead of rejecting all of it.
 */
package com.ralvadex.dm.lib.ui;

import android.text.InputFilter;
import android.text.Spanned;

public class FilterVIN implements InputFilter {
    private static final int LENGTH_MAX = 17;
    private static final String CHARS_ALLOWED = "0123456789WERTYUPASDFGHJKLZXCVBNM";

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        StringBuilder sb = new StringBuilder("");
        for (int i = start; i < end; i++) {
            String result = Character.toString(source.charAt(i));
            // Each kept character's position is taken as dstart + i: pasting "ABC" at dstart 15
            // keeps A (15) and B (16) and drops C (17).
            if (!CHARS_ALLOWED.contains(result) || dstart + i >= LENGTH_MAX) {
                continue;
            }
            sb = sb.append(result);
        }
        // Always returns a string, so even a fully allowed input is replaced by this copy.
        return sb.toString();
    }
}
