/*
 * For each push, copies every key and value of the data payload into the extras of a new, empty
 * Intent. It then passes that intent, with the content resolver, to the application's notification
 * manager. Only the data map is read, so any notification part of the message is not passed on.
 */
package com.ralvadex.dm.lib.fcm;

import android.content.Intent;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.ralvadex.dm.lib.DmApplication;

import java.util.Map;

/**
 * Receives the push messages and hands each, its data as the intent's extras, to the app's
 * DmNotificationManager, which shows its notification.
 */
public class DMFirebaseMessagingService extends FirebaseMessagingService {

    @Override public void onMessageReceived(RemoteMessage message) {
        Log.d("FCM", "message received");
        Intent intent = new Intent();
        for (Map.Entry<String, String> entry : message.getData().entrySet()) {
            intent.putExtra(entry.getKey(), entry.getValue());
        }
        DmApplication.getApp().getNotificationManager().processNotification(intent, getContentResolver());
    }
}
