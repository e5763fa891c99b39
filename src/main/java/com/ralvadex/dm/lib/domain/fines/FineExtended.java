/*
 * Extends a fine with registration certificate and driver license strings, which the parcel
 * appends after all Fine fields.
 */
package com.ralvadex.dm.lib.domain.fines;

import android.os.Parcel;

import com.google.gson.annotations.SerializedName;

public class FineExtended extends Fine {
    @SerializedName("regCertNumber")
    public String regCertNumber;

    @SerializedName("driverLicense")
    public String driverLicense;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fine's fields are written first to match the constructor, which calls super(in) before
        // reading these two strings in the same order.
        super.writeToParcel(dest, flags);
        dest.writeString(this.regCertNumber);
        dest.writeString(this.driverLicense);
    }

    public FineExtended() {
    }

    /**
     * CREATOR below calls this constructor, so a parcelled FineExtended is rebuilt with its two
     * extra strings, not as a plain Fine.
     */
    protected FineExtended(Parcel in) {
        super(in);
        this.regCertNumber = in.readString();
        this.driverLicense = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<FineExtended> CREATOR = new Creator<FineExtended>() {
        @Override
        public FineExtended createFromParcel(Parcel source) {
            return new FineExtended(source);
        }

        @Override
        public FineExtended[] newArray(int size) {
            return new FineExtended[size];
        }
    };
}
