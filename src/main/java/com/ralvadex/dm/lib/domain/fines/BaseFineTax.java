/*
 * Models a payable fine or tax record whose fields Gson maps from JSON keys and which Android
 * passes between components as a Parcelable. writeToParcel and the Parcel constructor handle the
 * fields in one fixed order. Subclasses call super in both directions and then append their own
 * fields, so the base order must stay the same on both sides. A null date or status is stored as
 * the sentinel -1.
 */
package com.ralvadex.dm.lib.domain.fines;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class BaseFineTax implements Parcelable {

    /**
     * Gson maps the wire values "1" to "4" to these constants, but the parcel stores ordinal(), so
     * reordering the constants changes what a parcelled status reads back as.
     */
    public enum Status {
        @SerializedName("1")
        AVAILABLE_NOT_PAYED,
        @SerializedName("2")
        NOT_AVAILABLE_NOT_PAYED,
        @SerializedName("3")
        IN_PROGRESS,
        @SerializedName("4")
        PAYED
    }

    @SerializedName("Id")
    public String id;

    @SerializedName("Name")
    public String name;

    @SerializedName("Amount")
    public double amount;

    @SerializedName("AmountWithFee")
    public double amountWithFee;

    @SerializedName("DateBill")
    public Date dateBill;

    @SerializedName("ValidUntil")
    public Date validUntil;

    @SerializedName("Authority")
    public String authority;

    @SerializedName("Status")
    public Status status;

    /**
     * Only AVAILABLE_NOT_PAYED allows payment; a null status, NOT_AVAILABLE_NOT_PAYED, IN_PROGRESS
     * and PAYED all return false.
     */
    public boolean canBePaid() {
        return status == Status.AVAILABLE_NOT_PAYED;
    }

    public BaseFineTax() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeDouble(this.amount);
        dest.writeDouble(this.amountWithFee);
        // A null date is written as -1 and the constructor turns -1 back into null, so a null
        // dateBill round-trips as null.
        dest.writeLong(this.dateBill != null ? this.dateBill.getTime() : -1);
        dest.writeLong(this.validUntil != null ? this.validUntil.getTime() : -1);
        dest.writeString(this.authority);
        // The status is stored as its ordinal, for example IN_PROGRESS as 2, and -1 stands for
        // null.
        dest.writeInt(this.status == null ? -1 : this.status.ordinal());
    }

    /**
     * Reads must mirror writeToParcel field for field, since a Parcel holds no field names and any
     * mismatch shifts every later value.
     */
    protected BaseFineTax(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.amount = in.readDouble();
        this.amountWithFee = in.readDouble();
        long tmpDateBill = in.readLong();
        this.dateBill = tmpDateBill == -1 ? null : new Date(tmpDateBill);
        long tmpValidUntil = in.readLong();
        this.validUntil = tmpValidUntil == -1 ? null : new Date(tmpValidUntil);
        this.authority = in.readString();
        int tmpStatus = in.readInt();
        this.status = tmpStatus == -1 ? null : Status.values()[tmpStatus];
    }

    public static final Creator<BaseFineTax> CREATOR = new Creator<BaseFineTax>() {
        @Override
        public BaseFineTax createFromParcel(Parcel source) {
            return new BaseFineTax(source);
        }

        @Override
        public BaseFineTax[] newArray(int size) {
            return new BaseFineTax[size];
        }
    };
}
