/*
 * Test-drive request built on BaseServiceRequest. It adds the vehicle, salesman and contact fields
 * and a NAME constant, "TestDrive".
 */
package com.ralvadex.dm.lib.domain;

import com.google.gson.annotations.SerializedName;

public class TestDriveRequest extends BaseServiceRequest {

    public static final String NAME = "TestDrive";

    @SerializedName("vehicleId")
    public String carId;

    @SerializedName("salesmanId")
    public String salesmanId;

    @SerializedName("contact")
    public String contact;
}
