/*
 * Lists publication download states with integer codes; fromInt checks every constant, so the jump
 * from 6 to 100 needs no special handling, and any unmatched code such as 7 falls back to NONE.
 */
package com.brisanor.android.lcmn.models.database;

public enum PublicationDownloadState {
    NONE(0),
    WAITING(1),
    DOWNLOADING(2),
    UNPACKING(3),
    CANCELED(4),
    ERROR(5),
    DELETING(6),
    FINISHED(100);
 
    private final int code;
 
    PublicationDownloadState(int code) {
        this.code  = code;
    }
 
    public Integer toInt() {
        return this.code;
    }
 
    public static PublicationDownloadState fromInt(int value) {
        for (PublicationDownloadState state : PublicationDownloadState.values()) {
            if (state.toInt() == value) {
                return state;
            }
        }
        return NONE;
    }
}
