/*
 * Input filter that rejects a whole inserted chunk if any character is missing from CHARS_ALLOWED
 * or the field already holds 10 characters, and otherwise returns null to keep the input.
 */
package com.ralvadex.dm.lib.ui;

import android.text.InputFilter;
import android.text.Spanned;

public class FilterCarNumber implements InputFilter {
    private static final int LENGTH_MAX = 10;
    private static final String CHARS_ALLOWED = "0123456789ABEKMHOPCTYX\u0410\u0412\u0415\u041a\u041c\u041d\u041e\u0420\u0421\u0422\u0423\u0425";

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        for (int i = start; i < end; i++) {
            String result = Character.toString(source.charAt(i));
            // The check is case-sensitive, and a deletion has an empty source, so it skips the
            // loop and passes.
            if (!CHARS_ALLOWED.contains(result) || dest.length() >= LENGTH_MAX) {
                return "";
            }
        }

        return null;// keep original
    }
}
