/*
 * A tax adds no fields to the base record. It only supplies its own CREATOR, so a parcel rebuilds
 * a Tax rather than a BaseFineTax.
 */
package com.ralvadex.dm.lib.domain.fines;

import android.os.Parcel;

public class Tax extends BaseFineTax {
    public Tax() {
    }

    protected Tax(Parcel in) {
        super(in);
    }

    public static final Creator<Tax> CREATOR = new Creator<Tax>() {
        @Override
        public Tax createFromParcel(Parcel source) {
            return new Tax(source);
        }

        @Override
        public Tax[] newArray(int size) {
            return new Tax[size];
        }
    };
}
