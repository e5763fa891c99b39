/*
 * Gson-mapped details of a deal request: dealer, department, brand, free-text description, default
 * test-drive car and request kind. Each field has a plain getter and setter with no checks.
 */
package com.ralvadex.dm.lib.domain.offers;

import com.ralvadex.dm.lib.domain.TestDriveCar;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DealRequestInfo implements Serializable {

    @SerializedName("requestDealerId")
    private String dealerId;

    @SerializedName("requestDepartmentId")
    private String departmentId;

    @SerializedName("requestBrandId")
    private String requestBrandId;

    @SerializedName("requestDescription")
    private String requestDescription;

    /**
     * Holds a whole TestDriveCar object, read from and written to the JSON key
     * "requestDefaultTestDriveCar".
     */
    @SerializedName("requestDefaultTestDriveCar")
    private TestDriveCar requestTestDriveCarId;

    @SerializedName("requestType")
    private RequestType requestType;

    /**
     * Gson reads and writes these constants by their SerializedName strings, so Insurance maps to
     * "4". There is no "3", so ordinal() differs from the wire code from Insurance on (ordinal 3,
     * code 4). A code with no matching constant, such as "3", leaves requestType null.
     */
    public enum RequestType {
        @SerializedName("0")
        TO,
        @SerializedName("1")
        SO,
        @SerializedName("2")
        TD,
        @SerializedName("4")
        Insurance,
        @SerializedName("5")
        Credit,
        @SerializedName("6")
        Callback,
        @SerializedName("7")
        OrderStockCar,
        @SerializedName("8")
        AutoParts
    }

    public RequestType getRequestType() {
        return requestType;
    }

    public void setRequestType(RequestType requestType) {
        this.requestType = requestType;
    }

    public String getRequestBrandId() {
        return requestBrandId;
    }

    public void setRequestBrandId(String requestBrandId) {
        this.requestBrandId = requestBrandId;
    }

    public TestDriveCar getRequestTestDriveCarId() {
        return requestTestDriveCarId;
    }

    public void setRequestTestDriveCarId(TestDriveCar requestTestDriveCarId) {
        this.requestTestDriveCarId = requestTestDriveCarId;
    }

    public String getRequestDescription() {
        return requestDescription;
    }

    public void setRequestDescription(String requestDescription) {
        this.requestDescription = requestDescription;
    }

    public String getDealerId() {
        return dealerId;
    }

    public void setDealerId(String dealerId) {
        this.dealerId = dealerId;
    }

    public String getDepartmentId() {
        return departmentId;
    }

    public void setDepartmentId(String departmentId) {
        this.departmentId = departmentId;
    }


}
