/*
 * Stand-in for a Google Analytics v4 tracker (see GoogleAnalytics): keeps its settings and the
 * hits sent, and sends nothing.
 */
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {
    private final String trackingId;
    private final List<Map<String, String>> hits = new ArrayList<Map<String, String>>();
    private long sessionTimeout;
    private boolean exceptionReporting;
    private String screenName;

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public void setSessionTimeout(long seconds) {
        sessionTimeout = seconds;
    }

    public void enableExceptionReporting(boolean enable) {
        exceptionReporting = enable;
    }

    public void setScreenName(String name) {
        screenName = name;
    }

    public void send(Map<String, String> params) {
        hits.add(new HashMap<String, String>(params));
    }
}
