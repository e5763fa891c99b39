/*
 * Supplies the Flurry and Google Analytics specifics for the AnalyticsManager base class. This
 * covers keys read from the stored configuration or string resources, tracker creation and
 * settings, and event maps built with HitBuilders. Analytics and tracker objects travel as plain
 * Object and are cast back here. Each public log method sends its event twice: once as a Flurry
 * event with an id and title map, and once as a Google event built by makeParams. Every one of
 * them does nothing when getFlurryKey returns null.
 */
package com.brisanor.android.lcmn.managers;

import android.content.Context;

import com.brisanor.android.cmn.interfaces.IAbstractEntityProvider;
import com.brisanor.android.cmn.managers.AnalyticsManager;
import com.brisanor.android.cmn.utils.ResourcesUtil;
import com.brisanor.android.lcmn.LibraryCpgManager;
import com.brisanor.android.lcmn.models.database.ApplicationConfiguration;
import com.brisanor.android.lcmn.models.database.PublicationDownloadState;
import com.brisanor.android.lcmn.models.database.Price;
import com.brisanor.android.lcmn.stores.ConfigurationStore;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;
import java.util.Map;

public class LibraryAnalyticsManager extends AnalyticsManager {

    /**
     * Category and action strings used as Google Analytics event fields by the log methods below.
     */
    private static class AnalyticsKeys {

        public static class PurchaseCategories {
            private static String PURCHASES = "purchases";
        }

        public static class AnalyticsActions {
            public static String PREVIEW = "preview";
            public static String DOWNLOAD = "download";
            public static String READ = "read";
            public static String SUBSCRIPTIONS = "subsriptions";
            public static String ISSUE_PURCHASE = "issue_purchase";
        }
    }

    public LibraryAnalyticsManager(IAbstractEntityProvider parentProvider) {
        super(parentProvider);
    }

    @Override
    protected String provideFlurryKey() {
        // The configured key wins, and the "flurryKey" string resource is the fallback. Null is
        // returned when neither gives a non-empty string.
        ApplicationConfiguration config = LibraryCpgManager.getInstance().getEntity(ConfigurationStore.class).getConfiguration();
        if (config != null && config.getFlurryKey() != null && config.getFlurryKey().length() > 0) {
            return config.getFlurryKey();
        } else {
            if (getContext() != null) {
                Object flurryKeyResource = ResourcesUtil.getResource(getContext(), "flurryKey", ResourcesUtil.Type.STRING);
                if (flurryKeyResource != null && flurryKeyResource instanceof String) {
                    String flurryKey = String.valueOf(flurryKeyResource);
                    if (flurryKey != null && flurryKey.length() > 0) {
                        return flurryKey;
                    }
                }
            }
            return null;
        }
    }

    @Override
    protected String provideGAKey() {
        ApplicationConfiguration config = LibraryCpgManager.getInstance().getEntity(ConfigurationStore.class).getConfiguration();
        if (config != null && config.getGaKey() != null && config.getGaKey().length() > 0) {
            return config.getGaKey();
        } else {
            if (getContext() != null) {
                // Unlike the Flurry fallback, an empty resource string is returned as it is rather
                // than turned into null.
                Object flurryKeyResource = ResourcesUtil.getResource(getContext(), "ga_trackingId", ResourcesUtil.Type.STRING);
                if (flurryKeyResource != null && flurryKeyResource instanceof String) {
                    String flurryKey = String.valueOf(flurryKeyResource);
                    return flurryKey;
                }
            }
            return null;
        }
    }

    @Override
    protected void flurryAgentInit(Context context, String flurryKey) {
        new FlurryAgent.Builder().build(context, flurryKey);
    }

    @Override
    protected Object provideGoogleAnalytics(Context context) {
        // Uses the application context rather than the context passed in.
        return GoogleAnalytics.getInstance(context.getApplicationContext());
    }

    @Override
    protected Object provideNewGoogleAnalyticsTracker(Object googleAnalytics, String trackingId) {
        // A null or empty tracking id yields no tracker, and googleAnalyticsTrackerSend then
        // returns early for it.
        if (trackingId == null || trackingId.length() <= 0) {
            return null;
        }

        if (googleAnalytics != null && googleAnalytics instanceof GoogleAnalytics) {
            GoogleAnalytics ga = (GoogleAnalytics)googleAnalytics;
            if (ga != null) {
                Tracker tracker = ga.newTracker(trackingId);
                return tracker;
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    @Override
    protected void setGoogleAnalyticsTrackerTimeout(Object tracker, int timeout) {
        // The tracker parameter is typed Object, so this setter and the two below silently ignore
        // anything that is not a Tracker.
        if (tracker != null && tracker instanceof Tracker) {
            Tracker t = (Tracker)tracker;
            t.setSessionTimeout(timeout);
        }
    }

    @Override
    protected void setGoogleAnalyticsExceptionReporting(Object tracker, boolean value) {
        if (tracker != null && tracker instanceof Tracker) {
            Tracker t = (Tracker)tracker;
            t.enableExceptionReporting(value);
        }
    }

    @Override
    protected void setGoogleAnalyticsScreenName(Object tracker, String name) {
        if (tracker != null && tracker instanceof Tracker) {
            Tracker t = (Tracker)tracker;
            t.setScreenName(name);
        }
    }

    @Override
    protected void flurryAgentStartSession(Context context) {
        FlurryAgent.onStartSession(context);
    }

    @Override
    protected void flurryAgentEndSession(Context context) {
        FlurryAgent.onEndSession(context);
    }

    @Override
    protected boolean isFlurryAgentSessionActive() {
        return FlurryAgent.isSessionActive();
    }

    @Override
    protected void flurryAgentLogEvent(String eventName, Map<String, String> extra) {
        FlurryAgent.logEvent(eventName, extra);
    }

    @Override
    protected void googleAnalyticsTrackerSend(Object tracker, Map<String, String> params) {
        if (tracker == null) {
            return;
        }

        // A non-null object that is not a Tracker is dropped without error.
        if (tracker instanceof Tracker) {
            Tracker t = (Tracker)tracker;
            t.send(params);
        }
    }

    @Override
    protected Map<String, String> makeParams(String category, String action, String label) {
        // Builds the event map from category, action and label through makeBuilder. The cast holds
        // because makeBuilder always returns an EventBuilder.
        return ((HitBuilders.EventBuilder)makeBuilder(category, action, label)).build();
    }
    @Override
    protected Map<String, String> makeParams(String category, String action, String label, long value) {
        HitBuilders.EventBuilder builder = ((HitBuilders.EventBuilder)makeBuilder(category, action, label));
        // The numeric value is added on top of the three fields makeBuilder sets.
        builder.setValue(value);
        return builder.build();
    }

    @Override
    protected Object makeBuilder(String category, String action, String label) {
        HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder();
        builder.setCategory(category);
        builder.setAction(action);
        builder.setLabel(label);
        return builder;
    }

    public void logPreviewView( String itemId, String productName) {
        // Returning here when no Flurry key exists also skips the Google Analytics event.
        if (getFlurryKey() == null) {
            return;
        }

        Map<String, String> params = new HashMap<String, String>();
        params.put(KEY_ID, itemId);
        params.put(KEY_ISSUE_TITLE, productName);

        flurryAgentLogEvent(EVENT_NAME_PREVIEW_PAGES_VIEW, params);
        // The item id serves as the event category and the product name as the label, e.g.
        // category "item-1", action "preview", label "Issue 3".
        googleAnalyticsTrackerSend(getGoogleAnalyticsTracker(getContext()), makeParams(itemId, AnalyticsKeys.AnalyticsActions.PREVIEW, productName));
    }

    public void logIssuePurchase(String itemId, String productName, Price price) {
        if (getFlurryKey() == null) {
            return;
        }

        Map<String, String> params = new HashMap<String, String>();
        params.put(KEY_ID, itemId);
        params.put(KEY_ISSUE_TITLE, productName);

        flurryAgentLogEvent(EVENT_NAME_ISSUE_PURCHASE, params);
        // The label is name and price label joined by "|", e.g. "Issue 3|$2.99". Without a
        // non-empty price label it stays null.
        String category = null;
        if (price != null && price.getLabel() != null && price.getLabel().length() > 0) {
           category = productName + "|" + price.getLabel();
        }

        googleAnalyticsTrackerSend(getGoogleAnalyticsTracker(getContext()), makeParams(AnalyticsKeys.PurchaseCategories.PURCHASES, AnalyticsKeys.AnalyticsActions.ISSUE_PURCHASE, category));
    }

    public void logSubscriptionPurchase(String subscriptionId, String itemId, Price price) {
        if (getFlurryKey() == null) {
            return;
        }

        Map<String, String> params = new HashMap<String, String>();
        params.put("subscription-type", subscriptionId);

        flurryAgentLogEvent(EVENT_NAME_SUBSCRIPTION_PURCHASE, params);

        // The label joins item id and price label with a space, e.g. "sub-1 $4.99". Either part is
        // used alone when the other is missing, and the label is null when both are.
        String category = null;
        if (itemId != null && itemId.length() > 0) {
            category = itemId;
        }

        if (price != null && price.getLabel() != null && price.getLabel().length() > 0) {
            if (category != null) {
                category = category + " " + price.getLabel();
            } else {
                category = price.getLabel();
            }
        }

        googleAnalyticsTrackerSend(getGoogleAnalyticsTracker(getContext()), makeParams(AnalyticsKeys.PurchaseCategories.PURCHASES, AnalyticsKeys.AnalyticsActions.SUBSCRIPTIONS, category));
    }

    public void logIssueDownload(String productId, String itemName, PublicationDownloadState state, String purchaseModel) {
        if (getFlurryKey() == null) {
            return;
        }

        // Any state other than finished, canceled or error, null included, is reported as
        // "Unknown".
        String result = "Unknown";
        if (state == PublicationDownloadState.FINISHED) {
            result = "Successfull";
        } else if (state == PublicationDownloadState.CANCELED) {
            result = "Canceled";
        } else if (state == PublicationDownloadState.ERROR) {
            result = "Failed";
        }

        Map<String, String> params = new HashMap<String, String>();
        params.put(KEY_ID, productId);
        params.put(KEY_ISSUE_TITLE, itemName);
        params.put("state", result);

        // A null purchase model is stored as "-", so the Flurry map always carries this key.
        if (purchaseModel != null) {
            params.put("purchase-model", purchaseModel);
        } else {
            params.put("purchase-model", "-");
        }

        flurryAgentLogEvent(EVENT_NAME_ISSUE_DOWNLOAD, params);

        // The Google event reuses the product id as the category and the result word as the label.
        googleAnalyticsTrackerSend(getGoogleAnalyticsTracker(getContext()), makeParams(productId, AnalyticsKeys.AnalyticsActions.DOWNLOAD, result));
    }

    public void logIssueView(String itemId, String productName) {
        if (getFlurryKey() == null) {
            return;
        }

        Map<String, String> params = new HashMap<String, String>();
        params.put(KEY_ID, itemId);
        params.put(KEY_ISSUE_TITLE, productName);

        flurryAgentLogEvent(EVENT_NAME_ISSUE_VIEW, params);

        googleAnalyticsTrackerSend(getGoogleAnalyticsTracker(getContext()), makeParams(itemId, AnalyticsKeys.AnalyticsActions.READ, productName));
    }

}
