/*
 * Formats a date with a two-digit day, a two-digit month and a four-digit year, separated by dots.
 */
package com.ralvadex.dm.lib.sys;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date formats shown to the user.
 */
public class DateUtils {

    public static String formatDateDDMMYYYY(Date date) {
        // Each call makes a new formatter, since SimpleDateFormat instances are not thread-safe to
        // share.
        return new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault()).format(date);
    }
}
