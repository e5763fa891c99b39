package com.ralvadex.dm.lib.fcm;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.app.JobIntentService;
import android.util.Log;

import com.ralvadex.dm.lib.sys.Preferences;
import com.ralvadex.dm.lib.sys.Settings;
import com.google.firebase.iid.FirebaseInstanceId;

/**
 * Task service that retrieves the device's FCM registration token.
 */
public class RegistrationJobIntentService extends JobIntentService {

    private static final String TAG = "FCM";
    private static final int MAX_ATTEMPTS = 5;
    /**
     * Fixed id so all enqueued registration work goes into the same job.
     */
    public static final int JOB_ID = 1423746283;


    /**
     * Convenience method for enqueuing work in to this service.
     */
    public static void enqueueWork(Context context, Intent work) {
        enqueueWork(context, RegistrationJobIntentService.class, JOB_ID, work);
    }

    @Override protected void onHandleWork(@NonNull Intent intent) {

        // Locks on the shared TAG string constant, so only one registration runs at a time within
        // the process.
        synchronized (TAG) {
            Log.d(TAG, "FCM senderID is " + Settings.APP_SENDER_ID);

            FirebaseInstanceId instanceID = FirebaseInstanceId.getInstance();
            String token = null;

            // Retry a few times until a non-empty token is returned
            for (int i = 1; i <= MAX_ATTEMPTS; i++) {
                token = instanceID.getToken();
                if (token != null && !token.isEmpty()) {
                    break;
                }
            }

            // Only null counts as failure here, so an empty token after all tries is still saved
            // and sent.
            if (token == null) {
                Log.e(TAG, "FCM send token to our server FAILED ");
            } else {

                // Saved before sending so that reRegister and registerOnServer can find it later.
                Preferences.saveFCMToken(getApplicationContext(), token);
                Log.d(TAG, "FCM token received");

                // Once a token has been obtained and stored, it's sent to the app server.
                sendRegistrationToServer(token);
                // Logged once the subscribe call has been started, before the server has answered.
                Log.d(TAG, "FCM token is sent to our server");
            }
        }
    }

    /**
     * Sends the registration token to the app server.
     *
     * @param token   The new token.
     */
    private void sendRegistrationToServer(String token) {
        FCMUtils.pushSubscribe(token);
    }
}
