package com.ralvadex.dm.lib.fcm;

import android.content.Intent;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceIdService;

/**
 * Task service that manages sending registration token to our server
 */
public class DMFirebaseInstanceIdService extends FirebaseInstanceIdService {

    /**
     * Called if the FCM registration token is updated.
     * Note that this is called when the FCM registration token is initially generated
     * so this is where you would retrieve the token.
     */
    @Override public void onTokenRefresh() {
        Log.d("FCM", "token refreshed");
        // Hands token fetching to the background job, which stores the new token and subscribes it
        // on the server.
        RegistrationJobIntentService.enqueueWork(this, new Intent());
    }
}
