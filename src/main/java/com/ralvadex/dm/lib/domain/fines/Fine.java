/*
 * Extends a fine record with a discount, a place and a violation type, adding them to both the
 * JSON mapping and the parcel layout.
 */
package com.ralvadex.dm.lib.domain.fines;

import android.os.Parcel;

import com.google.gson.annotations.SerializedName;

public class Fine extends BaseFineTax {
    @SerializedName("Discount")
    public FineDiscount discount;

    @SerializedName("Place")
    public String place;

    @SerializedName("ViolationType")
    public String violationType;

    public Fine() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Base fields go first because the Parcel constructor reads them through super(in) before
        // these three, keeping both sides in the same order.
        super.writeToParcel(dest, flags);
        dest.writeParcelable(this.discount, flags);
        dest.writeString(this.place);
        dest.writeString(this.violationType);
    }

    protected Fine(Parcel in) {
        super(in);
        // readParcelable needs FineDiscount's class loader to rebuild the nested object, and a
        // discount written as null by writeParcelable comes back as null.
        this.discount = in.readParcelable(FineDiscount.class.getClassLoader());
        this.place = in.readString();
        this.violationType = in.readString();
    }

    public static final Creator<Fine> CREATOR = new Creator<Fine>() {
        @Override
        public Fine createFromParcel(Parcel source) {
            return new Fine(source);
        }

        @Override
        public Fine[] newArray(int size) {
            return new Fine[size];
        }
    };
}
