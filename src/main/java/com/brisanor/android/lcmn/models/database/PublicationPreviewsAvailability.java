/*
 * Assigns integer codes to the preview availability states; fromInt compares each constant's code
 * with the value and returns UNKNOWN for any code outside 0 to 2, such as 5.
 */
package com.brisanor.android.lcmn.models.database;

public enum PublicationPreviewsAvailability {
    UNKNOWN(0),

    AVAILABLE(1),

    NOT_AVAILABLE(2);

    private final int code;

    PublicationPreviewsAvailability(int code) {
        this.code  = code;
    }

    public Integer toInt() {
        return this.code;
    }

    public static PublicationPreviewsAvailability fromInt(int value) {
        for (PublicationPreviewsAvailability state : PublicationPreviewsAvailability.values()) {
            if (state.toInt() == value) {
                return state;
            }
        }
        return UNKNOWN;
    }
}
