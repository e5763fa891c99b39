/*
 * Resolves the user's UTC offset in whole hours and renders it as a GMT string. Two default shared
 * preferences drive the choice: a manual-mode flag and a stored hour offset, where -100 means
 * nothing was stored. getUtcDiff returns the stored offset only when the flag is on and a value
 * exists; otherwise it falls back to the device zone's raw offset. getTimeZone formats that
 * result.
 */
package remoto.library.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.GregorianCalendar;
import java.util.concurrent.TimeUnit;

public class TimeZoneUtils {

    public int getUtcDiff(Context context){
        int userValue = getUserTimeZoneValue(context);
        if(useUserTimeZone(context) && userValue != -100)
            return userValue;
        return getLocalTimeZone();
    }

    public String getTimeZone(Context context){
        return normalizeTZ(
                getUtcDiff(context)
        );
    }

    public int getLocalTimeZone(){
        GregorianCalendar cal = new GregorianCalendar();
        // The raw offset ignores daylight saving, and the hour conversion truncates, so a +5:30
        // zone yields 5.
        int offset = cal.getTimeZone().getRawOffset();
        long hours = TimeUnit.HOURS.convert(offset, TimeUnit.MILLISECONDS);
        return (int) hours;
    }

    public boolean useUserTimeZone(Context context){
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getBoolean("utc_diff_manually", false);
    }

    public void setUserTimeZone(Context context, boolean enabled){
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // apply writes to disk asynchronously, but later reads through the preferences see the
        // value at once.
        preferences.edit().putBoolean("utc_diff_manually", enabled).apply();
    }

    public int getUserTimeZoneValue(Context context){
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getInt("utc_diff", -100);
    }

    public void setUserTimeZoneValue(Context context, int offset){
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        preferences.edit().putInt("utc_diff", offset).apply();
    }

    // Formats an hour offset as "GMT+hh:00" / "GMT-hh:00".
    private String normalizeTZ(int timeZone){
        String normalized = "";
        // -5 becomes "GMT-05:00" with manual padding; -11 becomes "GMT-11:00" because the sign
        // comes from the number itself.
        if(timeZone < 0){
            if(timeZone > -10)
                normalized = "GMT-0" + String.valueOf(timeZone*-1) + ":00";
            else
                normalized = "GMT" + String.valueOf(timeZone) + ":00";
        }else {

            // 3 becomes "GMT+03:00" and 12 becomes "GMT+12:00".
            if( timeZone > 9)
                normalized = "GMT+" + String.valueOf(timeZone) + ":00";
            else
                normalized = "GMT+0" + String.valueOf(timeZone) + ":00";
        }
        return normalized;
    }
}
