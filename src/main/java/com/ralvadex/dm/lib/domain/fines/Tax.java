package com.ralvadex.dm.lib.domain.fines;

import android.os.Parcel;

/**
 * Tax adds no fields and uses the inherited base parcel layout.
 */
public class Tax extends BaseFineTax {
    public Tax() {
    }

    protected Tax(Parcel in) {
        super(in);
    }
}
