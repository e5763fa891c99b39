/*
 * A started service that ends the app session through DmApplication and then stops itself when the
 * user removes the app's task.
 */
package com.ralvadex.dm.lib.sys;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.ralvadex.dm.lib.DmApplication;

import remoto.library.utils.Log;

public class SessionHolderService extends Service {

    /**
     * Finishes the application session when the app's task is removed.
     */
    @Override
    public void onTaskRemoved(Intent rootIntent) {
        Log.logStr("onTaskRemoved");
        DmApplication.getApp().finishSession();
        stopSelf();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
