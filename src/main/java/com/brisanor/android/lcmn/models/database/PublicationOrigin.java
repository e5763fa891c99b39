/*
 * Maps publication origins to integer codes and back; fromInt returns UNKNOWN for any code other
 * than 0, 1 or 2, for example -1.
 */
package com.brisanor.android.lcmn.models.database;

public enum PublicationOrigin {
	UNKNOWN(0),
	CONTENT_SERVER(1),
	PUBLISHER_PREVIEW(2);
 
    private final int code;
 
    PublicationOrigin(int code) {
        this.code  = code;
    }
 
    public Integer toInt() {
        return this.code;
    }
 
    public static PublicationOrigin fromInt(int value) {
        for (PublicationOrigin state : PublicationOrigin.values()) {
            if (state.toInt() == value) {
                return state;
            }
        }
        return UNKNOWN;
    }
}
