/*
 * Holds a fine's discount flag, the last date it applies and a percentage, all mapped from JSON by
 * Gson. It is parcelled in the fixed order flag, date, percentage.
 */
package com.ralvadex.dm.lib.domain.fines;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class FineDiscount implements Parcelable {
    @SerializedName("hasDiscount")
    public boolean hasDiscount;

    @SerializedName("lastDate")
    public Date lastDate;

    @SerializedName("persent")
    public float persent;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The boolean is stored as one byte, 1 or 0, and the constructor treats any non-zero byte
        // as true.
        dest.writeByte(this.hasDiscount ? (byte) 1 : (byte) 0);
        // Uses the same -1 sentinel as the base record: a null lastDate is written as -1 and read
        // back as null.
        dest.writeLong(this.lastDate != null ? this.lastDate.getTime() : -1);
        dest.writeFloat(this.persent);
    }

    public FineDiscount() {
    }

    /**
     * Reads follow the exact write order of byte, long and float; swapping any of them would
     * misread the stream.
     */
    protected FineDiscount(Parcel in) {
        this.hasDiscount = in.readByte() != 0;
        long tmpLastDate = in.readLong();
        this.lastDate = tmpLastDate == -1 ? null : new Date(tmpLastDate);
        this.persent = in.readFloat();
    }

    public static final Creator<FineDiscount> CREATOR = new Creator<FineDiscount>() {
        @Override
        public FineDiscount createFromParcel(Parcel source) {
            return new FineDiscount(source);
        }

        @Override
        public FineDiscount[] newArray(int size) {
            return new FineDiscount[size];
        }
    };
}
