/*
 * Singleton entry point that reads client credentials from string resources and the device id,
 * opens two encrypted SQLite tables of article views and their timing records, and passes login,
 * logout and package requests to a lazily created RequestManager. initialize must run first
 * because it stores the Context that resource lookups, the device id read and the tables all use.
 * The device id must be read before initStorage, since the tables derive their key from it. On
 * start it prunes stale and fully sent records and then uploads unsent view durations. Every
 * request shares visitKeyListener, so any response can replace the current visit key.
 */
package eu.obrarix;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;

import eu.obrarix.exceptions.PianoInvalidArgumentsException;
import eu.obrarix.model.ArticleViewBatch;
import eu.obrarix.model.ArticleViewsTable;
import eu.obrarix.model.ViewTimesTable;
import eu.obrarix.request.BaseRequest;
import eu.obrarix.request.RequestManager;
import eu.obrarix.request.endpoint.AnalyticsRequest;
import eu.obrarix.network.user.UserPackagesRequest;
import eu.obrarix.state.State;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.MissingResourceException;

import org.json.JSONArray;

public class Piano
{
    public enum LoginResult {
        ERROR,
        UNKNOWN,
        ANONYMOUS,
        LOGGED,
    }
    public enum UserPackagesResult {
        ERROR,
        OK,
    }
    private static String TAG = "Piano";
    private static Piano instance;
    /**
     * Public switch read by logDebug; it is false by default, so Log.d output stays off until a
     * caller turns it on.
     */
    public static Boolean logEnabled = false;

    /**
     * Monitor used only for the double-checked creation in getInstance.
     */
    private static Object lock = new Object();

    protected Context context;
    protected Handler handler;
    protected String visitKey;
    protected String clientId;
    protected String clientSecret;
    protected String androidId;
    /**
     * Static, so both tables outlive individual initialize calls, and initStorage creates each one
     * only once per process.
     */
    protected static ArticleViewsTable viewsTable;
    protected static ViewTimesTable timesTable;
    protected Boolean initialized = false;
    protected static Boolean analyticsBusy = false;
    protected RequestManager requestManager;

    protected State state = new State();
    /**
     * Last outcome of login or logout; it is set to ERROR whenever the request fails.
     */
    protected static LoginResult loginResult;

    /**
     * Shared by every request, so whichever response reports a new visit key overwrites visitKey.
     */
    private BaseRequest.ChangeListener visitKeyListener = new BaseRequest.ChangeListener() {
        @Override
        public void onChange(String key) {
            printDebug("Request change handler: change piano visit key");
            visitKey = key;
        }
    };

    /**
     * On success, flushSentIds marks the timing rows gathered by getUnsentViews as sent. On error
     * nothing is marked, so the next sendAnalytics collects the same rows again.
     */
    private BaseRequest.ResultCallback analyticsListener = new BaseRequest.ResultCallback() {
        @Override
        public void onResult(Object result, BaseRequest request) {
            printDebug("Send analytics: " + result);
            viewsTable.flushSentIds();
            logDebug(TAG, "Send analytics " + result);
        }

        @Override
        public void onError(Exception exception, BaseRequest request) {
            printDebug("Send analytics error: " + exception.getMessage());
            logDebug(TAG, "Send analytics error: " + exception.getMessage());
        }
    };

    private Piano() {

    }

    /**
     * The unlocked test skips the monitor once the instance exists. The second test inside the
     * lock stops two threads that both saw null from each creating an instance.
     */
    public static Piano getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new Piano();
                }
            }
        }
        return instance;
    }

    public static void setRequestTag(String tag) {
        BaseRequest.setRequestTag(tag);
    }

    public String getVisitKey() {
        return visitKey;
    }

    public String getClientId() {
        return clientId;
    }

    public String getClientSecret() {
        return clientSecret;
    }

    public String getPackageName() {
        if (context != null) {
            return context.getPackageName();
        }
        else {
            return null;
        }
    }

    public String getAndroidId() {
        return androidId;
    }

    /**
     * The context is replaced on every call, even when already initialized. If readClientId or
     * readClientSecret throws MissingResourceException, initialized stays false and a later call
     * repeats the whole setup.
     */
    public void initialize(Context context) throws MissingResourceException {
        this.context = context;
        if (initialized) {
            return;
        }

        handler = new PianoHandler(this);
        readClientId();
        readClientSecret();
        readAndroidId();
        initStorage();
        initialized = true;
        analyticsBusy = false;
        // Unclosed stale timing rows are removed first, so the sum-equals-count test in
        // deleteSentViews sees only the rows that remain.
        timesTable.deleteStaleTimes();
        viewsTable.deleteSentViews(timesTable);
        // Uploads whatever closed, unsent durations are left; nothing is sent when getUnsentViews
        // returns null.
        sendAnalytics();
    }

    /**
     * The request's result object is cast to LoginResult. On failure loginResult becomes ERROR and
     * the listener, if present, receives the exception.
     */
    public void login(final String name, final String password, final LoginListener listener) {
        getRequestManager().login(
                new RequestManager.RequestCallback() {
                    @Override
                    public void onResult(Object result, BaseRequest request) {
                        loginResult = (LoginResult) result;
                        if (listener != null) {
                            listener.onLoginResult(loginResult, null);
                        }
                    }
                    @Override
                    public void onError(Exception exception, BaseRequest request) {
                        loginResult = LoginResult.ERROR;
                        if (listener != null) {
                            listener.onLoginResult(LoginResult.ERROR, exception);
                        }
                    }
                },
                name,
                password,
                visitKeyListener
        );
    }

    public void logout(final LoginListener listener) {
        logDebug(TAG, "Try user log out");
        getRequestManager().logout(
                new RequestManager.RequestCallback() {
                    @Override
                    public void onResult(Object result, BaseRequest request) {
                        loginResult = (LoginResult) result;
                        if (listener != null) {
                            listener.onLoginResult(loginResult, null);
                        }
                    }
                    @Override
                    public void onError(Exception exception, BaseRequest request) {
                        loginResult = LoginResult.ERROR;
                        if (listener != null) {
                            listener.onLoginResult(LoginResult.ERROR, exception);
                        }
                    }
                },
                visitKeyListener
        );
        // visitKey is cleared once the logout request has been handed over; visitKeyListener can
        // still set it again if it reports a key afterwards.
        visitKey = null;
    }

    /**
     * A null or empty token is rejected before any request is made. The listener is called without
     * a null check, so it must be non-null. On success the packages are read from the request cast
     * to UserPackagesRequest.
     */
    public void getUserPackages(String userToken, final UserPackagesListener listener)
            throws PianoInvalidArgumentsException
    {
        validateArguments(new String[] {userToken});
        getRequestManager().accessService(
                userToken,
                new RequestManager.RequestCallback() {
                    @Override
                    public void onResult(Object result, BaseRequest request) {
                        listener.onUserPackagesResult(
                                UserPackagesResult.OK,
                                ((UserPackagesRequest)request).getPackages(),
                                null
                        );
                    }
                    @Override
                    public void onError(Exception exception, BaseRequest request) {
                        listener.onUserPackagesResult(
                                UserPackagesResult.ERROR,
                                null,
                                exception
                        );
                    }
                },
                visitKeyListener
        );
    }

    /**
     * Session length in seconds: 14400 s is four hours. Both tables use it as an age cutoff after
     * converting it to milliseconds, which gives 14,400,000 ms before now.
     */
    public long getSessionTimeout() {
        return 14400;
    }

    public interface LoginListener {
        void onLoginResult(LoginResult result, Exception exception);
    }

    public interface UserPackagesListener {
        void onUserPackagesResult(
                UserPackagesResult result,
                ArrayList<ArticleViewBatch> articleViewBatches,
                Exception exception
        );
    }

    /**
     * Created on first use and then reused for every login, logout and package request.
     */
    protected RequestManager getRequestManager() {
        if (requestManager == null) {
            requestManager = new RequestManager();
        }
        return requestManager;
    }

    /**
     * getUnsentViews also fills the table's sentIds as a side effect, and analyticsListener
     * consumes that list after a successful upload. The whole JSON array is sent as the single
     * data parameter.
     */
    protected void sendAnalytics() {
        JSONArray data = viewsTable.getUnsentViews();
        if (data == null) {
            return;
        }

        AnalyticsRequest request = new AnalyticsRequest(analyticsListener, visitKeyListener);
        request.getParams().addParam("data", data.toString());
        printDebug("Analytics send : " + data.toString());
        request.sendRequest();
    }

    /**
     * Any null or empty string throws with code -1; an empty array passes.
     */
    protected void validateArguments(String[] args) throws PianoInvalidArgumentsException {
        for (String s : args) {
            if (s == null || s.length() == 0) {
                throw new PianoInvalidArgumentsException("Invalid arguments", -1);
            }
        }
    }

    private void readClientId() throws MissingResourceException {
        clientId = readResourceString("piano_clientId");
    }

    private void readClientSecret() throws MissingResourceException {
        clientSecret = readResourceString("piano_clientSecret");
    }

    private void readAndroidId() {
        androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    private void initStorage() {
        if (viewsTable == null) {
            viewsTable = new ArticleViewsTable(context);
        }
        if (timesTable == null) {
            timesTable = new ViewTimesTable(context);
        }
    }

    /**
     * Looks up the string by name in the app's own package. getIdentifier returns 0 when no such
     * resource exists, and that case becomes a MissingResourceException carrying the key.
     */
    private String readResourceString(String key) throws MissingResourceException {
        Resources resources = context.getResources();
        int stringId = resources.getIdentifier(key, "string", context.getPackageName());
        if (stringId == 0) {
            throw new MissingResourceException("Resources is not found", String.class.toString(), key);
        }
        return context.getString(stringId);
    }

    /**
     * Holds Piano through a WeakReference so queued messages do not keep it alive; messages that
     * arrive after it is gone are dropped.
     */
    private static class PianoHandler extends Handler {
        private final WeakReference<Piano> pianoRef;

        PianoHandler(Piano piano) {
            pianoRef = new WeakReference<Piano>(piano);
        }

        @Override
        public void handleMessage(Message msg) {
            Piano piano = pianoRef.get();
            if (piano == null) {
                return;
            }

            // Message 1 triggers sending of pending analytics
            if (msg.what == 1) {
                piano.sendAnalytics();
            }
        }
    }

    public static void logDebug(String tag, String message) {
        if (logEnabled) {
            Log.d(tag, message);
        }
    }

    /**
     * A final false constant, so printDebug never prints in this code.
     */
    private final static Boolean printEnabled = false;
    public static void printDebug(String message) {
        if (printEnabled) {
            System.out.println(message);
        }
    }
}
