/*
 * Holds a payment profile as strings that Gson maps from JSON keys: id, first, middle and last
 * names, inn, registration certificate number, driving licence and address. Unlike the fine and
 * tax models, it is not Parcelable.
 */
package com.ralvadex.dm.lib.domain.fines;

import com.google.gson.annotations.SerializedName;

public class PaymentProfile {
    @SerializedName("Id")
    public String id;

    @SerializedName("FirstName")
    public String firstName;

    @SerializedName("MiddleName")
    public String middleName;

    @SerializedName("LastName")
    public String lastName;

    @SerializedName("Inn")
    public String inn;

    @SerializedName("RegCertNumber")
    public String regCertNumber;

    @SerializedName("DrivingLicence")
    public String drivingLicence;

    @SerializedName("Address")
    public String address;
}
