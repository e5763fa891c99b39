/*
 * Receives push messages under a wake lock. Non-empty "message" text goes to the application
 * manager, and a collapse key of "content-available" starts a library sync; other message types
 * are only printed. After handling, the wake lock is released and the result code is set to OK.
 */
package com.brisanor.android.lcmn.managers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.brisanor.android.cmn.managers.ApplicationManager;
import com.brisanor.android.lcmn.AbstractLibraryActivity;
import com.brisanor.android.lcmn.LibraryCpgManager;
import com.google.android.gms.gcm.GoogleCloudMessaging;

public class GCMBroadcastReceiver extends WakefulBroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(context);
        // The getMessageType() intent parameter must be the intent you received
        // in your BroadcastReceiver.
        String messageType = gcm.getMessageType(intent);
        if (!extras.isEmpty()) {  // has effect of unparcelling Bundle
            /*
             * Filter messages based on message type; any other message type
             * is ignored.
             */
            if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
                String message = extras.getString("message");
                if (message != null && message.length() > 0) {
                    handleMessage(message, context);
                }

                String collapseKey = extras.getString("collapse_key");
                // The text check and the sync check are independent, so one message can both show
                // text and trigger a sync.
                if (collapseKey != null && collapseKey.equals("content-available")) {
                    triggerSync(context);
                }
            } else {
                // Other GCM types, such as send errors or deleted-message notices, only reach
                // standard output.
                System.out.println("Unknown message type: " + messageType);
            }
        }
        // Release the wake lock provided by the WakefulBroadcastReceiver.
        completeWakefulIntent(intent);

        setResultCode(Activity.RESULT_OK);
    }

    // MARK: PROTECTED

    protected void triggerSync( final Context context) {
        // The sync manager is fetched from the shared library registry by class and started with
        // the receiver's context.
        SyncManager manager = LibraryCpgManager.getInstance().getEntity(SyncManager.class);
        manager.startSync(context);
    }

    protected void handleMessage( String message, final Context context) {
        // The text is passed on together with the library activity class.
        ApplicationManager.getInstance().handleReceivedTextMessage(message, context, AbstractLibraryActivity.class);
    }
}
