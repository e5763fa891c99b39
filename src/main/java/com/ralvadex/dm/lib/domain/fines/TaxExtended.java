/*
 * Adds an inn string to a tax and appends it after all the base fields in the parcel layout.
 */
package com.ralvadex.dm.lib.domain.fines;

import android.os.Parcel;

import com.google.gson.annotations.SerializedName;

public class TaxExtended extends Tax {
    @SerializedName("inn")
    public String inn;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Base fields come first because the constructor reads them through super(in) before it
        // reads inn.
        super.writeToParcel(dest, flags);
        dest.writeString(this.inn);
    }

    public TaxExtended() {
    }

    protected TaxExtended(Parcel in) {
        super(in);
        this.inn = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Builds objects through the TaxExtended constructor so inn is read back; Tax.CREATOR would
     * build a Tax and stop after the base fields.
     */
    public static final Creator<TaxExtended> CREATOR = new Creator<TaxExtended>() {
        @Override
        public TaxExtended createFromParcel(Parcel source) {
            return new TaxExtended(source);
        }

        @Override
        public TaxExtended[] newArray(int size) {
            return new TaxExtended[size];
        }
    };
}
