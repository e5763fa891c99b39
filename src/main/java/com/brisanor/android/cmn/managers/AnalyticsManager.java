/*
 * Sends reading events to Flurry and Google Analytics, leaving the actual library calls to
 * subclasses through abstract hooks. onStartActivity records the current context, initialises
 * Flurry once and starts a Flurry session; onStopActivity ends that session if it is active. Each
 * log method builds a Flurry parameter map and logs it, then passes makeParams output to
 * trackGoogleAnalytics, which builds the tracker on first use and sends. Every log method returns
 * at once when there is no Flurry key, so Google Analytics then receives nothing either.
 */
package com.brisanor.android.cmn.managers;

import android.content.Context;

import com.brisanor.android.cmn.AbstractEntity;
import com.brisanor.android.cmn.ReaderActivity;
import com.brisanor.android.cmn.interfaces.IAbstractEntityProvider;

import java.util.HashMap;
import java.util.Map;

public abstract class AnalyticsManager extends AbstractEntity {
    /**
     * Latest context given to onStartActivity or onStopActivity; trackGoogleAnalytics does nothing
     * while it is null.
     */
    private Context context;

    protected Context getContext() {
        return context;
    }

    public AnalyticsManager(IAbstractEntityProvider framework) {
        super(framework);
    }


    /**
     * Called by initFlurry with the key from getFlurryKey, and not again once it has returned
     * normally.
     */
    protected abstract void flurryAgentInit(Context context, String key);

    /**
     * Becomes true only after flurryAgentInit returns, so an init that throws is tried again on
     * the next start.
     */
    private boolean flurryInitialized;
    private String flurryKey;
    protected abstract String provideFlurryKey();
    protected String getFlurryKey() {
        // A null key is not cached, so provideFlurryKey is asked again on every call until it
        // returns a value.
        if (this.flurryKey == null)
            this.flurryKey = provideFlurryKey();
        return this.flurryKey;
    }

    /**
     * Opaque tracker from provideNewGoogleAnalyticsTracker; once created it is kept for the life
     * of this object.
     */
    private Object googleAnalyticsTracker;
    protected abstract String provideGAKey();
    protected abstract Object provideGoogleAnalytics(Context context);
    protected abstract Object provideNewGoogleAnalyticsTracker(Object googleAnalytics, String key);
    protected abstract void setGoogleAnalyticsTrackerTimeout(Object gaTracker, int timeout);
    protected abstract void setGoogleAnalyticsExceptionReporting(Object gaTracker, boolean shouldUse);
    protected abstract void setGoogleAnalyticsScreenName(Object gaTracker, String screenName);

    /**
     * Set only by onStartActivity, so the screen name follows the last started activity, not the
     * last stopped one.
     */
    private Context screenContext;
    private String getScreenName(Context context) {
        if (context != null) {
            // Any ReaderActivity, subclasses included, reports as "Reader"; other contexts report
            // their simple class name, so a class named MainActivity gives "MainActivity".
            if(context instanceof ReaderActivity) {
                return "Reader";
            }
            return context.getClass().getSimpleName();
        } else {
            return "Unknown";
        }
    }

    /**
     * Return Google Analytics tracker. Returns null if Google Analytics is not configured or exceptions have been thrown. Otherwise creates new instance "lazily".
     * @param context context
     * @return Google Analytics tracker, or null
     */
    protected Object getGoogleAnalyticsTracker(Context context) {
        if (googleAnalyticsTracker == null && context != null) {
            String gaKey;
            try {
                gaKey = provideGAKey();
            } catch (Exception ex) {
                return null;
            }
            // A null or empty key also leaves the tracker null, and it is tried again on the next
            // call.
            if (gaKey != null && gaKey.length() > 0)  {
                Object ga = provideGoogleAnalytics(context);
                googleAnalyticsTracker = provideNewGoogleAnalyticsTracker(ga, gaKey);

                // 5 * 60 passes 300 as the timeout value.
                setGoogleAnalyticsTrackerTimeout(googleAnalyticsTracker, 5 * 60);
                setGoogleAnalyticsExceptionReporting(googleAnalyticsTracker, true);
            } else {
                return null;
            }
        }

        // Runs on every call, including when the tracker was already cached, so each send carries
        // the name of the most recently started screen.
        if(screenContext!= null) {
            setGoogleAnalyticsScreenName(googleAnalyticsTracker, getScreenName(screenContext));
        }


        return googleAnalyticsTracker;
    }

    private void initFlurry(Context context) {
        if (!flurryInitialized) {
            // Leaves flurryInitialized false when there is no key, so a later onStartActivity can
            // still initialise Flurry once a key is available.
            if (getFlurryKey() == null) return;
            flurryAgentInit(context, getFlurryKey());

            flurryInitialized = true;
        }
    }

    /**
     * Parameter keys shared by the Flurry maps built in the log methods.
     */
    public static String KEY_ID = "id";
    public static String KEY_ISSUE_TITLE = "issue-title";
    public static String KEY_PAGE_INDEX = "page_index";
    public static String KEY_FULLSCREEN = "fullscreen";

    public static String EVENT_NAME = "EventName";
    public static String EVENT_NAME_ISSUE_VIEW = "IssueView";
    public static String EVENT_NAME_PAGE_VIEW = "PageView";
    public static String EVENT_NAME_IMAGE_GALLERY_VIEW = "ImageGalleryView";
    public static String EVENT_NAME_IMAGE_SEQUENCE_VIEW = "ImageSequenceView";
    public static String EVENT_NAME_LINK_INVOKED = "LinkInvoked";
    public static String EVENT_NAME_VIDEO_PLAY = "VideoPlay";
    public static String EVENT_NAME_SOUND_PLAY = "SoundPlay";
    public static String EVENT_NAME_SOCIAL_SHARING = "SocialSharing";
    public static String EVENT_NAME_PREVIEW_PAGES_VIEW = "PreviewPagesView";
    public static String EVENT_NAME_ISSUE_DOWNLOAD = "IssueDownload";
    public static String EVENT_NAME_ISSUE_PURCHASE = "IssuePurchase";
    public static String EVENT_NAME_SUBSCRIPTION_PURCHASE = "SubscriptionPurchase";

    /**
     * Action names passed to makeParams as the Google Analytics action for each log method, for
     * example read for page views.
     */
    private static class Actions {
        public static class ActionNames {
            public static String preview = "preview";
            public static String download = "download";
            public static String read = "read";
            public static String galleryView = "gallery_view";
            public static String videoPlay = "video_play";
            public static String soundPlay = "sound_play";
            public static String imageSequenceMove = "image_sequence_move";
            public static String hyperlinkTap = "hyperlink_tap";
            public static String pagelinkTap = "pagelink_tap";
            public static String socialSharing = "social_sharing";
            public static String subscriptions = "subsriptions";
            public static String issuePurchase = "issue_purchase";
        }
    }

    protected abstract void flurryAgentLogEvent(String eventName, Map<String, String> eventParams);
    protected abstract void flurryAgentStartSession(Context context);
    /**
     * Checked by onStopActivity so that it only ends a session that is currently active.
     */
    protected abstract boolean isFlurryAgentSessionActive();
    protected abstract void flurryAgentEndSession(Context context);

    /**
     * Make tracking parameters.
     * @param publicationId publication id
     * @param name action name
     * @param value event description
     * @return parameters
     */
    protected abstract Map<String, String> makeParams(String publicationId, String name, String value);

    /**
     * Make tracking parameters with a numeric value.
     * @param publicationId publication id
     * @param name action name
     * @param value event description
     * @param numericValue numeric event value
     * @return parameters
     */
    protected abstract Map<String, String> makeParams(String publicationId, String name, String value, long numericValue);

    protected abstract Object makeBuilder(String publicationId, String name, String value);
    protected abstract void googleAnalyticsTrackerSend(Object gaTracker, Map<String, String> builder);

    public void onStartActivity(Context context) {
        this.context = context;
        this.screenContext = context;
        initFlurry(context);

        // A session is started on every start call that has a key, even when initFlurry had
        // already run before.
        if (getFlurryKey() != null)
            flurryAgentStartSession(context);
    }

    public void onStopActivity(Context context) {
        // Only context is updated here; screenContext keeps the activity that was last started.
        this.context = context;

        if (getFlurryKey() == null) return;
        if (isFlurryAgentSessionActive()) {

            flurryAgentEndSession(context);
        }
    }

    /**
     * For example, publicationId "p1", issueTitle "Spring" and pageIndex 3 give the Flurry map
     * {id=p1, issue-title=Spring, page_index=3, device-orientation=...}, logged as "IssueView".
     * Google Analytics then gets action "read" with value "Spring | page 3".
     */
    public void logPageView(String publicationId, String issueTitle, int pageIndex, String orientation) {
        if (getFlurryKey() == null) return;
        Map<String, String> args = new HashMap<String, String>();
        args.put(KEY_ID, publicationId);
        args.put(KEY_ISSUE_TITLE, issueTitle);
        args.put(KEY_PAGE_INDEX, String.valueOf(pageIndex));
        args.put("device-orientation", orientation);

        flurryAgentLogEvent(EVENT_NAME_ISSUE_VIEW, args);

        trackGoogleAnalytics(makeParams(publicationId, Actions.ActionNames.read, issueTitle + " | page " + pageIndex));
    }

    public void logImageGalleryView(String publicationId, String issueTitle, int pageIndex, String title, boolean fullscreen) {
        if (getFlurryKey() == null) return;

        // The fullscreen flag reaches only the Flurry map. The Google Analytics value uses the
        // gallery title, so title "Beach" on page 5 gives "Beach | page 5" with action
        // gallery_view.
        String fs = fullscreen ? "yes" : "no";

        Map<String, String> args = new HashMap<String, String>();
        args.put(KEY_ID, publicationId);
        args.put(KEY_ISSUE_TITLE, issueTitle);
        args.put(KEY_PAGE_INDEX, String.valueOf(pageIndex));
        args.put("image-gallery-title", title);
        args.put(KEY_FULLSCREEN, fs);

        flurryAgentLogEvent(EVENT_NAME_IMAGE_GALLERY_VIEW, args);

        trackGoogleAnalytics(makeParams(publicationId, Actions.ActionNames.galleryView, title + " | page " + pageIndex));
    }

    /**
     * Same shape as logImageGalleryView, with key image-sequence-title, event "ImageSequenceView"
     * and action image_sequence_move.
     */
    public void logImageSequenceView(String publicationId, String issueTitle, int pageIndex, String title, boolean fullscreen) {
        if (getFlurryKey() == null) return;

        String fs = fullscreen ? "yes" : "no";

        Map<String, String> args = new HashMap<String, String>();
        args.put(KEY_ID, publicationId);
        args.put(KEY_ISSUE_TITLE, issueTitle);
        args.put(KEY_PAGE_INDEX, String.valueOf(pageIndex));
        args.put("image-sequence-title", title);
        args.put(KEY_FULLSCREEN, fs);

        flurryAgentLogEvent(EVENT_NAME_IMAGE_SEQUENCE_VIEW, args);

        trackGoogleAnalytics(makeParams(publicationId, Actions.ActionNames.imageSequenceMove, title + " | page " + pageIndex));
    }

    /**
     * Logs "LinkInvoked" with a link-title entry and tracks action hyperlink_tap with value "title
     * | page N".
     */
    public void logLinkInvocation(String publicationId, String issueTitle, int pageIndex, String title) {
        if (getFlurryKey() == null) return;
        Map<String, String> args = new HashMap<String, String>();
        args.put(KEY_ID, publicationId);
        args.put(KEY_ISSUE_TITLE, issueTitle);
        args.put(KEY_PAGE_INDEX, String.valueOf(pageIndex));
        args.put("link-title", title);

        flurryAgentLogEvent(EVENT_NAME_LINK_INVOKED, args);

        trackGoogleAnalytics(makeParams(publicationId, Actions.ActionNames.hyperlinkTap, title + " | page " + pageIndex));
    }

    /**
     * Logs "VideoPlay" with a video-title entry and tracks action video_play with value "title |
     * page N".
     */
    public void logVideoPlay(String publicationId, String issueTitle, int pageIndex, String title) {
        if (getFlurryKey() == null) return;
        Map<String, String> args = new HashMap<String, String>();
        args.put(KEY_ID, publicationId);
        args.put(KEY_ISSUE_TITLE, issueTitle);
        args.put(KEY_PAGE_INDEX, String.valueOf(pageIndex));
        args.put("video-title", title);

        flurryAgentLogEvent(EVENT_NAME_VIDEO_PLAY, args);

        trackGoogleAnalytics(makeParams(publicationId, Actions.ActionNames.videoPlay, title + " | page " + pageIndex));
    }

    /**
     * Logs "SoundPlay" with a sound-title entry and tracks action sound_play with value "title |
     * page N".
     */
    public void logSoundPlay(String publicationId, String issueTitle, int pageIndex, String title) {
        if (getFlurryKey() == null) return;
        Map<String, String> args = new HashMap<String, String>();
        args.put(KEY_ID, publicationId);
        args.put(KEY_ISSUE_TITLE, issueTitle);
        args.put(KEY_PAGE_INDEX, String.valueOf(pageIndex));
        args.put("sound-title", title);

        flurryAgentLogEvent(EVENT_NAME_SOUND_PLAY, args);

        trackGoogleAnalytics(makeParams(publicationId, Actions.ActionNames.soundPlay, title + " | page " + pageIndex));
    }

    /**
     * No page index here; the Google Analytics value is the service type on its own.
     */
    public void logSocialSharing(String publicationId, String issueTitle, String serviceType) {
        if (getFlurryKey() == null) return;
        Map<String, String> args = new HashMap<String, String>();
        args.put(KEY_ID, publicationId);
        args.put(KEY_ISSUE_TITLE, issueTitle);
        args.put("service-type", serviceType);

        flurryAgentLogEvent(EVENT_NAME_SOCIAL_SHARING, args);

        trackGoogleAnalytics(makeParams(publicationId, Actions.ActionNames.socialSharing, serviceType));
    }

    private void trackGoogleAnalytics(Map<String, String> builder) {
        // Requires context if Google is not initialized
        if (context == null) return;

        // Sends only when a tracker exists. The second getter call returns the cached tracker and
        // sets the screen name once more before the send.
        if (getGoogleAnalyticsTracker(context) != null) {
            googleAnalyticsTrackerSend(getGoogleAnalyticsTracker(context), builder);
        }
    }
}
