/*
 * Serializable lock state that Gson maps from the keys "lockedUntil" and "lockedPermanently", a
 * date and a flag that stay null and false when the JSON leaves them out; how the date text is
 * parsed depends on the Gson instance that reads it.
 */
package com.ralvadex.dm.lib.domain.auth;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

public class PinLock implements Serializable {

    @SerializedName("lockedUntil")
    private Date lockedUntil;

    @SerializedName("lockedPermanently")
    private boolean lockedPermanently;

    public Date getLockedUntil() {
        return lockedUntil;
    }

    public void setLockedUntil(Date lockedUntil) {
        this.lockedUntil = lockedUntil;
    }

    public boolean isLockedPermanently() {
        return lockedPermanently;
    }

    public void setLockedPermanently(boolean lockedPermanently) {
        this.lockedPermanently = lockedPermanently;
    }

}
