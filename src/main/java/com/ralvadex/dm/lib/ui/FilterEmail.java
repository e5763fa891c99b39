/*
 * Input filter that allows a chunk only if every character, after upper-casing, is among the
 * listed letters, digits and symbols and the field holds fewer than 50 characters.
 */
package com.ralvadex.dm.lib.ui;

import android.annotation.SuppressLint;
import android.text.InputFilter;
import android.text.Spanned;

@SuppressLint("DefaultLocale")
public class FilterEmail implements InputFilter {
    private static final int LENGTH_MAX = 50;
    private static final String CHARS_ALLOWED = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ._@-";

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        for (int i = start; i < end; i++) {
            // Upper-casing only for the check lets lowercase input through, and the accepted text
            // keeps its original case because null is returned.
            String result = Character.toString(source.charAt(i)).toUpperCase();
            if (!CHARS_ALLOWED.contains(result) || dest.length() >= LENGTH_MAX) {
                return "";
            }
        }

        return null;// keep original
    }
}
