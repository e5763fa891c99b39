/*
 * Sends an analytics event to MixPanelService, reading the varargs as alternating key and value
 * pairs, and writes the event to the debug log.
 */
package com.ralvadex.dm.lib.sys;

import android.util.Log;

import java.util.HashMap;

public class StatisticUtils {
    public static final String PREVIOUS_SCREEN = "PreviousScreen";

    public static void trackEvent(String action, String... params) {
        HashMap<String, String> map = null;
        // With fewer than two params the map stays null. For example, ("screen", "Home") becomes
        // {screen=Home}.
        if (params != null && params.length > 1) {
            map = new HashMap<>();
            int i = 0;
            while (i < params.length) {
                map.put(params[i], params[i + 1]);
                i += 2;
            }
        }
        MixPanelService.INSTANCE.TrackMap(action, map);

        // The log line lists every param, keys and values alike, separated by spaces.
        String values = "";
        if (params != null) {
            for (String value : params) {
                values += value + " ";
            }
        }
        Log.d("DM_Mixpanel", action + " " + values);
    }
}
