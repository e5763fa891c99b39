/*
 * An unchecked exception that carries the AppStatus.Status marking the app unsupported, and builds
 * its message from that status.
 */
package com.ralvadex.dm.lib.network;

import android.support.annotation.NonNull;

import com.ralvadex.dm.lib.domain.AppStatus;

public class UnsupportedVersionException extends RuntimeException {

    /**
     * Can be changed through setStatus after construction, and getMessage reads it on every call.
     */
    private AppStatus.Status status;


    public UnsupportedVersionException(@NonNull AppStatus.Status status){
        this.status = status;
    }



    public AppStatus.Status getStatus() {
        return status;
    }

    public void setStatus(AppStatus.Status status) {
        this.status = status;
    }

    @Override
    public String getMessage() {
        return String.format("AppStatus is %s", status.toString());

    }
}
